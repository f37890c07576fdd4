/*
 * Orders contacts by name in ascending alphabetical order, ignoring case, for sorting displayed
 * lists.
 */
package com.wellefen.free.whatsapp;

import java.util.Comparator;

public class WhatsAppContactsComparator {
	public static class ContactComparatorAsc implements Comparator<WhatsAppContact> {
		@Override
		public int compare(WhatsAppContact c1, WhatsAppContact c2) {
			return c1.getName().compareToIgnoreCase(c2.getName());
		}
	}
}
