/*
 * Holds the four text views of one message row. The adapter stores it as the row's tag and sets
 * each view again on every bind.
 */
package com.wellefen.free.seechat;

import android.widget.TextView;

public class MessageViewHolder {

	private TextView senderView;
	/**
	 * Hidden with GONE for messages that are not group messages.
	 */
	private TextView groupView;
	private TextView dateView;
	private TextView messageView;

	public TextView getSenderView() {
		return senderView;
	}

	public void setSenderView(TextView senderView) {
		this.senderView = senderView;
	}

	public TextView getDateView() {
		return dateView;
	}

	public void setDateView(TextView dateView) {
		this.dateView = dateView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public void setMessageView(TextView messageView) {
		this.messageView = messageView;
	}

	public TextView getGroupView() {
		return groupView;
	}

	public void setGroupView(TextView groupView) {
		this.groupView = groupView;
	}
}
