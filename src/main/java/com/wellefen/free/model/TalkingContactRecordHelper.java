/*
 * Wraps the Sugar ORM queries on TalkingContactRecord: saving keyed by contact name, ordered
 * listing, exact-name lookups and deletion by id.
 */
package com.wellefen.free.model;

import android.content.Context;

import java.util.List;

public class TalkingContactRecordHelper
{

    /**
     * If there is a row without id and another with the same name,
     * then the one without id will be replaced with the existant one for
     * not having more than one with the same name.
     */
    public void insertOrUpdate(TalkingContactRecord recordToInsertUpdate, Context context)
    {
        TalkingContactRecord recordFound =null;

        // The name is the de-duplication key: the first stored row with the same exact name lends
        // its id, so save updates that row instead of adding another one, and any id already on
        // the incoming record is overwritten.
        List<TalkingContactRecord> recordsFound= findContactsByName(recordToInsertUpdate.name,context);
        if (recordsFound!=null && recordsFound.size()> 0)
        {
            recordFound = recordsFound.get(0);
        }

        if (recordFound!=null)
        {
            recordToInsertUpdate.setId(recordFound.getId());
        }

        recordToInsertUpdate.save();
    }


    public List<TalkingContactRecord> findContacts(int order)
    {

        String orderToApply = null;
        // Only OrderByNameAsc gives a pure name order; every other value puts groups first (true
        // is stored as 1 and sorts above 0) and then sorts by name, ignoring case.
        if (order== TalkingContactsOrderHelper.OrderByNameAsc)
        {
            orderToApply="name COLLATE NOCASE ASC";
        }else{
            orderToApply="IS_GROUP DESC, name COLLATE NOCASE ASC";
        }
        List<TalkingContactRecord> records = TalkingContactRecord.find(TalkingContactRecord.class,null, null,
                null,orderToApply,null);

        return records;
    }



    public List<TalkingContactRecord> findSpeakingContactsByName(String name)
    {
        // Booleans are stored as 1 or 0, so the string 1 selects contacts that speak aloud; the
        // name comparison is exact.
        List<TalkingContactRecord> records = TalkingContactRecord.find(TalkingContactRecord.class,"speak_aloud = ? and name = ?", "1",name);

        return records;
    }

    public List<TalkingContactRecord> findContactsByName(String name, Context ctx)
    {
        List<TalkingContactRecord> recordsFound = TalkingContactRecord.find(TalkingContactRecord.class,"name = ? ", name);

        return recordsFound;
    }

    public void delete(TalkingContactRecord recordToDelete)
    {

        TalkingContactRecord recordFound =TalkingContactRecord.findById(TalkingContactRecord.class, recordToDelete.getId());
        if (recordFound!=null)
        {
            recordToDelete.setId(recordFound.getId());
        }
        // Sugar deletes by the record's id, so the id must belong to a stored row.
        recordToDelete.delete();
    }

}
