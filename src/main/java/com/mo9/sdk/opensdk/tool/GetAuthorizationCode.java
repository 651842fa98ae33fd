package com.mo9.sdk.opensdk.tool;

import org.json.JSONObject;

public class GetAuthorizationCode {

    /** The answer's authorizationCode, or null when it has none. */
    public static String getAuthorizationCode(JSONObject result) {
        if (result.isNull("authorizationCode")) {
            return null;
        }
        return result.optString("authorizationCode", null);
    }
}
