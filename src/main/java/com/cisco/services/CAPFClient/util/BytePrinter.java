package com.cisco.services.CAPFClient.util;

/**
 * Prints bytes as upper-case hex, two digits a byte: {127, 0, 0, 1} gives "7F000001".
 */
public final class BytePrinter {

	private BytePrinter() {}

	public static String getStringFromBytes(byte[] bytes) {
		// An empty array gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Shifting and then masking with 0xF drops the sign bits, so the byte -1 gives "FF"
			// and 127 gives "7F".
			sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16)));
		}
		return sb.toString();
	}
}
