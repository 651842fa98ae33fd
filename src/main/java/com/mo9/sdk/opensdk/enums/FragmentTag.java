package com.mo9.sdk.opensdk.enums;

/**
 * The screens of ContainerActivity. name() is the transaction and back-stack tag.
 */
public enum FragmentTag {
    LOGIN, AUTOLOGIN, REGISTER, ONE_KEY_REGISTER, FORGET_PWD_PHONE, FORGET_PWD_PINCODE
}
