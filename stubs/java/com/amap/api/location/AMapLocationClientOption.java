/* Stand-in for the AMap location SDK's AMapLocationClientOption: one fix or continuous, with or without an address. */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean once, needAddress = true;

    public enum AMapLocationPurpose { SignIn }

    /** As in the SDK, the sign-in scene asks for a single fix. */
    public void setLocationPurpose(AMapLocationPurpose purpose) {
        once = true;
    }

    public void setOnceLocation(boolean once) {
        this.once = once;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
