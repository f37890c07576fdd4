package com.wellefen.free.model;

import com.orm.SugarRecord;

/**
 * Stored through SugarRecord. TalkingContactRecordHelper queries these fields as name, speak_aloud
 * and IS_GROUP.
 */
public class TalkingContactRecord extends SugarRecord
{
	/**
	 * Name of the contact to store.
	 */
	String name;

	/**
	 * Nickname assigned to the contact.
	 */
	String nickName;

	/**
	 * Indicates if the contact must speak aloud or not for this contact.
	 */
	boolean speakAloud;

	/**
	 * Indicates if this contact is a chat group or not.
	 */
	boolean isGroup;
}
