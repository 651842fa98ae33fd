package com.mo9.sdk.opensdk.fragment;

import org.json.JSONObject;

/**
 * Quick login with the saved mobile: 110001 or 110002 to the WelcomeFragment's handler.
 */
final class WelcomeLoginTask extends RequestTask {

    WelcomeLoginTask(WelcomeFragment fragment, JSONObject requestJson) {
        super(fragment.containerActivity, "onekey", requestJson, fragment.handler, 110001, 110002);
    }
}
