package com.mo9.sdk.opensdk;

import android.content.Context;

import com.ixbetro.util.BasicConfig;

/**
 * The app's mo9 credentials, sent with every account request.
 */
public class Mo9OpenSDK {

    /** The app key (setting mo9_app_key), sent as "appId". */
    public static String getAppKey(Context context) {
        return new BasicConfig(context).getString("mo9_app_key", "");
    }

    /** The merchant id (setting mo9_merchant_id). */
    public static String getMerhcantId(Context context) {
        return new BasicConfig(context).getString("mo9_merchant_id", "");
    }
}
