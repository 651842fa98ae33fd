package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.ApiConfig;
import com.pelvodex.paymentmain.util.PaymentConstants;

/**
 * Account requests of the user centre: sign-in and logout.
 */
public class AccountFactory {
    private final Context context;

    private AccountFactory(Context context) {
        this.context = context;
    }

    public static AccountFactory createFactory(Context context) {
        return new AccountFactory(context);
    }

    /**
     * Answers {xsta, message} and, when xsta is 1, the user's name, uid and avator.
     */
    public void login(String account, String password, ResponseCallBack callBack) {
        RequestFactory.createRequestFactory().request(context, ApiConfig.BASE_URL + "/user/login",
                new String[]{"appkey", "account", "password"}, new String[]{PaymentConstants.MMY_APPKEY, account, password}, callBack);
    }

    public void loginOut(String userName, ResponseCallBack callBack) {
        RequestFactory.createRequestFactory().request(context, ApiConfig.BASE_URL + "/user/logout",
                new String[]{"appkey", "name"}, new String[]{PaymentConstants.MMY_APPKEY, userName}, callBack);
    }
}
