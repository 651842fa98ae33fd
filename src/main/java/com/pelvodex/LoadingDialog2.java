package com.pelvodex;

import android.content.Context;

/**
 * A spinner with no text, shown while requests run.
 */
public class LoadingDialog2 extends LoadingDialog {
    public LoadingDialog2(Context context) {
        super(context);
    }
}
