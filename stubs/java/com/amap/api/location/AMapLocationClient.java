// Stand-in for AMap location (com.amap.api.location): the device's position is a setting of this stand-in, the
// System properties "amap.latitude" and "amap.longitude"; without them every request reports a location error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    private static AMapLocation currentLocation() {
        AMapLocation fix = new AMapLocation("lbs");
        String lat = System.getProperty("amap.latitude"), lng = System.getProperty("amap.longitude");
        try {
            fix.setLatitude(Double.parseDouble(lat));
            fix.setLongitude(Double.parseDouble(lng));
            fix.setAccuracy(30);
        } catch (RuntimeException e) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            fix.setErrorInfo("no position: amap.latitude/amap.longitude not set");
        }
        return fix;
    }
}
