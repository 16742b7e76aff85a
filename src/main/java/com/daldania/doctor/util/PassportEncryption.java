package com.daldania.doctor.util;

import java.security.MessageDigest;

/**
 * The "security" value saved with the web-shop login: an MD5 digest (lower-case hex) of the
 * token, the user number and the account id, joined in that order.
 */
public class PassportEncryption {

	public static String getSecurity(String token, String ecUserId, String id) {
		return md5(token + ecUserId + id);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
