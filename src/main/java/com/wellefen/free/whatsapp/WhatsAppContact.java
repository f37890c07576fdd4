package com.wellefen.free.whatsapp;

/**
 * A contact of the phone that has a WhatsApp account.
 */
public class WhatsAppContact {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
