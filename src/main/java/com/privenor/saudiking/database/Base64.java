package com.privenor.saudiking.database;

/**
 * Base64 decoding of the server replies, handed on to android.util.Base64.
 */
public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
