package com.mo9.sdk.opensdk.fragment;

/**
 * Asks for the register SMS code for fragment.requestJson's mobile: 3 (sent) or 1 (error code).
 */
final class PinCodeRequestTask extends RequestTask {

    PinCodeRequestTask(RegisterFragment fragment) {
        super(fragment.activity, "pincode", fragment.requestJson, fragment.handler, 3, 1);
    }
}
