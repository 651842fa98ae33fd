package com.pelvodex;

import android.content.Context;

/**
 * The message box the float shows while it logs out.
 */
public class MessageDialog extends LoadingDialog {
    public MessageDialog(Context context) {
        super(context);
    }
}
