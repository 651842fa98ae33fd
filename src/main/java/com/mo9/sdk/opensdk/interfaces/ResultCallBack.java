package com.mo9.sdk.opensdk.interfaces;

/**
 * Set by the caller as ContainerActivity.resultCallBack before it starts ContainerActivity.
 */
public interface ResultCallBack {

    /**
     * @param result JSON text from GetBackIntent.getCallBackResult: resultCode 110001 (success)
     *               with authorizationCode, or 110002 (failure)
     */
    void onFinished(String result);
}
