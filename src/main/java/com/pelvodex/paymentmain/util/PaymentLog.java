/*
 * Logs through Android's Log: i writes info text under the tag PaymentLog, and E writes an
 * exception with its stack trace under the given tag.
 */
package com.pelvodex.paymentmain.util;

import android.util.Log;

public class PaymentLog {
    private static final PaymentLog INSTANCE = new PaymentLog();

    public static PaymentLog getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        Log.i("PaymentLog", String.valueOf(msg));
    }

    public void E(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
