/*
 * Static helpers that fall back to a default for null or unparsable numbers, and that format longs
 * with comma grouping.
 */
package vn.brisarex.lib.utils;

public class NNumberUtils {
	
	public static long getLong(Long v, long defaultValue) {
		if (v != null) {
			return v;
		}

		return defaultValue;
	}
	
	public static int getInt(Integer v, int defaultValue) {
		if (v != null) {
			return v;
		}

		return defaultValue;
	}

	/**
	 * Any parse failure, including surrounding spaces or overflow, yields the default.
	 */
	public static long getLong(String v, long defaultValue) {
		if (v != null) {
			try {
				return Long.parseLong(v);
			} catch (Exception ex) {
			}
		}

		return defaultValue;
	}

	public static int getInt(String v, int defaultValue) {
		if (v != null) {
			try {
				return Integer.parseInt(v);
			} catch (Exception ex) {
			}
		}

		return defaultValue;
	}
	
	/**
	 * Digits are prepended right to left, with a comma before every fourth character. For example,
	 * 1234567 gives "1,234,567" and -1234 gives "-1,234". Math.abs on each remainder keeps the
	 * digits positive for negative input.
	 */
	public static String normalize(long value){
		if(value == 0){
			return "0";
		}
		
		String s = "";
		long sign = value;
		while(value != 0){
			if((s.length() + 1) %4 == 0){
				s = ","+s;
			}
			
			s = Math.abs(value % 10) + s;
			
			value = value / 10;
		}
		
		return sign < 0 ? "-" + s : s;
	}

}
