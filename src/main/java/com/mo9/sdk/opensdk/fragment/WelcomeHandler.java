package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * Quick login result: a code is reported to the caller; a failure, or 1 (no network), shows the
 * login screen.
 */
final class WelcomeHandler extends Handler {

    private WelcomeFragment fragment;

    WelcomeHandler(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        CustomProgressDialog.dismissDialog();
        if (msg.what == 110001 && msg.obj != null) {
            fragment.containerActivity.report(110001, (String) msg.obj);
        } else {
            fragment.containerActivity.addFragmentByNoBackstack(new LoginFragment(), FragmentTag.LOGIN);
        }
    }
}
