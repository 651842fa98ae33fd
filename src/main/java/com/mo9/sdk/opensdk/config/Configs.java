package com.mo9.sdk.opensdk.config;

import android.content.Context;

import com.ixbetro.util.BasicConfig;

/**
 * Settings and shared state of the mo9 SDK.
 */
public class Configs {

    /** Epoch ms until which the register SMS-code button stays locked. */
    public static long PINCODEUNABLETIME_REGISTER;

    /** Base URL of the mo9 account API (setting mo9_base_url). */
    public static String getBaseUrl(Context context) {
        return new BasicConfig(context).getString("mo9_base_url", "");
    }
}
