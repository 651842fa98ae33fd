package com.mo9.sdk.opensdk.interfaces;

import org.json.JSONObject;

/**
 * Answer of a request to the mo9 account API, called on the request's thread.
 */
public interface HttpCallback {

    /** The server answered with result "success". */
    void success(JSONObject result);

    /** The server answered with an error code, or "network" when no answer came. */
    void failed(String errorCode);
}
