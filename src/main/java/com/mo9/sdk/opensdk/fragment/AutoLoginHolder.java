/*
 * Runnable that posts the prepared request to the login endpoint with the fragment's host
 * activity, passing a callback built with this holder.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.util.HttpUtil;

import org.json.JSONObject;

/**
 * Fragment holder: the token login request, answered through AutoLoginCallback.
 */
final class AutoLoginHolder implements Runnable {

    AutoLoginFragment fragment;
    private JSONObject requestJson;

    AutoLoginHolder(AutoLoginFragment fragment, JSONObject requestJson) {
        this.fragment = fragment;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        // fragment.activity is read when the thread runs, after onAttach has set it.
        HttpUtil.post(fragment.activity, "login", requestJson, new AutoLoginCallback(this));
    }
}
