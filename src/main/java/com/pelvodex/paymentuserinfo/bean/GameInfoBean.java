/*
 * Carries the parsed list of the user's gift bags, each entry holding its ids, name, description,
 * claim status and code as strings; it holds data only.
 */
package com.pelvodex.paymentuserinfo.bean;

import java.util.List;

/**
 * The user's gift bags (gameinfolist).
 */
public class GameInfoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A name-based parser such as Gson fills each field from the key of the same name, so renaming
     * a field drops its value.
     */
    public static class ListBean {
        private String gbid;
        private String gbcodeid;
        private String apkid;
        private String giftbagname;
        private String desc;
        /** "0" while the user has not claimed the bag. */
        private String is_status;
        private String giftbagcode;

        public String getGbid() {
            return gbid;
        }

        public String getGbcodeid() {
            return gbcodeid;
        }

        public String getApkid() {
            return apkid;
        }

        public String getGiftbagname() {
            return giftbagname;
        }

        public String getDesc() {
            return desc;
        }

        public String getIs_status() {
            return is_status;
        }

        public String getGiftbagcode() {
            return giftbagcode;
        }
    }
}
