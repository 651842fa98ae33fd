/*
 * Converts dp to pixels for the float menu. Both methods pass their arguments to
 * PaymentScreenUtil.dip2Px in its order, so they give the same result.
 */
package com.pelvodex.paymentuserinfo.floatmenu;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentScreenUtil;

public class DensityUtil {
    public static int dip2px(int dp, Context context) {
        return PaymentScreenUtil.dip2Px(context, dp);
    }

    public static int dp2px(int dp, Context context) {
        return PaymentScreenUtil.dip2Px(context, dp);
    }
}
