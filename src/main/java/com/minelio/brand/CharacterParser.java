package com.minelio.brand;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin, for the A-Z brand list and its search: "贝因美" gives
 * "beiyinmei". Other characters are kept as they are, so "Aptamil" stays "Aptamil".
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * ICU's Han to Latin rules, then without tone marks.
     */
    private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of text, lower case and without spaces between syllables. Each run of Chinese
     * characters is converted as a whole, so a word gets its reading in context.
     */
    public synchronized String getSelling(String text) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            while (i < text.length() && isHan(text.charAt(i))) {
                i++;
            }
            if (i > start) {
                result.append(toPinyin.transliterate(text.substring(start, i)).replace(" ", ""));
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
