/*
 * Splits text into tokens: each run of characters below 256 becomes a LATIN token, each Han
 * character a PINYIN token transliterated by ICU into uppercase ASCII, and any other character an
 * UNKNOWN token. Spaces end a Latin run and are not kept. The single instance is created on the
 * first call to the synchronized getInstance and reused after that.
 */
package com.PRIRINO.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音：把文字切成若干段，连续的拉丁字符为一段，每个汉字为一段（附带拼音），
 * 其余字符各为一段（类型 UNKNOWN），空格只作分隔。拼音由系统的 ICU 转写完成。
 */
public class MSHanziToPinyin {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		/** 类型：LATIN、PINYIN 或 UNKNOWN */
		public int type;
		/** 原文 */
		public String source;
		/** 拼音（大写）；LATIN 和 UNKNOWN 时与原文相同 */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static MSHanziToPinyin sInstance;

	private final Transliterator transliterator;

	private MSHanziToPinyin() {
		// Transform chain: Han to Latin using the Names variant, then accents stripped to plain
		// ASCII, then everything uppercased.
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
	}

	public static synchronized MSHanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new MSHanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == ' ') {
				addLatin(tokens, latin);
			} else if (c < 256) {
				latin.append(c);
			} else {
				addLatin(tokens, latin);
				String source = String.valueOf(c);
				// Checked one char at a time, so a character stored as a surrogate pair becomes
				// two UNKNOWN tokens.
				if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
					tokens.add(new Token(Token.PINYIN, source, transliterator.transliterate(source)));
				} else {
					tokens.add(new Token(Token.UNKNOWN, source, source));
				}
			}
		}
		// Flushes the Latin run that may still be open at the end of the input.
		addLatin(tokens, latin);
		return tokens;
	}

	private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			String s = latin.toString();
			tokens.add(new Token(Token.LATIN, s, s));
			// Cleared so the builder can collect the next run.
			latin.setLength(0);
		}
	}
}
