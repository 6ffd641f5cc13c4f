package com.ss.union.game.sdk.base.utils;

/**
 * Display length of a string: a CJK character counts 2, any other character 1.
 */
public class StringLengthUtils {

    /**
     * A null s throws NullPointerException; "" gives 0.
     */
    public static int getCharLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += getCharLength(s.charAt(i));
        }
        return length;
    }

    /**
     * The end index of the longest prefix of s whose length is within max.
     */
    public static int getCutIndex(String s, int max) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += getCharLength(s.charAt(i));
            // For example, "ab中" with max 3 sums to 1, 2, then 4, so 2 is returned and "ab" is
            // kept.
            if (length > max) {
                return i;
            }
        }
        return s.length();
    }

    private static int getCharLength(char c) {
        // Only U+4E00 to U+9FA5 count double; other wide characters count 1.
        return (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
    }
}
