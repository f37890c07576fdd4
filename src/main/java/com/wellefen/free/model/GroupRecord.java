/*
 * Stores one group as a database row holding only its name; the id and the save/find/delete
 * operations come from SugarRecord.
 */
package com.wellefen.free.model;

import com.orm.SugarRecord;

public class GroupRecord extends SugarRecord {
    String name;
}
