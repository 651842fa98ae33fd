/*
 * Builds the register request from the fragment's inputs and hands it to RequestTask. Replies
 * reach the fragment's handler as 2 or 1.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.Mo9OpenSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the typed phone with its SMS code: 2 (authorization code) or 1 (error code).
 */
final class RegisterTask extends RequestTask {

    RegisterTask(RegisterFragment fragment) {
        super(fragment.activity, "register", request(fragment), fragment.handler, 2, 1);
    }

    /**
     * Runs while the task is being constructed, so the inputs are read on the constructing thread,
     * not on the request thread.
     */
    private static JSONObject request(RegisterFragment fragment) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", fragment.phoneInput.getText().toString());
            // Only the SMS code is trimmed; the mobile is sent exactly as typed.
            json.put("pinCode", fragment.pinCodeInput.getText().toString().trim());
            json.put("platform", "android");
            json.put("appId", Mo9OpenSDK.getAppKey(fragment.activity));
            json.put("merchantId", Mo9OpenSDK.getMerhcantId(fragment.activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
