/*
 * Shows the signed-in user's name on the account layout; NOW_LOGIN_USER must be set before this
 * screen starts, since it is read without a null check.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvodex.ResourceUtil2;
import com.pelvodex.paymentmain.util.PaymentConstants;

/**
 * Account screen: the signed-in user's name.
 */
public class PaymentCenterMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayoutId("paycenter_main"));
        ((TextView) findViewById(ResourceUtil2.getViewId("tv_user_name"))).setText(PaymentConstants.NOW_LOGIN_USER.getName());
    }
}
