package com.mo9.sdk.opensdk.util;

public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null or whitespace only */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
