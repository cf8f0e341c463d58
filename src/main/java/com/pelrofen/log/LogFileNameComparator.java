/*
 * Orders file name strings by plain lexicographic comparison; both arguments must be Strings or
 * the cast throws.
 */
package com.pelrofen.log;

import java.util.Comparator;

class LogFileNameComparator implements Comparator {
	final FileAppender owner;

	LogFileNameComparator(FileAppender owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareNames((String) obj1, (String) obj2);
	}

	public int compareNames(String name1, String name2) {
		return name1.compareTo(name2);
	}
}
