// Stand-in for AMap location (com.amap.api.location): a fix (position) or an error code, as the SDK reports it.
package com.amap.api.location;

import android.location.Location;

/**
 * A Location with an error code starting at 0 (success), error text starting at "success", and
 * address strings starting empty; the setters only store values.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode;
    private String errorInfo = "success";
    private String aoiName = "";
    private String poiName = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
