package com.mo9.sdk.opensdk.tool;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result handed to the caller: 110001 (success) with the authorization code, or 110002.
 */
public class GetBackIntent {

    /** The data of setResult(210001, ...): extras resultCode and authorizationCode. */
    public static Intent getIntent(int code, String authCode) {
        Intent intent = new Intent();
        intent.putExtra("resultCode", code);
        intent.putExtra("authorizationCode", authCode);
        return intent;
    }

    /** The value of resultCallBack.onFinished: {"resultCode":..., "authorizationCode":...}. */
    public static String getCallBackResult(int code, String authCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("authorizationCode", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
