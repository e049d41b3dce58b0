/* Stand-in for the AMap location SDK's AMapLocation: a platform Location with an error code and Geocoder address fields. */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String detail = "", address = "", country = "", province = "", city = "", district = "", street = "", streetNum = "", adCode = "";

    AMapLocation(int errorCode, String detail) {
        super("");
        this.errorCode = errorCode;
        this.detail = detail;
    }

    AMapLocation(Location location, Address a) {
        super(location);
        if (a == null) return;
        address = a.getMaxAddressLineIndex() < 0 ? "" : a.getAddressLine(0);
        country = a.getCountryName();
        province = a.getAdminArea();
        city = a.getLocality();
        district = a.getSubLocality();
        street = a.getThoroughfare();
        streetNum = a.getSubThoroughfare();
        // The postal code from Geocoder fills adCode here, whereas the SDK's adCode is an
        // administrative division code, so the two values differ in kind.
        adCode = a.getPostalCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocationDetail() {
        return detail;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** The platform has no telephone city code. */
    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return adCode;
    }
}
