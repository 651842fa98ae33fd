/*
 * Holds the details of one gift bag, all as strings, read only through getters. Neither class has
 * setters or constructor parameters, and no code in them assigns a field. So each getter returns
 * null until the fields are filled from outside these classes.
 */
package com.pelvodex.paymentuserinfo.bean;

/**
 * One gift bag's details (giftbagdetails); here "list" is a single object.
 */
public class GiftbagdetailsBean {
    /**
     * Stays null until filled, and getList returns it as is, so callers must check for null before
     * reading the details.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    /**
     * Every value is kept as a string, status and rate included, so any number or flag must be
     * parsed by the caller.
     */
    public static class ListBean {
        private String icon;
        private String giftbagname;
        private String appname;
        /** Share of the codes handed out, such as "37.5%". */
        private String rate;
        private String desc;
        private String condition;
        private String date;
        private String is_status;
        private String giftbagcode;

        public String getIcon() {
            return icon;
        }

        public String getGiftbagname() {
            return giftbagname;
        }

        public String getAppname() {
            return appname;
        }

        public String getRate() {
            return rate;
        }

        public String getDesc() {
            return desc;
        }

        public String getCondition() {
            return condition;
        }

        public String getDate() {
            return date;
        }

        public String getIs_status() {
            return is_status;
        }

        public String getGiftbagcode() {
            return giftbagcode;
        }
    }
}
