/*
 * Shows one talking contact or group for editing and returns the edited values to the hosting
 * activity. Values travel through a Bundle under fixed keys: booleans are stored as the bytes 1 or
 * 0, and a missing id is stored as -1. The public copyContactToBundle and copyAddsConfigToBundle
 * write the format that onCreateView reads from the fragment arguments. onCreateView reads either
 * those arguments or the saved state into the views, and onSaveInstanceState writes the current
 * views back under the same keys. The OK menu item builds a TalkingContact from the views, sets it
 * as the activity result and finishes the activity.
 */
package com.wellefen.free.createtalkingcontact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.model.TalkingContact;

/**
 * Fragment to create, view or edit a configuration for talking configuration 
 */
public class CreateTalkingContactFragment extends Fragment implements View.OnClickListener {
	// Bundle keys for preserve state on rotations (and in other events)
	private static final String IS_GROUP_KEY = "is_group";
	private static final String SPEAK_ALOUD_CONTACT_KEY = "speak_aloud_contact";
	private static final String NICKNAME_KEY = "nickname";
	private static final String NAME_KEY = "name";
	private static final String CONTACT_ID = "id";
	/**
	 * Minimum gap in milliseconds between two clicks that onClick accepts.
	 */
	private static final int LAPSE_AVOID_DOUBLE_CLICK = 800;
	private static final String SHOW_BANNER_KEY = "show_banner";
	private Switch speakAloudContact;
	private EditText contactNickname;
	private TextView contactName;
	private ImageView contactOrGroupImage;
	private boolean isGroup = false;
	/**
	 * Null for a contact with no id; written to a Bundle as -1 and read back as null.
	 */
	private Long contactId = null;
	private long lastClickTime = 0;
	private AdsLogic adsLogic;
	private boolean showBanner = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle b) { 
		super.onSaveInstanceState(b);
		// Saves what the views show now rather than the original arguments, so edits survive
		// rotation.
		copyViewToBundle(b);
		copyViewAddsConfigToBundle(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_contact, container, false);		
		adsLogic = new AdsLogic();		
		
		// Get references
		contactNickname = (EditText) rootView.findViewById(R.id.createContactNickname);
		contactName =(TextView) rootView.findViewById(R.id.createContactName);
		speakAloudContact = (Switch) rootView.findViewById(R.id.speakAloud);		
		contactOrGroupImage = (ImageView) rootView.findViewById(R.id.createContactNameIcon);
		
		Bundle contactValuesInBundle;
		// With no saved state the arguments are read directly, so they must be non-null and filled
		// in the format above.
		if (savedInstanceState == null) {
			// Get bundle from arguments
			contactValuesInBundle = this.getArguments();			
		} else {
			// Get bundle from last state save
			contactValuesInBundle = savedInstanceState;			
		}
		
		// Must run after the view references are looked up, since it writes into them, and before
		// adsLogic.Init, which uses showBanner.
		copyBundleToView(contactValuesInBundle);
		copyBundleToViewAddsConfig(contactValuesInBundle);
		adsLogic.Init(getActivity(), rootView,showBanner,false);
		return rootView;		
	}

	@Override
	public void onResume(){
		super.onResume();
		try{
			// Any exception from the ad calls in these lifecycle methods is caught and ignored, so
			// the lifecycle continues.
			getAdsLogic().resumeAdd();			
		}catch(Exception e){	    	

		}	        
	}

	@Override
	public void onPause(){
		super.onPause();
		try{
			getAdsLogic().pauseAdd();			
		}catch(Exception e){	    	

		}	 
	}

	@Override
	public void onDestroy(){
		super.onDestroy();		
		try{
			getAdsLogic().destroyAdd();			
		}catch(Exception e){	    	

		}	 
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.create_contact, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.create_contact_ok:
			// Built from the current view contents and stored fields; contactId stays null for a
			// contact that had none.
			TalkingContact contact = fillContactWithViewContents();
			Intent resultIntent = new Intent();        
			// Add extras to the bundle
			resultIntent.putExtra("CONTACT_DTO", contact);
			// Set result
			getActivity().setResult(Activity.RESULT_OK, resultIntent);
			getActivity().finish();
			// Called right after finish to replace the default exit animation with R.anim.in and
			// R.anim.out.
			getActivity().overridePendingTransition(R.anim.in, R.anim.out);
			handled = true;
			break;		
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Writes the banner flag in the byte form that copyBundleToViewAddsConfig reads, e.g. true
	 * becomes 1.
	 */
	public void copyAddsConfigToBundle(boolean showAdd, Bundle b){
		byte value = (byte) (showAdd? 1 : 0);
		b.putByte(SHOW_BANNER_KEY, value);
	}

	public void copyViewAddsConfigToBundle(Bundle b){
		byte value = (byte) (showBanner? 1 : 0);
		b.putByte(SHOW_BANNER_KEY, value);
	}
	
	private void copyBundleToViewAddsConfig(Bundle b){
		// getByte returns 0 when the key is absent, so a missing flag leaves the banner hidden.
		byte byteValue = b.getByte(SHOW_BANNER_KEY);
		showBanner = (byteValue == 0 ? false : true);
	}

	/**
	 * Fills b in the layout copyBundleToView expects; a contact with a null id is stored with id
	 * -1.
	 */
	public void copyContactToBundle(TalkingContact contact, Bundle b) {
		byte byteValue;
		long id;
		if(contact.getId() == null){
			id = -1;
		}else{
			id = contact.getId();
		}
		b.putLong(CONTACT_ID,  id);
		b.putString(NAME_KEY, contact.getName());
		b.putString(NICKNAME_KEY, contact.getNickName());
		byteValue = (byte) (contact.isSpeakAloud() ? 1 : 0);
		b.putByte(SPEAK_ALOUD_CONTACT_KEY, byteValue);
		byteValue = (byte) (contact.isGroup() ? 1 : 0);
		b.putByte(IS_GROUP_KEY, byteValue);
	}	

	private void copyViewToBundle(Bundle b) {
		byte byteValue;
		long id;
		if(contactId == null){
			id = -1;
		}else{
			id = contactId;
		}
		b.putLong(CONTACT_ID,  id);
		b.putString(NAME_KEY, contactName.getText().toString());
		b.putString(NICKNAME_KEY, contactNickname.getText().toString());
		byteValue = (byte) (speakAloudContact.isChecked() ? 1 : 0);
		b.putByte(SPEAK_ALOUD_CONTACT_KEY, byteValue);
		byteValue = (byte) (isGroup ? 1 : 0);
		b.putByte(IS_GROUP_KEY, byteValue);
	}

	private void copyBundleToView(Bundle b) {	
		contactId = null;
		// Only -1 maps back to null. A Bundle without this key yields getLong's default of 0,
		// which is kept as the id.
		if(b.getLong(CONTACT_ID) != -1){
			contactId = b.getLong(CONTACT_ID);
		}
		contactName.setText(b.getString(NAME_KEY));
		contactNickname.setText(b.getString(NICKNAME_KEY));
		byte byteValue = b.getByte(SPEAK_ALOUD_CONTACT_KEY);
		// Any nonzero byte counts as true, undoing the 1/0 encoding.
		speakAloudContact.setChecked(byteValue == 0 ? false : true);		
		byteValue = b.getByte(IS_GROUP_KEY);
		isGroup = (byteValue == 0 ? false : true);
		// Person icon by default, replaced by the group icon when isGroup is set.
		int image= R.drawable.ic_person_black_36dp;
		if(isGroup){
			image= R.drawable.ic_group_black_36dp;
		}
		contactOrGroupImage.setImageResource(image);
	}

	@Override
	public void onClick (View v){
		// preventing double, using threshold of 800 ms
		if (SystemClock.elapsedRealtime() - lastClickTime >= LAPSE_AVOID_DOUBLE_CLICK){ 
			lastClickTime = SystemClock.elapsedRealtime();    		    		
		}
	}

	/**
	 * Returns a new object on each call; the name comes from the displayed TextView, so it
	 * round-trips unchanged.
	 */
	public TalkingContact fillContactWithViewContents() {
		TalkingContact contactResult = new TalkingContact();

		contactResult.setId(contactId);
		contactResult.setNickName(contactNickname.getText().toString());
		contactResult.setName(contactName.getText().toString());
		contactResult.setSpeakAloud(speakAloudContact.isChecked());
		contactResult.setIsGroup(isGroup);
		return contactResult;
	}

	public AdsLogic getAdsLogic() {
		return adsLogic;
	}
}
