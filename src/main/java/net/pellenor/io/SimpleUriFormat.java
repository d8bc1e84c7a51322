package net.pellenor.io;

import java.nio.charset.StandardCharsets;

/**
 * Turns a file path or file URI string into valid URI text: backslashes become slashes, and every
 * character a URI path may not hold (spaces, quotes, brackets, "#", "?", non-ASCII, ...) is
 * percent-encoded in UTF-8. Escapes already present ("%20") are kept as they are.
 */
public class SimpleUriFormat {

	private static final String ALLOWED_PUNCTUATION = "-._~:/@!$&'()*+,;=%";

	public String format(String uriString) {
		StringBuilder result = new StringBuilder();
		// Works on UTF-8 bytes, so "é" becomes "%C3%A9", one escape per byte.
		for (byte b : uriString.replace('\\', '/').getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// c < 0x80 keeps isLetterOrDigit from passing Latin-1 letters such as 0xE9.
			if (c < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED_PUNCTUATION.indexOf(c) >= 0)) {
				result.append((char) c);
			} else {
				result.append('%').append(String.format("%02X", c));
			}
		}
		return result.toString();
	}
}
