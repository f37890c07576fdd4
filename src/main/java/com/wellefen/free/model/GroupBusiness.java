/*
 * Converts between Group objects and persisted GroupRecord rows, and offers listing, filtering,
 * insert-if-absent and deletion. Lists come from GroupRecordHelper ordered by name without regard
 * to case. Filtering keeps that order and keeps only groups whose name word-matches the filter
 * through StringHelper. The delete methods swallow every exception.
 */
package com.wellefen.free.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GroupBusiness {

    private GroupRecordHelper recordHelper = new GroupRecordHelper();

    /**
     * Whether a group already exists is decided by the helper, which compares names exactly.
     */
    public void insertIfNotExist(Group newGroup, Context ctx) {
        GroupRecord record = convertGroupToRecord(newGroup, ctx);
        recordHelper.insertIfNotExist(record, ctx);
    }

    public List<Group> findGroups() {

        List<Group> groups = new ArrayList<Group>();
        List<GroupRecord> groupRecords = recordHelper.findGroups();

        for (GroupRecord record : groupRecords) {
            Group group = convertRecordToGroup(record);
            groups.add(group);
        }

        return groups;
    }

    public List<Group> findGroupsMatching(String filter, Context context) {
        List<Group> groups;

        // An empty filter returns all groups, the same as findGroups.
        if (StringHelper.isNotEmpty(filter)) {
            groups = new ArrayList<Group>();
            List<GroupRecord> groupRecords = recordHelper.findGroups();

            for (GroupRecord record : groupRecords) {
                if (matches(record, filter, context)) {
                    Group group = convertRecordToGroup(record);
                    groups.add(group);
                }
            }
        } else {
            groups = findGroups();
        }

        return groups;
    }

    public void deleteAllGroups() {
        try {
            recordHelper.deleteAll();
        }
        catch (Exception e) {
        }
    }

    public void deleteGroup(Group groupToDelete, Context context) {
        try {
            // Only the id matters for deletion, because the helper reloads the row by id.
            GroupRecord groupRecord = convertGroupToRecord(groupToDelete, context);
            recordHelper.delete(groupRecord);
        }
        catch (Exception e) {
        }

    }

    private GroupRecord convertGroupToRecord(Group group, Context ctx) {
        GroupRecord record = new GroupRecord();
        record.name = group.getName();
        // The id is copied so that the record refers to the group's existing row.
        record.setId(group.getId());
        return record;
    }

    private Group convertRecordToGroup(GroupRecord record) {
        Group group = new Group();
        group.setId(record.getId());
        group.setName(record.name);
        return group;
    }

    private boolean matches(GroupRecord record, String match, Context context) {
        boolean matches = false;
        if (StringHelper.wordMatches(record.name, match)) {
            matches = true;
        }
        return matches;
    }
}
