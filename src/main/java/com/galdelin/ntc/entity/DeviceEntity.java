package com.galdelin.ntc.entity;

/**
 * A device of the device list.
 */
public class DeviceEntity {
    /**
     * All four fields are strings as the server sends them, ids included.
     */
    private String deviceId;
    private String deviceName;
    private String deviceCode;
    private String onlineStatus;
}
