/*
 * Adapts a list of messages for a ListView, one row per message showing the sender, the group when
 * there is one, a formatted date and the text. The constructor turns a time-format code into a
 * date pattern taken from string resources. getView inflates a row or reuses a recycled one, then
 * fillMessageEntryRowItemView binds the message at that position. The sender, group and text views
 * are each passed with the search pattern to the highlight helper after their text is set.
 */
package com.wellefen.free.seechat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.listutils.HighlightPatternInTextViewHelper;
import com.wellefen.free.model.Message;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatMessageListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Message> listMessages;
	/**
	 * Date pattern chosen in the constructor; it is left unset when the code is none of "24H",
	 * "12HAM" or "FULL24H".
	 */
	private String timeFormat;
	/**
	 * Passed unchanged to the highlight helper for every row; it comes from the caller's current
	 * search text.
	 */
	private String searchPattern;
	private HighlightPatternInTextViewHelper highlightPatternHelper;

	public ChatMessageListAdapter(Activity act, List<Message> listMessages,
			String timeFormat, String searchPattern) {
		this.activity = act;
		this.listMessages = listMessages;
		this.searchPattern = searchPattern;
		this.highlightPatternHelper = new HighlightPatternInTextViewHelper();
		
		// The literal is the receiver of equals, so a null code takes no branch and throws nothing
		// here; each match loads its own pattern resource.
		if ("24H".equals(timeFormat)) {
			this.timeFormat = activity.getResources().getString(
					R.string.see_Events_Time_Format_24);
		} else if ("12HAM".equals(timeFormat)) {
			this.timeFormat = activity.getResources().getString(
					R.string.see_Events_Time_Format_12_am);
		} else if ("FULL24H".equals(timeFormat)) {
			this.timeFormat = activity.getResources().getString(
					R.string.see_Events_Date_Time_Format_24);
		}
	}

	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder viewHolder;

		// A null convertView means no row is available for recycling, so a new one is inflated and
		// given a fresh holder as its tag. A reused row already carries that tag.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.message_row, null);

			viewHolder = new MessageViewHolder();

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (MessageViewHolder) convertView.getTag();
		}

		this.fillMessageEntryRowItemView(position, convertView, viewHolder);
		return convertView;
	}

	private void fillMessageEntryRowItemView(int position, View row ,
			MessageViewHolder viewHolder) {

		// position must lie between 0 and getCount() - 1, or the list lookup throws.
		Message message = listMessages.get(position);
		
		TextView colSender = (TextView) row.findViewById(R.id.sender);
		colSender.setText(message.getSender());
		this.highlightPatternHelper.highlightPattern(colSender, searchPattern);
		viewHolder.setSenderView(colSender);
		
		TextView colGroup = (TextView) row.findViewById(R.id.group);
		// A recycled row may have shown a group before, so non-group messages must hide the view
		// explicitly. GONE also removes the space it would take.
		if (message.isGroup()) {
			colGroup.setText(message.getGroup());
			this.highlightPatternHelper.highlightPattern(colGroup, searchPattern);
			colGroup.setVisibility(View.VISIBLE);				
		} else {
			colGroup.setVisibility(View.GONE);
		}
		viewHolder.setGroupView(colGroup);
		
		TextView colDate = (TextView) row.findViewById(R.id.date);

		// The message date is converted to milliseconds using the device's default time zone.
		long messageDateInMillis = message.getDate().getMilliseconds(TimeZone.getDefault());

		// The locale comes from the activity's resource configuration, so day and month names
		// follow the app's current locale.
		Locale currentLocale = activity.getResources().getConfiguration().locale;

		// A new formatter is built for each bound row from the stored pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				timeFormat, currentLocale);

		String time = dateFormat.format(messageDateInMillis);
		colDate.setText(time);
		viewHolder.setDateView(colDate);

		TextView colMessage = (TextView) row.findViewById(R.id.message);
		colMessage.setText(message.getMessage());
		this.highlightPatternHelper.highlightPattern(colMessage, searchPattern);
		viewHolder.setMessageView(colMessage);
	}
}
