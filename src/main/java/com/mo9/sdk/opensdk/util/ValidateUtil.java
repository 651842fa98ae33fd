package com.mo9.sdk.opensdk.util;

public class ValidateUtil {

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }
}
