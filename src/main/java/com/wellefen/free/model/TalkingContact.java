/*
 * Parcelable value object for a contact or group, carrying an optional id, a name, a nickname and
 * two flags. writeToParcel and the private Parcel constructor, reached through CREATOR, must use
 * the same field order: id, nickname, name, speakAloud, isGroup.
 */
package com.wellefen.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TalkingContact implements Parcelable {
	
	
	public final static String CONTACT_DTO = "CONTACT_DTO";
	
	/**
	 * -1 is the parcel marker for null, so an id of -1 reads back as null after a round trip.
	 */
	private Long id = null;

	private String name;
	
	private String nickName;
	
	private boolean speakAloud = true;
	
	private boolean isGroup = false;


	public TalkingContact()
	{
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel outParcel, int flags) {
		// a null id is written as -1
		if(getId() == null)
		{
			// Writing -1 instead of skipping the field keeps later reads aligned, since a parcel
			// is read strictly in sequence.
			outParcel.writeLong(-1);	
		}
		else
		{
			outParcel.writeLong(getId());			
		}

		
		outParcel.writeString(getNickName());
		outParcel.writeString(getName());
		// Each flag takes one byte, 1 or 0; the reader treats any nonzero byte as true.
		outParcel.writeByte((byte) (isSpeakAloud()?1:0));
		outParcel.writeByte((byte) (isGroup()?1:0));
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; nickname and name are both strings, so
	 * swapping their lines would silently exchange them instead of failing.
	 */
	private TalkingContact(Parcel inParcel) {
		
		 long id = inParcel.readLong();
	      if(id!=-1L)
	      {
	    	  setId(id);  
	      }
	      else
	      {
	    	  setId(null);
	      }
	     
	        
	      setNickName(inParcel.readString());
	      setName(inParcel.readString());
	      setSpeakAloud(inParcel.readByte() != 0);
	      setIsGroup(inParcel.readByte() != 0);
	      
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isSpeakAloud() {
		return speakAloud;
	}

	public void setSpeakAloud(boolean speakAloud) {
		this.speakAloud = speakAloud;
	}
	
	 @Override
     public String toString() {
         return "TalkingContact [id=" + id + ", name=" + name
                 + ", nickName=" + nickName + ", speakAloud=" + speakAloud + ", isGroup=" + isGroup + "]";
     }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}


	// Creator
	public static final Parcelable.Creator<TalkingContact> CREATOR = new Parcelable.Creator<TalkingContact>() {
		   @Override
		   public TalkingContact createFromParcel(Parcel in) {
		      return new TalkingContact(in);
		   }

		   @Override
		   public TalkingContact[] newArray(int size) {
		      return new TalkingContact[size];
		   }
		};

		public boolean isGroup() {
			return isGroup;
		}

		public void setIsGroup(boolean isGroup) {
			this.isGroup = isGroup;
		}
	
}
