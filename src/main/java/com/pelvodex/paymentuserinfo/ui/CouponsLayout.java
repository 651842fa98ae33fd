/*
 * Reuses ActivityLayout's request and display with the coupon list path and replaces only the
 * adapter. Once xsta is 1, the whole answer is parsed with Gson into CouponBean, and its data's
 * list goes to CouponAdapter.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.pelvodex.CouponAdapter;
import com.pelvodex.paymentpay.vo.CouponBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab page of the user's coupons, shown with CouponAdapter.
 */
public class CouponsLayout extends ActivityLayout {
    public CouponsLayout(Context context) {
        super(context, "/user/game/couponlist");
    }

    @Override
    protected ListAdapter createAdapter(String data) throws JSONException {
        if (new JSONObject(data).getInt("xsta") != 1) {
            return null;
        }
        return new CouponAdapter(getContext(), new Gson().fromJson(data, CouponBean.class).getData().getLists());
    }
}
