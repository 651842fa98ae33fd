package com.mo9.sdk.opensdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mo9.sdk.opensdk.util.ResourceUtil;

/**
 * The SDK's one loading dialog: created with a message, shown, dismissed.
 */
public class CustomProgressDialog extends Dialog {

    private static CustomProgressDialog dialog;

    private CustomProgressDialog(Context context, String message) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "mo9_progress_dialog"));
        ((TextView) findViewById(ResourceUtil.getId(context, "mo9_tv_loading_msg"))).setText(message);
        setCancelable(false);
    }

    /** Replaces the dialog by a new one with this message. */
    public static void createLoadingDialog(Context context, String message) {
        dismissDialog();
        dialog = new CustomProgressDialog(context, message);
    }

    public static void showDialog() {
        dialog.show();
    }

    /** Does nothing when no dialog was created. */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
