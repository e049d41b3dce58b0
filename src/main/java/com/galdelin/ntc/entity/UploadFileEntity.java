package com.galdelin.ntc.entity;

import java.io.File;

/**
 * One file of a multi-upload: where it is, its compressed copy, how often its upload was tried and
 * the server's answer ("" until it has one).
 */
public class UploadFileEntity {
    private String filePath;
    /**
     * The compressed copy, which can differ from the file at filePath.
     */
    private File file;
    /**
     * Starts at 0, and nothing in this class bounds it.
     */
    private int uploadTimes;
    /**
     * Starts as "" rather than null, so a file with no answer yet reads as empty.
     */
    private String responseJson = "";

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getUploadTimes() {
        return uploadTimes;
    }

    public void setUploadTimes(int uploadTimes) {
        this.uploadTimes = uploadTimes;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }
}
