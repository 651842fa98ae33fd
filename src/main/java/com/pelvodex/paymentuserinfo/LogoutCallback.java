package com.pelvodex.paymentuserinfo;

import com.pelvodex.LoadingDialog;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;

/**
 * Ends the window's logout: the user is cleared and the window closed once the server has answered.
 */
public class LogoutCallback implements ResponseCallBack {
    private final WindowActivity activity;
    private final LoadingDialog dialog;

    public LogoutCallback(WindowActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object t) {
        dialog.dismiss();
        PaymentConstants.NOW_LOGIN_USER = null;
        activity.closeWindow();
    }

    @Override
    public void onFail(Object t) {
        dialog.dismiss();
        PaymentToast.ToastShort(activity, "注销失败，请检查网络");
    }
}
