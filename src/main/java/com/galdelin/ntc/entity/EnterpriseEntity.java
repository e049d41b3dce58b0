/*
 * Holds one enterprise record for a tenant as plain mutable state: an id, a display name, two
 * image strings and a flag. Each field is read and written through a matching getter and setter
 * that performs no checks. It implements Serializable, so an instance can pass through Java
 * serialization whole.
 */
package com.galdelin.ntc.entity;

import java.io.Serializable;

public class EnterpriseEntity implements Serializable {

    private String tenantId;
    private String enterpriseName;
    private String enterprisePhoto;
    private String enterpriseMiniPhoto;
    /**
     * Starts false until setMainTenant is called, because a boolean field defaults to false; the
     * getter is named isMainTenant, following the JavaBeans naming for booleans.
     */
    private boolean mainTenant;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterprisePhoto() {
        return enterprisePhoto;
    }

    public void setEnterprisePhoto(String enterprisePhoto) {
        this.enterprisePhoto = enterprisePhoto;
    }

    public String getEnterpriseMiniPhoto() {
        return enterpriseMiniPhoto;
    }

    public void setEnterpriseMiniPhoto(String enterpriseMiniPhoto) {
        this.enterpriseMiniPhoto = enterpriseMiniPhoto;
    }

    public boolean isMainTenant() {
        return mainTenant;
    }

    public void setMainTenant(boolean mainTenant) {
        this.mainTenant = mainTenant;
    }
}
