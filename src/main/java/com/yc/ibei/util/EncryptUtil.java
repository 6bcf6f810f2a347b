/*
 * URL-encodes text in gb2312 into a form that uses | instead of % and lowercase escapes, and
 * decodes such text back.
 */
package com.yc.ibei.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 采用的gb2312编码
 */
public class EncryptUtil {
	private static final String DEFAULT_CODE = "gb2312";

	/**
	 * encode by Encoder
	 * 
	 * @param str
	 * @return string
	 */
	public static String encode(String str) {
		if (str != null) {
			try {
				// Parentheses survive unescaped. ( becomes ---, which the encoder leaves alone. )
				// becomes three spaces, which the encoder turns into +++. For example, a(b) →
				// a---b+++ → a(b). The whole result is lowercased.
				return URLEncoder.encode(str.replace("(", "---").replace(")", "   "), DEFAULT_CODE).toLowerCase().replace("%", "|").replace("---", "(").replace("+++", ")");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Null input or an encoding failure gives an empty string.
		return "";
	}

	/**
	 * decode by Decoder
	 * 
	 * @param str
	 * @return string
	 */
	public static String decode(String str) {
		if (str != null) {
			try {
				return URLDecoder.decode(str.replace("|", "%"), DEFAULT_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
