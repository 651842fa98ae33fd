package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;

/** Decides what follows a failed download. */
public class ExceptionDecision {
    /** Starts the download again while its rest number allows, counting it down; true when it did. */
    public static boolean reconnect(Downloader downloader) {
        DownBean bean = downloader.getTask().getDownBean();
        if (bean.getRestNumber() <= 0) {
            return false;
        }
        bean.setRestNumber(bean.getRestNumber() - 1);
        downloader.L(downloader.getId() + " 号下载器重连，剩余次数：" + bean.getRestNumber());
        downloader.start();
        return true;
    }
}
