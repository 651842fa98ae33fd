package com.pelvodex.paymentmain.util;

import com.pelvodex.paymentmain.vo.UserBean;

/**
 * Runtime state of the user centre, set by the host game, the sign-in and the payment.
 */
public class PaymentConstants {
    /** The game's key at the user-centre server. */
    public static String MMY_APPKEY;
    /** Set by sign-in, cleared by logout. */
    public static UserBean NOW_LOGIN_USER;
    public static String MMY_FORUM_URL;
    public static boolean MMY_FORUM_IS_CAN_USE;
    /** Price of the purchase in progress, which a coupon may not exceed; "0" while none is. */
    public static String PRODUCT_PRICE = "0";
    public static String PAY_CODE;
}
