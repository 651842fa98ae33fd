package com.pelvodex.paymentmain.business;

/**
 * Answer of a request: onSuccess gets the response body as a String, onFail the error.
 */
public interface ResponseCallBack {
    void onSuccess(Object t);

    void onFail(Object t);
}
