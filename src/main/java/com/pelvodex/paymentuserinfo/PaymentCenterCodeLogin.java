/*
 * Shows the login layout and, on the button, sends the account and password through
 * AccountFactory. The answer arrives on the main thread. An xsta of 1 stores the parsed user with
 * the typed password and finishes the screen; other xsta values show the server's message, and a
 * network failure shows a toast.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelvodex.ResourceUtil2;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONObject;

/**
 * Sign-in screen (account and password). A signed-in user becomes NOW_LOGIN_USER and the screen
 * closes.
 */
public class PaymentCenterCodeLogin extends Activity {
    private EditText accountEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayoutId("paycenter_login"));
        accountEt = (EditText) findViewById(ResourceUtil2.getViewId("et_account"));
        passwordEt = (EditText) findViewById(ResourceUtil2.getViewId("et_password"));
        findViewById(ResourceUtil2.getViewId("btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the account is trimmed; spaces in the password are sent as typed.
        final String account = accountEt.getText().toString().trim();
        final String password = passwordEt.getText().toString();
        AccountFactory.createFactory(this).login(account, password, new ResponseCallBack() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject json = new JSONObject((String) t);
                    // A body that is not JSON or lacks xsta throws, is only logged, and leaves the
                    // screen open with no message.
                    if (json.getInt("xsta") != 1) {
                        PaymentToast.ToastShort(PaymentCenterCodeLogin.this, json.optString("message"));
                        return;
                    }
                    // Gson reads the same body again, filling name, uid and avator from top-level
                    // keys of those names.
                    UserBean user = new Gson().fromJson((String) t, UserBean.class);
                    user.setPass(password);
                    PaymentConstants.NOW_LOGIN_USER = user;
                    finish();
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterCodeLogin", e);
                }
            }

            @Override
            public void onFail(Object t) {
                PaymentToast.ToastShort(PaymentCenterCodeLogin.this, "登录失败，请检查网络");
            }
        });
    }
}
