package com.galdelin.ntc.entity;

/**
 * An uploaded file as the file server answers it.
 */
public class UploadEntity {
    private String fileId;
    private String fileName;
    private String cosPath;

    /**
     * There are no setters, so an instance holds only what the answer filled in.
     */
    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCosPath() {
        return cosPath;
    }
}
