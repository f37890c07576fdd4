/*
 * Loads contacts from the Android contacts provider and filters them by a search pattern.
 * selectAll first queries data rows that match one MIME type and one account type. For each of
 * those rows it looks up the display name by contact id in a second query. selectContactsMatching
 * then narrows that list to the names that match a pattern.
 */
package com.wellefen.free.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.wellefen.free.model.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppContactsHelper {

	public List<WhatsAppContact> selectContactsMatching(String pattern,
			Context activity,
			List<WhatsAppContact> listContacts) {
		// When StringHelper.isNotEmpty rejects the pattern, the same input list object is returned
		// rather than a copy, so sorting the result also reorders the caller's list.
		List<WhatsAppContact> matchingContacts = listContacts;
		if (StringHelper.isNotEmpty(pattern)) {
			matchingContacts = new ArrayList<WhatsAppContact>();
			for (WhatsAppContact aContact : listContacts) {
				if (matches(aContact, pattern)) {
					matchingContacts.add(aContact);
				}
			}
		}
		return matchingContacts;
	}

	private boolean matches(WhatsAppContact aContact, String pattern) {
		boolean found = false;
		if (StringHelper.wordMatches(aContact.getName(), pattern)) {
			found = true;
		} 
		return found;
	}

	public List<WhatsAppContact> selectAll(Context activity) {
		List<WhatsAppContact> listContacts=new ArrayList<WhatsAppContact>();
		String[] projection = new String[]{ ContactsContract.Data.CONTACT_ID,ContactsContract.Data.MIMETYPE, ContactsContract.RawContacts.ACCOUNT_TYPE,"data3"};
		String   whatsAppProfileMimeType = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
		String[] selectionWhatsAppArgs = new String[]{whatsAppProfileMimeType, "com.whatsapp"};
		ContentResolver cr = activity.getContentResolver();
		String selectionClause = ContactsContract.Data.MIMETYPE +" =? and "+ContactsContract.RawContacts.ACCOUNT_TYPE +"=?";
		// Only rows whose MIME type and account type both equal the two selection args come back,
		// with no sort order requested.
		Cursor whatsAppContactsCursor= cr.query(ContactsContract.Data.CONTENT_URI, projection, selectionClause, selectionWhatsAppArgs, null);
		while(whatsAppContactsCursor.moveToNext()){
			String id= whatsAppContactsCursor.getString(whatsAppContactsCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			String phoneNumber=whatsAppContactsCursor.getString(whatsAppContactsCursor.getColumnIndex("data3"));
			// Rows with no value in the data3 column are skipped and yield no contact.
			if(phoneNumber!=null){
				String name="";
				Cursor contactsCursor=activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID +" =?",new String[]{id}, null);
				// If several rows come back, the last display name wins; if none do, the name
				// stays empty.
				while(contactsCursor.moveToNext()){
					name=contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
				contactsCursor.close();
				WhatsAppContact aContact=new WhatsAppContact();
				aContact.setName(name);
				listContacts.add(aContact);
			}
		}
		whatsAppContactsCursor.close();
		return listContacts;
	}
}
