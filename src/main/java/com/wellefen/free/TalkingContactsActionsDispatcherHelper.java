package com.wellefen.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.wellefen.free.createtalkingcontact.CreateTalkingContactActivity;
import com.wellefen.free.groups.SelectFromGroupsActivity;
import com.wellefen.free.model.TalkingContact;
import com.wellefen.free.model.TalkingContactBusiness;
import com.wellefen.free.seechat.SeeChatActivity;
import com.wellefen.free.whatsappcontacts.SelectFromWhatsAppContactsActivity;

import java.util.ArrayList;

/**
 * Actions dispatch for Talking contacts.
 * One helper for one fragment.
 * 
 *
 */
public class TalkingContactsActionsDispatcherHelper {

	private final Fragment fragment;
	private TalkingContactBusiness business;
	
	/**
	 * Request codes for startActivityForResult. The fragment's onActivityResult must match on
	 * these, so they must stay distinct.
	 */
	public static final int CREATE_CONTACT_FROM_SCRATCH = 5;	
	public static final int SELECT_WHATSAPP_CONTACT = 6;	
	public static final int SELECT_GROUP = 7;


	
	/**
	 * The business object is not set here. Call setBusiness before any method that finds, stores
	 * or deletes contacts; otherwise those calls fail inside their try blocks and return defaults.
	 */
	public TalkingContactsActionsDispatcherHelper(Fragment callerFragment) {
		super();
		
		this.fragment = callerFragment;
	}


	/**
	 * Activity for selecting items from whatsapp.
	 */
	public void selectFromWhatsAppContacts() {
		
		// If the activity fails to start, the error is swallowed and the caller gets no signal.
		try {

		 	Intent intent = new Intent(fragment.getActivity(),  SelectFromWhatsAppContactsActivity.class);
			fragment.startActivityForResult(intent, SELECT_WHATSAPP_CONTACT);

		} catch (Exception e) {
		}



	}

	/**
	 * Activity for selecting items from whatsapp groups.
	 */
	public void selectFromGroups() {

		try {

		 	Intent intent = new Intent(fragment.getActivity(),  SelectFromGroupsActivity.class);
			fragment.startActivityForResult(intent, SELECT_GROUP);

		} catch (Exception e) {
		}



	}


	/**
	 * Starts the activity for creating or editing a talking contact.
	 *
	 * @param item
	 */
	public void createContact(TalkingContact item) {
		try {

		 	Intent intent = new Intent(fragment.getActivity(),  CreateTalkingContactActivity.class);
		 	// createdContact reads the result back under this same "CONTACT_DTO" key.
		 	intent.putExtra("CONTACT_DTO", item);
			fragment.startActivityForResult(intent, CREATE_CONTACT_FROM_SCRATCH);

		} catch (Exception e) {
		}
	}


	/**
	 * @return selected whatsapp contacts
	 */
	public ArrayList<String> selectedWhatsappContacts(int resultCode, Intent data) {
		
		ArrayList<String> contacts = new ArrayList<String>();
		
		// On cancel this returns an empty list. On OK it returns whatever the extra holds, which
		// is null if "CONTACTS_NAME" is absent.
		if (resultCode == Activity.RESULT_OK) {
			try {
				contacts = data.getStringArrayListExtra("CONTACTS_NAME");
			} catch (Exception e) {
				//Ignore
			}
		}
		
		return contacts;
	}

	/**
	 * @return selected groups.
	 */
	public ArrayList<String> selectedGroups(int resultCode, Intent data) {
		
		ArrayList<String> groups = new ArrayList<String>();
		
		if (resultCode == Activity.RESULT_OK) {
			try {
				groups = data.getStringArrayListExtra("GROUPS_NAMES");
			} catch (Exception e) {
				//Ignore
			}
		}
		
		return groups;
	}

	/**
	 * @return if the created contact successfully.
	 */
	public boolean createdContact(int resultCode, Intent data, Context context) {
		
		boolean created = false;
		
		// True only once the store call has returned; any exception leaves the result false.
		if (resultCode == Activity.RESULT_OK) {
			try {
				TalkingContact talkingContact = data.getParcelableExtra("CONTACT_DTO");
				business.insertOrUpdate(talkingContact, context);
				created = true;
			} catch (Exception e) {
				//Ignore
			}
		}
		
		return created;
	}
	
	public void deleteContact(TalkingContact contactToDelete, Context context) {
		try {
			business.deleteContact(contactToDelete, context);
		} catch (Exception e) {
			//It does not matter 
		}
	}


	/**
	 * Creates a contact, using a whatsapp name.
	 *
	 * @param name
	 * @param context
	 * @return created contact.
	 */
	public TalkingContact createContactFromName(String name, Context context, boolean isGroup) {

		// Returns the stored contact if one exists. Otherwise it returns a new, unsaved one with
		// speak aloud on. It returns null only when the lookup throws.
		TalkingContact talkingContact = null;

		try {
			talkingContact = business.findByName(name, context);


			if (talkingContact == null) {
				talkingContact = new TalkingContact();

				talkingContact.setName(name);
				talkingContact.setIsGroup(isGroup);
				//default true
				talkingContact.setSpeakAloud(true);
			}

		} catch (Exception e) {
			//Ignore
		}

		return talkingContact;
	}

	/**
	 * Creates a new contact only if none with that name is stored yet.
	 *
	 * @param name
	 * @param context
	 * @param isGroup
	 * @return the new contact, or null if it already exists.
	 */
	public TalkingContact createContactIfDoesNotExist(String name, Context context, boolean isGroup) {
		// Unlike createContactFromName, this returns null both when the name is already stored and
		// when the lookup throws.
		TalkingContact talkingContact = null;

		try {
			TalkingContact existingContact = business.findByName(name, context);


			if (existingContact == null) {
				talkingContact = new TalkingContact();

				talkingContact.setName(name);
				talkingContact.setIsGroup(isGroup);
				//default true
				talkingContact.setSpeakAloud(true);
			}

		} catch (Exception e) {
			//Ignore
		}

		return talkingContact;
	}


	/**
	 * Starts the see chat activity
	 */
	public void seeChatMessages() {
		try {

		 	Intent intent = new Intent(fragment.getActivity(),  SeeChatActivity.class);
			fragment.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void setBusiness(TalkingContactBusiness business) {
		this.business = business;
	}	
	
}
