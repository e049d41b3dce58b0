package com.galdelin.ntc.entity;

/**
 * The version check's answer: whether a newer version is out, and if so what it brings, where to
 * get it and whether it must be installed.
 */
public class AppUpdateEntity {
    private boolean hasUpdate;
    private String versionName;
    private String content;
    private String downloadUrl;
    /**
     * When true, the update dialog hides its cancel button. LaunchActivityTest checks this.
     */
    private boolean forceUpdate;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    /**
     * Opened with ACTION_VIEW when the user accepts the update.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
