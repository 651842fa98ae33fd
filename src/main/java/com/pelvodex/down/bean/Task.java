package com.pelvodex.down.bean;

/** A download task: the file it fetches. */
public class Task {
    private final DownBean downBean;

    public Task(DownBean downBean) {
        this.downBean = downBean;
    }

    public DownBean getDownBean() {
        return downBean;
    }
}
