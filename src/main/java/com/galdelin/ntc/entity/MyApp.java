/*
 * Carries the data for one app entry as plain mutable fields. Each field is read and written
 * through a getter and setter that store and return the value unchanged, with no validation and no
 * defaults beyond Java's own. Unlike EnterpriseEntity, it does not implement Serializable, so it
 * cannot go through Java serialization as it stands.
 */
package com.galdelin.ntc.entity;

public class MyApp {

    /**
     * appId and mobileType are primitive ints, so an unset instance reports 0 for them rather than
     * null, while every String field reports null.
     */
    private int appId;
    private String appCode;
    private String appName;
    private String appIcos;
    private String mobilePath;
    private int mobileType;
    private String mobileIconPath;
    private String desc;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcos() {
        return appIcos;
    }

    public void setAppIcos(String appIcos) {
        this.appIcos = appIcos;
    }

    public String getMobilePath() {
        return mobilePath;
    }

    public void setMobilePath(String mobilePath) {
        this.mobilePath = mobilePath;
    }

    public int getMobileType() {
        return mobileType;
    }

    public void setMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    public String getMobileIconPath() {
        return mobileIconPath;
    }

    public void setMobileIconPath(String mobileIconPath) {
        this.mobileIconPath = mobileIconPath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
