/*
 * Performs Sugar ORM queries for GroupRecord rows. It can insert a row only when none has the same
 * name, list all rows by name ignoring case, delete everything, or delete one row by id.
 */
package com.wellefen.free.model;

import android.content.Context;

import java.util.List;

public class GroupRecordHelper {

    public void insertIfNotExist(GroupRecord record, Context context) {
        // The SQL "=" test compares with SQLite's default binary collation, so "Work" and "work"
        // are both stored.
        List<GroupRecord> recordsFound = findGroupsByName(record.name, context);
        if (recordsFound == null || recordsFound.isEmpty()) {
            record.save();
        }
    }

    public List<GroupRecord> findGroups() {
        // The NOCASE collation sorts names case-insensitively in ascending order.
        List<GroupRecord> records = GroupRecord.find(GroupRecord.class, null, null, null, "name COLLATE NOCASE ASC", null);
        return records;
    }

    public void deleteAll() {
        GroupRecord.deleteAll(GroupRecord.class);
    }

    public void delete(GroupRecord recordToDelete) {
        // The row is looked up by id; a missing row is silently skipped.
        GroupRecord groupFound = GroupRecord.findById(GroupRecord.class, recordToDelete.getId());
        if (groupFound != null) {
            groupFound.delete();
        }
    }

    private List<GroupRecord> findGroupsByName(String name, Context ctx) {
        List<GroupRecord> recordsFound = GroupRecord.find(GroupRecord.class, "name = ? ", name);
        return recordsFound;
    }
}
