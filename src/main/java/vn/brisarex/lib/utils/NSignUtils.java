/*
 * Turns text into delimiter-separated slugs, optionally mapping variant characters to base
 * letters. The static trans table maps each character of the variant strings to its base letter,
 * and template lists the plain characters allowed through. normalize() keeps variant characters as
 * written and removeSign() replaces them with base letters. Both then collapse delimiter runs in
 * getSlug().
 */
package vn.brisarex.lib.utils;

import java.util.HashMap;
import java.util.Map;

public class NSignUtils {
	/**
	 * Characters allowed through unchanged: lowercase a-z and 0-9.
	 */
	private static final String template = "qwertyuiopasdfghjklzxcvbnm0123456789";
	private static final Map<String, String> trans;

	static {
		trans = new HashMap();

		String aVariants = "\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7";
		String oVariants = "\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3";
		String eVariants = "\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7";
		String uVariants = "\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1";
		String yVariants = "\u00fd\u1ef3\u1ef7\u1ef9\u1ef5";
		String iVariants = "\u00ed\u00ec\u1ec9\u0129\u1ecb";

		for (int j = 0; j < aVariants.length(); j++) {
			trans.put(aVariants.charAt(j) + "", "a");
		}

		for (int j = 0; j < oVariants.length(); j++) {
			trans.put(oVariants.charAt(j) + "", "o");
		}

		for (int j = 0; j < eVariants.length(); j++) {
			trans.put(eVariants.charAt(j) + "", "e");
		}

		for (int j = 0; j < uVariants.length(); j++) {
			trans.put(uVariants.charAt(j) + "", "u");
		}

		for (int j = 0; j < yVariants.length(); j++) {
			trans.put(yVariants.charAt(j) + "", "y");
		}

		for (int j = 0; j < iVariants.length(); j++) {
			trans.put(iVariants.charAt(j) + "", "i");
		}

		trans.put("\u0111", "d");
	}

	/**
	 * Keeps each character in its original case when its lowercase form is in trans or template,
	 * and turns every other character into a space. For example, "Ab--c!" becomes "Ab  c " and
	 * then "Ab c". A null value throws.
	 */
	public static String normalize(String value) {
		StringBuilder sb = new StringBuilder();
		String lowValue = value.toLowerCase();
		int l = value.length();

		for (int i = 0; i < l; i++) {
			String ch = String.valueOf(value.charAt(i));
			String lowChar = String.valueOf(lowValue.charAt(i));

			if (trans.containsKey(lowChar) || template.contains(lowChar)) {
				sb.append(ch);
			} else {
				sb.append(' ');
			}
		}
		value = sb.toString();

		return getSlug(value, ' ');
	}

	/**
	 * Skips leading delimiters, then copies the rest while collapsing each run of delimiters to
	 * one. It trims whitespace and drops one trailing delimiter. With '-', "--a--b-" gives "a-b-",
	 * then "a-b". Null or empty input gives an empty string.
	 */
	private static String getSlug(String title, char delimiter) {
		if ((title == null) || title.isEmpty()) {
			return "";
		}

		String newstr = "";

		int len = title.length();

		int i;
		for (i = 0; i < len; i++) {
			if (title.charAt(i) != delimiter) {
				break;
			}
		}

		while (i < len) {
			char ci = title.charAt(i);
			newstr = newstr + ci;
			if (ci == delimiter) {
				while ((i + 1 < len) && (title.charAt(i + 1) == delimiter)) {
					i++;
				}
			}
			i++;
		}

		// trim() also strips spaces, so with ' ' as the delimiter the trailing one is already gone
		// before the check below.
		newstr = newstr.trim();

		if ((!newstr.isEmpty()) && (newstr.charAt(newstr.length() - 1) == delimiter)) {
			newstr = newstr.substring(0, newstr.length() - 1);
		}

		return newstr;
	}

	/**
	 * Lowercases first, then replaces trans characters with their base letter and anything outside
	 * template with the delimiter. For example, "Hello World!" with '-' becomes "hello-world-" and
	 * then "hello-world".
	 */
	public static String removeSign(String value, char delimiter) {
		StringBuilder sb = new StringBuilder();
		value = value.toLowerCase();
		int l = value.length();

		for (int i = 0; i < l; i++) {
			String ch = String.valueOf(value.charAt(i));

			if (trans.containsKey(ch)) {
				sb.append(trans.get(ch));
			} else if (!template.contains(ch)) {
				sb.append(delimiter);
			} else {
				sb.append(ch);
			}
		}
		value = sb.toString();

		return getSlug(value, delimiter);
	}

	/**
	 * Checks each character as written, without lowercasing, so only characters that appear in
	 * trans exactly count.
	 */
	public static boolean hasSign(String value) {
		int l = value.length();

		for (int i = 0; i < l; i++) {
			String ch = String.valueOf(value.charAt(i));

			if (trans.containsKey(ch)) {
				return true;
			}
		}

		return false;
	}
}
