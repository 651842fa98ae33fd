package com.pelvodex.paymentmain.vo;

/**
 * The signed-in user, as the sign-in answer gives it, with the password entered.
 */
public class UserBean {
    private String name;
    private String pass;
    private String uid;
    private String avator;

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUid() {
        return uid;
    }

    public String getAvator() {
        return avator;
    }
}
