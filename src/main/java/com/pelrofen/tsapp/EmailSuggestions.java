package com.pelrofen.tsapp;

/**
 * The address completions offered once an '@' is typed: what was typed, followed by each common
 * mail domain.
 */
public class EmailSuggestions {
	static final String[] DOMAINS = { "gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com",
			"aol.com", "163.com", "126.com", "qq.com", "sina.com" };

	public static String[] getSuggestions(String typed) {
		String prefix = typed.substring(0, typed.indexOf('@') + 1);
		String[] result = new String[DOMAINS.length];
		for (int i = 0; i < DOMAINS.length; i++) {
			result[i] = prefix + DOMAINS[i];
		}
		return result;
	}
}
