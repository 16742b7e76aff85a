package com.daldania.doctor.util;

/**
 * Drops emoji from text the server stores: characters outside the basic plane (surrogate pairs),
 * the dingbat and misc-symbol blocks, and variation selectors.
 */
public class EmojiFilter {

	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
					|| (c >= 0xFE00 && c <= 0xFE0F)) {
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
