package com.pelvodex.paymentuserinfo.bean;

/**
 * Answer of a claim: xsta 1 with the gift code in data_code, or 0 with the reason in message.
 */
public class AmountreportBean {
    private int xsta;
    private String message;
    private String data_code;

    public int getXsta() {
        return xsta;
    }

    public String getMessage() {
        return message;
    }

    public String getData_code() {
        return data_code;
    }
}
