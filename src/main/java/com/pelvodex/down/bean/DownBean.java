package com.pelvodex.down.bean;

import java.io.File;

/**
 * One file to download: where it comes from, where it goes and how the last attempt ended.
 * Error types: 0 an exception, 1 the server refused the link, 2 the download was hijacked,
 * 3 a part could not be fetched.
 */
public class DownBean {
    private String id;
    private int dataType;
    private String link;
    private String afterJumpLink;
    private File saveFile;
    private long size;
    private int errorType;
    private int restNumber;

    /** restNumber: how many times a failed download is tried again. */
    public DownBean(String id, int dataType, String link, int restNumber) {
        this.id = id;
        this.dataType = dataType;
        this.link = link;
        this.restNumber = restNumber;
    }

    public String getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAfterJumpLink(String afterJumpLink) {
        this.afterJumpLink = afterJumpLink;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getRestNumber() {
        return restNumber;
    }

    public void setRestNumber(int restNumber) {
        this.restNumber = restNumber;
    }
}
