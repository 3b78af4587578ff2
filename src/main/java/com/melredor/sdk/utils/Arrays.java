package com.melredor.sdk.utils;

public class Arrays {

	/**
	 * Whether the array holds an element equal to the value.
	 */
	public static boolean contain(String[] array, String value) {
		// A null array or element throws; a null value never matches.
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
