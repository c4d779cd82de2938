// Stand-in for AMap location (com.amap.api.location): the device's position is a setting of this stand-in, the
// System properties "amap.latitude" and "amap.longitude"; without them every request reports a location error.
// Asked for an address, a fix carries that of the nearest place of the AMap search stand-in's place list within
// 1 km (its POI name; also its AOI name within 100 m, where the device stands at that place).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            listener.onLocationChanged(currentLocation());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports on the main thread, as the SDK does: once, or every interval until stopped. */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation currentLocation() {
        AMapLocation fix = new AMapLocation("lbs");
        String lat = System.getProperty("amap.latitude"), lng = System.getProperty("amap.longitude");
        try {
            fix.setLatitude(Double.parseDouble(lat));
            fix.setLongitude(Double.parseDouble(lng));
            fix.setAccuracy(30);
            if (option.isNeedAddress()) {
                address(fix);
            }
        } catch (RuntimeException e) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            fix.setErrorInfo("no position: amap.latitude/amap.longitude not set");
        }
        return fix;
    }

    private static void address(AMapLocation fix) {
        LocalPlaces.Place near = null;
        double best = 1000;
        try {
            for (LocalPlaces.Place p : LocalPlaces.all()) {
                double d = LocalPlaces.distance(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), p.point);
                if (d < best) {
                    best = d;
                    near = p;
                }
            }
        } catch (AMapException e) {
            return; // no place list: a fix without an address
        }
        if (near != null) {
            fix.setAddress(near.province() + near.city() + near.district() + near.street() + near.number() + near.name());
            fix.setPoiName(near.name());
            fix.setAoiName(best <= 100 ? near.name() : "");
        }
    }
}
