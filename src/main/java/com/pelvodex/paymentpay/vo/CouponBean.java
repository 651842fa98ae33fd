/*
 * Carries the parsed coupon answer: a data object whose lists holds one entry per coupon, with its
 * text, expiry, status and amount as strings, plus a local selection flag.
 */
package com.pelvodex.paymentpay.vo;

import java.util.List;

/**
 * The user's coupons: data.lists.
 */
public class CouponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String desc;
            /** Expiry date. */
            private String date;
            /** "0" usable, "1" used, "2" expired. */
            private String status;
            /** The amount, a number. */
            private String coupon;
            /** Selected in the list; local state. */
            private transient boolean click;

            public String getDesc() {
                return desc;
            }

            public String getDate() {
                return date;
            }

            public String getStatus() {
                return status;
            }

            /**
             * The amount is text and must be parsed before any numeric comparison.
             */
            public String getCoupon() {
                return coupon;
            }

            /**
             * click is transient, so Java serialization and Gson's defaults skip it, and a parsed
             * coupon starts unselected.
             */
            public boolean isClick() {
                return click;
            }

            public void setClick(boolean click) {
                this.click = click;
            }
        }
    }
}
