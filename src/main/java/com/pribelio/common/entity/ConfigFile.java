package com.pribelio.common.entity;

/**
 * A configuration file the app keeps locally, listed with its md5 so the server can tell whether
 * it changed.
 */
public class ConfigFile {
    private String fileName;
    private String fileMd5;
    private String fileUrl;
    private int needUpdate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }
}
