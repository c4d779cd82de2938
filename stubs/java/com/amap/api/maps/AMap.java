// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): the map's state: camera, markers, lines. Camera moves finish on the main looper after their duration
// (a newer move replaces a pending one) and are then reported to the camera listener.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private Runnable pendingMove;

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    /**
     * Every added marker is returned, whatever the camera shows, unlike AMap, which gives only the
     * markers inside the visible map area.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 250, null); }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        CameraPosition to = resolve(update);
        // A newer move drops the pending one without calling that move's callback onCancel, which
        // AMap calls when a camera animation is cancelled before it ends.
        if (pendingMove != null) handler.removeCallbacks(pendingMove);
        pendingMove = () -> {
            pendingMove = null;
            camera = to;
            if (cameraListener != null) {
                cameraListener.onCameraChange(to);
                cameraListener.onCameraChangeFinish(to);
            }
            if (callback != null) callback.onFinish();
        };
        handler.postDelayed(pendingMove, durationMs);
    }

    /** Bounds: centre of the box, the largest zoom (3..20, 256 px tiles) at which it fits the view less padding. */
    private CameraPosition resolve(CameraUpdate u) {
        if (u.bounds == null) return new CameraPosition(u.target, Math.max(3, Math.min(20, u.zoom)), 0, 0);
        LatLngBounds b = u.bounds;
        double w = Math.max(1, (view.getWidth() > 0 ? view.getWidth() : 1080) - 2 * u.padding);
        double h = Math.max(1, (view.getHeight() > 0 ? view.getHeight() : 1080) - 2 * u.padding);
        double dx = Math.toRadians(b.northeast.longitude - b.southwest.longitude);
        double dy = mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude);
        double zoom = Math.min(log2(w * 2 * Math.PI / (256 * dx)), log2(h * 2 * Math.PI / (256 * dy)));
        LatLng centre = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(20, zoom)), 0, 0);
    }

    private static double mercatorY(double lat) { return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)); }

    private static double log2(double v) { return Math.log(v) / Math.log(2); }

    void destroy() {
        if (pendingMove != null) handler.removeCallbacks(pendingMove);
        markers.clear();
        polylines.clear();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
