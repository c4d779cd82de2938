// Stand-in for AMap location (com.amap.api.location): the device's position is a setting here; receives fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
