/*
 * Lists stored messages that match the current search text and lets the user pass typed or
 * dictated text on to the com.whatsapp package. onCreateView reads the preferences and binds the
 * views. onResume registers a local receiver for "NEW_WHATSAPP" broadcasts and refreshes the list,
 * and onPause unregisters it, so new messages reach the screen only while it is in the foreground.
 * Each refresh re-queries MessagesBusiness with searchQuery and builds a new adapter. A refresh
 * can come from resuming, a broadcast, a search change or clearing the messages. Dictated text
 * arrives through onActivityResult and replaces the input field's text.
 */
package com.wellefen.free.seechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellefen.free.R;
import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.model.Message;
import com.wellefen.free.model.MessagesBusiness;
import com.wellefen.free.model.StringHelper;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;

import java.util.ArrayList;

public class FragmentSeeChat extends Fragment implements
		MessageReceiver.IncomingMessageListener, View.OnClickListener,
		SearchView.OnQueryTextListener {

	/**
	 * Tags the speech recognition request so onActivityResult can pick out its result.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;

	private ListView listViewMessages;
	private TextView emptyMessages;
	private EditText messageToSend;
	private ImageButton launchWhatsApp;
	private ImageButton dictateMessage;
	private PreferencesDto prefs;
	/**
	 * Null until the search view first reports text; it is used both to query messages and to
	 * highlight matches in the rows.
	 */
	private String searchQuery;

	private ArrayList<Message> listMessages;
	private ChatMessageListAdapter messagesListAdapter;
	private MessagesBusiness business = new MessagesBusiness();
	private MessageReceiver messageReceiver = new MessageReceiver();
	private AdsLogic adsLogic = new AdsLogic();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu is never called, and the search box and clean
		// action would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Preferences are read only here, so changes made elsewhere take effect only when the view
		// is created again.
		this.prefs = PreferencesHelper.readPreferences(getActivity());

		View rootView = inflater.inflate(R.layout.fragment_see_chat, container,
				false);
		this.listViewMessages = (ListView) rootView
				.findViewById(R.id.listMessages);
		this.emptyMessages = (TextView) rootView
				.findViewById(R.id.messagesEmpty);
		this.messageToSend = (EditText) rootView
				.findViewById(R.id.messageToSend);
		this.launchWhatsApp = (ImageButton) rootView
				.findViewById(R.id.openWhatsApp);
		this.dictateMessage = (ImageButton) rootView
				.findViewById(R.id.dictateMessage);

		this.launchWhatsApp.setOnClickListener(this);
		this.dictateMessage.setOnClickListener(this);

		this.getAdsLogic().Init(this.getActivity(),
				rootView, true, true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.see_chat, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Both typing and submitting in the search box come back to this fragment and trigger a
		// refresh.
		searchView.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_clean_messages:
			askForCleanMessages();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from registering, refreshing or the ad calls is caught and dropped, so
		// resuming continues with no message shown.
		try {
			this.registerMessageReceiver();
			this.refreshMessagesList();
			this.getAdsLogic().resumeAdd();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Pairs with the registration in onResume, so no broadcast reaches this fragment while
			// it is paused.
			this.unRegisterMessageReceiver();
			this.getAdsLogic().pauseAdd();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.getAdsLogic().destroyAdd();
		} catch (Exception e) {
		}
	}

	@Override
	public void onNewMessage() {
		try {
			this.refreshMessagesList();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View buttonview) {

		int id = buttonview.getId();

		switch (id) {

		case R.id.dictateMessage:
			promptSpeechInput();
			break;

		case R.id.openWhatsApp:

			// When the warn-on-leaving preference is set, the user must confirm in a dialog first;
			// otherwise the app is launched at once.
			if (!this.prefs.isWarnLeavingIncognito()) {
				launchWhatsApp();
			} else {
				askToLeaveIncognito();
			}
			break;
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Every keystroke re-queries the messages and rebuilds the adapter; returning true marks
		// the event as handled.
		this.searchQuery = newText;
		this.refreshMessagesList();
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		this.searchQuery = query;
		this.refreshMessagesList();
		return true;
	}

	/**
	 * Example: with searchQuery "bob" and no matches, the list is hidden and the empty view shows
	 * the no-matches resource text with "bob" formatted in. With no query the plain empty text is
	 * shown instead.
	 */
	private void refreshMessagesList() {

		// The result must not be null, since isEmpty is called on it next.
		this.listMessages = this.business.findMessagesMatching(searchQuery, this.getActivity());

		if (!this.listMessages.isEmpty()) {
			this.listViewMessages.setVisibility(View.VISIBLE);
			this.emptyMessages.setVisibility(View.GONE);
		} else {
			if (StringHelper.isNotEmpty(this.searchQuery)) {
				String noMatchesText = this.getActivity().getResources().getString(R.string.fragment_see_chat_no_messages_matching);
				String message = String.format(noMatchesText, this.searchQuery);
				this.emptyMessages.setText(message);
			} else {
				this.emptyMessages.setText(R.string.messages_empty);
			}
			this.emptyMessages.setVisibility(View.VISIBLE);
			this.listViewMessages.setVisibility(View.GONE);
		}

		// The adapter is rebuilt even for an empty result, so the list always matches the latest
		// query.
		this.messagesListAdapter = new ChatMessageListAdapter(getActivity(),
				listMessages, prefs.getTimeFormat(), this.searchQuery);

		this.listViewMessages.setAdapter(messagesListAdapter);
	}

	private void registerMessageReceiver() {

		try {
			messageReceiver.setMessageListener(this);
			// The action must match the one MessageReceiver checks, or broadcasts are delivered
			// but ignored.
			IntentFilter intentFilter = new IntentFilter("NEW_WHATSAPP");
			// A LocalBroadcastManager keeps delivery inside this app's process.
			LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(
					messageReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	private void unRegisterMessageReceiver() {
		try {
			LocalBroadcastManager.getInstance(this.getActivity())
					.unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Yes launches the app as launchWhatsApp does; No just closes the dialog.
	 */
	private void askToLeaveIncognito() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String message = this.getActivity().getResources()
				.getString(R.string.Leave_incognito_mode_title);
		builder.setTitle(message);
		message = this.getActivity().getResources()
				.getString(R.string.Leave_incognito_mode_message);
		builder.setMessage(message);
		message = this.getActivity().getResources().getString(R.string.yes);
		builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				launchWhatsApp();
			}
		});
		message = this.getActivity().getResources().getString(R.string.no);
		builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Typed text goes out as a plain-text ACTION_SEND aimed at the com.whatsapp package. The field
	 * is cleared only if startActivity returns without throwing. With no text, the package's
	 * launch intent is used instead. It is null when the package has no launchable activity, and
	 * then nothing happens.
	 */
	private void launchWhatsApp() {

		String textToBeSend = messageToSend.getText().toString();

		try {

			if (StringHelper.isNotEmpty(textToBeSend)) {

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setPackage("com.whatsapp");
				sendIntent.putExtra(Intent.EXTRA_TEXT, textToBeSend);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				this.messageToSend.setText("");
			} else {
				Intent intentToLaunchWhatsApp = this.getActivity()
						.getPackageManager()
						.getLaunchIntentForPackage("com.whatsapp");
				if (intentToLaunchWhatsApp != null) {
					getActivity().startActivity(intentToLaunchWhatsApp);
				}
			}

		} catch (Exception e) {
			Toast.makeText(this.getActivity(),
					getString(R.string.send_message_error),
					Toast.LENGTH_LONG).show();
		}
	}

	private void promptSpeechInput() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getString(R.string.send_message_dictate_prompt));

			// When no activity can handle speech recognition, startActivityForResult throws
			// ActivityNotFoundException and the user sees a toast.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(this.getActivity(),
					getString(R.string.send_message_dictate_not_supported),
					Toast.LENGTH_LONG).show();
		}
	}

	private void askForCleanMessages() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.Delete_Messages);
		String message = getActivity().getResources().getString(
				R.string.Sure_Delete_Messages);
		builder.setMessage(message);
		message = this.getActivity().getResources().getString(R.string.yes);
		builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Refreshing after the delete switches the screen to the empty state at once.
				business.deleteAllMessages();
				refreshMessagesList();
			}
		});
		message = this.getActivity().getResources().getString(R.string.no);
		builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled recognition or a missing result intent leaves the field untouched.
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first candidate in the results list replaces whatever was typed.
				messageToSend.setText(result.get(0));
			}
			break;
		}
		}
	}

	public AdsLogic getAdsLogic() {
		return this.adsLogic;
	}
}
