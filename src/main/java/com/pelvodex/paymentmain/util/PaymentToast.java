/*
 * Shows the text as a short Android toast in the given context.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.widget.Toast;

public class PaymentToast {
    public static void ToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
