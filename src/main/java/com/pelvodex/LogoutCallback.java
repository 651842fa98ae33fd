package com.pelvodex;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;

/**
 * Ends the float's logout: the user is cleared and the float closed once the server has answered.
 */
public class LogoutCallback implements ResponseCallBack {
    private final FloatUserCenter floatUserCenter;
    private final MessageDialog dialog;

    public LogoutCallback(FloatUserCenter floatUserCenter, MessageDialog dialog) {
        this.floatUserCenter = floatUserCenter;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object t) {
        dialog.dismiss();
        PaymentConstants.NOW_LOGIN_USER = null;
        floatUserCenter.close();
    }

    @Override
    public void onFail(Object t) {
        dialog.dismiss();
        PaymentToast.ToastShort(dialog.getContext(), "注销失败，请检查网络");
    }
}
