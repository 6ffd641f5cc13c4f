package com.ss.union.game.sdk.base.utils;

/**
 * Display length of a string: a CJK character counts 2, any other character 1.
 */
public class StringLengthUtils {

    public static int getCharLength(String s) {
        return getLength(s, s.length());
    }

    /**
     * The end index of the longest prefix of s whose length is within max.
     */
    public static int getCutIndex(String s, int max) {
        int index = 0;
        while (index < s.length() && getLength(s, index + 1) <= max) {
            index++;
        }
        return index;
    }

    private static int getLength(String s, int end) {
        int length = 0;
        for (int i = 0; i < end; i++) {
            char c = s.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return length;
    }
}
