/*
 * Exposes reverse geocoding to Flutter over a method channel, one request at a time. onMethodCall
 * validates the arguments and rejects a new call while pendingResult is set. startRegeocode stores
 * the reply, arms a six-second timeout on a main-looper handler and starts the asynchronous
 * search. Whichever of onRegeocodeSearched and the timeout runs first answers the reply and clears
 * pendingResult, so a later one finds it null and does nothing. Detaching drops the reply
 * unanswered and cancels the timeout.
 */
package app.plugins;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class GeocodePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, GeocodeSearch.OnGeocodeSearchListener {
    public MethodChannel channel;
    /**
     * The reply for the request in flight; a non-null value means busy. Every path that answers it
     * sets it back to null.
     */
    public MethodChannel.Result pendingResult;
    public Context context;
    public GeocodeSearch geocodeSearch;
    /**
     * Bound to the main looper, so timeoutRunnable runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the timeout path. It answers an empty map, the same shape a failed search sends, and
     * clears pendingResult so a late search callback is ignored.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingResult != null) {
                pendingResult.success(new HashMap<>());
                pendingResult = null;
            }
        }
    };

    /**
     * Requires a non-null getRegeocodeAddress(), which onRegeocodeSearched checks first. Blank
     * fields are left out, so Dart sees absent keys rather than empty strings. address and
     * description both carry the formatted address. Coordinates come from the original query
     * point, not the returned address, and appear only when the query is present.
     */
    public final Map buildAddressMap(RegeocodeResult result) {
        Map map = new HashMap<>();
        RegeocodeAddress address = result.getRegeocodeAddress();
        LatLonPoint point = result.getRegeocodeQuery() == null ? null : result.getRegeocodeQuery().getPoint();
        putIfNotBlank(map, "country", address.getCountry());
        putIfNotBlank(map, "province", address.getProvince());
        putIfNotBlank(map, "city", address.getCity());
        putIfNotBlank(map, "district", address.getDistrict());
        putIfNotBlank(map, "cityCode", address.getCityCode());
        putIfNotBlank(map, "adCode", address.getAdCode());
        putIfNotBlank(map, "address", address.getFormatAddress());
        putIfNotBlank(map, "description", address.getFormatAddress());
        StreetNumber streetNumber = address.getStreetNumber();
        if (streetNumber != null) {
            putIfNotBlank(map, "street", streetNumber.getStreet());
            putIfNotBlank(map, "streetNumber", streetNumber.getNumber());
        }
        if (point != null) {
            map.put("latitude", point.getLatitude());
            map.put("longitude", point.getLongitude());
        }
        return map;
    }

    /**
     * Whitespace-only values such as "  " are dropped, but kept values are stored untrimmed.
     */
    public final void putIfNotBlank(Map map, String key, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Creates a new GeocodeSearch per request, with this object as listener. pendingResult and the
     * timeout are set before the asynchronous call, so even a fast callback finds the reply to
     * answer. An AMapException from here is handled in onMethodCall, which undoes both.
     */
    public final void startRegeocode(double latitude, double longitude, int radius, MethodChannel.Result result) throws AMapException {
        GeocodeSearch search = new GeocodeSearch(this.context);
        search.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, radius, "autonavi");
        regeocodeQuery.setExtensions("base");
        this.pendingResult = result;
        this.geocodeSearch = search;
        // Answer with an empty map if no result arrives within six seconds.
        this.handler.postDelayed(this.timeoutRunnable, 6000L);
        this.geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.context = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "app.channel.mulazim.regeocode");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (this.channel != null) {
            this.channel.setMethodCallHandler(null);
            this.channel = null;
        }
        this.pendingResult = null;
        this.geocodeSearch = null;
        this.context = null;
        this.handler.removeCallbacks(this.timeoutRunnable);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"reverseGeocode".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // A second call while one is pending gets BUSY instead of replacing the first reply.
        if (this.pendingResult != null) {
            result.error("BUSY", "reverse geocode request is already running", null);
            return;
        }
        // Dart numbers may arrive as Integer or Double, so they are read as Number and converted.
        Number latitude = call.argument("latitude");
        Number longitude = call.argument("longitude");
        if (latitude == null || longitude == null) {
            result.error("ARG_ERROR", "latitude/longitude required", null);
            return;
        }
        Number radius = call.argument("radius");
        try {
            // The radius defaults to 1000 when Dart omits it.
            startRegeocode(latitude.doubleValue(), longitude.doubleValue(), radius != null ? radius.intValue() : 1000, result);
        } catch (AMapException e) {
            // Undoes what startRegeocode may already have stored, so the next request is not
            // refused as BUSY.
            this.pendingResult = null;
            this.handler.removeCallbacks(this.timeoutRunnable);
            result.error("AMAP_ERROR", e.getMessage(), null);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
        // pendingResult is null when the timeout already answered or the plugin detached; the late
        // result is then dropped.
        if (this.pendingResult == null) {
            return;
        }
        // The timeout is cancelled first, so it cannot answer the same reply a second time.
        this.handler.removeCallbacks(this.timeoutRunnable);
        // Any error code other than CODE_AMAP_SUCCESS, or a missing address, answers with an empty map, the
        // same shape the timeout sends.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
            this.pendingResult.success(new HashMap());
            this.pendingResult = null;
        } else {
            this.pendingResult.success(buildAddressMap(result));
            this.pendingResult = null;
        }
    }
}
