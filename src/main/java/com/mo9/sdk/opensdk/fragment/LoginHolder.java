/*
 * Runnable run on the thread that LoginFragment.login starts. It posts the prepared request to the
 * login endpoint with the fragment's host activity and a LoginCallback built with this holder.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.util.HttpUtil;

import org.json.JSONObject;

/**
 * Fragment holder: the password-login request, answered through LoginCallback.
 */
final class LoginHolder implements Runnable {

    LoginFragment fragment;
    private JSONObject requestJson;

    LoginHolder(LoginFragment fragment, JSONObject requestJson) {
        this.fragment = fragment;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        HttpUtil.post(fragment.activity, "login", requestJson, new LoginCallback(this));
    }
}
