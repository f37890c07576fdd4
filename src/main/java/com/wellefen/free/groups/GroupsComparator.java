package com.wellefen.free.groups;

import com.wellefen.free.model.Group;

import java.util.Comparator;

public class GroupsComparator {
	public static class GroupComparatorAsc implements Comparator<Group> {
		@Override
		public int compare(Group g1, Group g2) {
			// Compares names ignoring case, so "friends" and "Friends" sort together.
			return g1.getName().compareToIgnoreCase(g2.getName());
		}
	}
}
