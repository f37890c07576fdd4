/*
 * Maps between the TalkingContact objects that callers use and the TalkingContactRecord rows
 * stored through TalkingContactRecordHelper, converting in both directions on every read and
 * write. Lookups return fresh TalkingContact copies, so changing a returned object does not touch
 * storage until it is passed back to insertOrUpdate. Exact-name lookups are done by database
 * queries, while free-text matching loads the ordered list and filters it in memory. Spoken
 * notification text is delegated to a new TextToVoiceAdapter on each call.
 */
package com.wellefen.free.model;

import android.content.Context;

import com.wellefen.free.notifications.IncomingNotification;
import com.wellefen.free.preferences.PreferencesDto;

import java.util.ArrayList;
import java.util.List;

public class TalkingContactBusiness
{
    /**
     * Shared by every method here; the helper has no fields, so one instance is enough.
     */
    private TalkingContactRecordHelper recordHelper= new TalkingContactRecordHelper();

    public TalkingContact findSpeakingContactByName(String name, Context ctx)
    {
        // Only a contact flagged to speak aloud is returned; a stored contact with this name but
        // speakAloud false yields null.
        return findSpeakingContact(name, ctx);
    }


    public void insertOrUpdate(TalkingContact contactToInsertUpdate, Context ctx)
    {
        TalkingContactRecord recordToInsertUpdate= convertContactToRecord(contactToInsertUpdate,ctx);
        recordHelper.insertOrUpdate(recordToInsertUpdate, ctx);
        // Before saving, the helper may replace the record's id with the id of an existing row
        // that has the same name, so the contact takes the saved id back; a newly inserted contact
        // gets its new id here.
        contactToInsertUpdate.setId(recordToInsertUpdate.getId());
    }

    /**
     * returns the list of contacts, sorted according to the order parameter. Valid values for order are:
     * {@link com.wellefen.free.model.TalkingContactsOrderHelper#OrderByNameAsc} /
     * {@link com.wellefen.free.model.TalkingContactsOrderHelper#OrderByType}
     * @param order is the order, as explained in the previous paragraph.
     * @return the list of contacts.
     */
    public List<TalkingContact> findContacts(int order)
    {
        List<TalkingContact> contactsToReturn= new ArrayList<TalkingContact>();
        // The helper treats any order other than OrderByNameAsc as OrderByType.
        List<TalkingContactRecord> contactsRecords =  recordHelper.findContacts(order);

        for (TalkingContactRecord recordToConvert: contactsRecords)
        {
            TalkingContact contactToReturn= convertRecordToContact(recordToConvert);
            contactsToReturn.add(contactToReturn);
        }
        return contactsToReturn;
    }

    public TalkingContact findSpeakingContact(String matching, Context ctx)
    {
        TalkingContact contactToReturn = null;
        List<TalkingContactRecord> contactsRecords =  recordHelper.findSpeakingContactsByName(matching);
        // Several rows can share a name, so only the first returned is used; null means no
        // speaking contact has that exact name.
        if (contactsRecords!=null && contactsRecords.size()>0)
        {
            contactToReturn= convertRecordToContact(contactsRecords.get(0));
        }
        return contactToReturn;
    }


    /**
     * Returns the contacts that match the text to match. If text to match is empty, it returns all readed contacts.
     */
    public List<TalkingContact> findContactsMatching(String matching, int order, Context ctx)
    {
        List<TalkingContact> contactsToReturn= null;
        // Filtering loads every contact and tests each one in memory, so the result keeps the
        // requested order.
        if (StringHelper.isNotEmpty(matching)) {
            contactsToReturn= new ArrayList<TalkingContact>();
            List<TalkingContactRecord> contactsRecords =  recordHelper.findContacts(order);

            for (TalkingContactRecord recordToConvert: contactsRecords)
            {
                if (matches(recordToConvert, matching, ctx))
                {
                    TalkingContact contactToReturn= convertRecordToContact(recordToConvert);
                    contactsToReturn.add(contactToReturn);
                }
            }
        }else
        {
            // Empty text is not a filter, so all contacts are returned.
            contactsToReturn = findContacts(order);
        }

        return contactsToReturn;
    }

    public void deleteContact(TalkingContact contactToDelete, Context ctx)
    {
        // Deletion goes by id, so the contact must carry the id it was given when stored.
        TalkingContactRecord recordToDelete= convertContactToRecord(contactToDelete,ctx);
        recordHelper.delete(recordToDelete);
    }

    public TalkingContact findByName(String name, Context ctx) {
        TalkingContact contactToReturn= null;

        // Unlike findSpeakingContact, this ignores the speakAloud flag.
        List<TalkingContactRecord> contactsRecords = recordHelper.findContactsByName(name, ctx);
        if (contactsRecords!=null && contactsRecords.size()>0)
        {
            contactToReturn= convertRecordToContact(contactsRecords.get(0));
        }

        return contactToReturn;
    }

    public String getTextForNotification(Context ctx, IncomingNotification notif, String nickName, String groupNickname, PreferencesDto prefs)
    {
        TextToVoiceAdapter voiceAdapter= new TextToVoiceAdapter();
        String textToSay= voiceAdapter.getTextForNotification(ctx,notif, nickName, groupNickname, prefs);
        return textToSay;
    }

    private TalkingContactRecord convertContactToRecord(TalkingContact contactSource, Context ctx)
    {
        TalkingContactRecord contactRecordToReturn = new TalkingContactRecord();
        // The id is copied so that save and delete act on the stored row.
        contactRecordToReturn.setId(contactSource.getId());
        contactRecordToReturn.name=contactSource.getName();
        contactRecordToReturn.nickName=contactSource.getNickName();
        contactRecordToReturn.speakAloud=contactSource.isSpeakAloud();
        contactRecordToReturn.isGroup=contactSource.isGroup();

        return contactRecordToReturn;
    }

    private TalkingContact convertRecordToContact(TalkingContactRecord recordSource)
    {
        TalkingContact contactToReturn= new TalkingContact();
        contactToReturn.setId(recordSource.getId());
        contactToReturn.setName(recordSource.name);
        contactToReturn.setNickName(recordSource.nickName);
        contactToReturn.setSpeakAloud(recordSource.speakAloud);
        contactToReturn.setIsGroup(recordSource.isGroup);

        return contactToReturn;
    }

    private boolean matches(TalkingContactRecord recordToMatch, String textToMatch, Context ctx)
    {
        boolean recordMatches=false;

        // The name is tested first and the nickname only when the name did not match, so a match
        // on either one is enough.
        if (StringHelper.wordMatches(recordToMatch.name,textToMatch))
        {
            recordMatches=true;
        }

        if (!recordMatches && StringHelper.wordMatches(recordToMatch.nickName,textToMatch))
        {
            recordMatches=true;
        }

        return recordMatches;
    }


}
