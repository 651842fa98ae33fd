/*
 * Starts a payment. It copies the pay channel's event data, adds every field of the game's JSON
 * order to the copy as a string, and passes the result to the pay handler.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 调用支付：游戏的订单(money, gold, refId, id, productId, productName)加上充值通道交给支付处理
 */
public class PayListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        // A copy, so the order does not land in the pay-channel cache.
        EventArgs args = MofangAPI.getPayDelegate().getPayChannel().clone();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers into text, so {"money":6} adds the string 6.
                args.addEventData(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.e("PayListener", "params:" + params, e);
            // Malformed JSON stops here, so the pay handler is not called for that order.
            return "";
        }
        MofangAPI.getPayHandler().onPay(args);
        return "";
    }
}
