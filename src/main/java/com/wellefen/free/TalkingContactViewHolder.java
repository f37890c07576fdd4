package com.wellefen.free;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** 
 * View Holder for the TalkingContactAdapter list. 
 * It contains the reference for its visual values.
 * Typical ViewHolder pattern description. 
 */
public class TalkingContactViewHolder {
	
	 /**
	  * One holder per row view, stored as its tag by TalkingContactAdapter. The fields point at
	  * views inside that row and are reset on every bind. The holder is handed to the speak-aloud
	  * button listener so it can update the row.
	  */
	 private ImageButton speakAloudImageButton;
	 private TextView nickNameTextView;
	 private TextView nameTextView;
	/** Resource for contact or group image */
	private ImageView contactOrGroupImage;
	
	
	public TextView getNickNameTextView() {
		return nickNameTextView;
	}

	public void setNickNameTextView(TextView nickNameTextView) {
		this.nickNameTextView = nickNameTextView;
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	public void setNameTextView(TextView nameTextView) {
		this.nameTextView = nameTextView;
	}

	public ImageButton getSpeakAloudImageButton() {
		return speakAloudImageButton;
	}

	public void setSpeakAloudImageButton(ImageButton speakAloudImageButton) {
		this.speakAloudImageButton = speakAloudImageButton;
	}

	public ImageView getContactOrGroupImage() {
		return contactOrGroupImage;
	}

	public void setContactOrGroupImage(ImageView contactOrGroupImage) {
		this.contactOrGroupImage = contactOrGroupImage;
	}
}
