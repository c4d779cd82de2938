/*
 * Exposes nearby place search to Flutter over a method channel. onMethodCall fills defaults and
 * calls searchPois, which builds a keyword query bounded by a circle around the point and starts
 * an asynchronous search. A new request replaces the pending one, and the older reply is answered
 * with an empty list. A wrapper listener forwards results only from the search held in poiSearch,
 * so a superseded search cannot answer the newer reply. onPoiSearched turns each item into a map
 * for Dart.
 */
package app.plugins;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PoiSearch.OnPoiSearchListener {
    public MethodChannel channel;
    public Context context;
    /**
     * The reply for the newest request; each new search answers the previous value before
     * replacing it.
     */
    public MethodChannel.Result pendingResult;
    /**
     * The identity of the latest search. The wrapper listener compares against it to drop results
     * from superseded searches.
     */
    public PoiSearch poiSearch;

    /**
     * Empty type and city strings leave only the keyword and the circular bound to narrow the
     * search. If the PoiSearch constructor throws, the earlier pending reply and search stay
     * untouched.
     */
    public final void searchPois(double latitude, double longitude, int radius, int pageSize, String keyword, MethodChannel.Result result) throws AMapException {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(pageSize);
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(latLonPoint, radius, true);
        final PoiSearch search = new PoiSearch(this.context, query);
        search.setBound(searchBound);
        // A wrapper is used instead of this object, so a result is forwarded only while this
        // search is still the current one.
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                if (PoiSearchPlugin.this.poiSearch == search) {
                    PoiSearchPlugin.this.onPoiSearched(poiResult, errorCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int errorCode) {
            }
        });
        // Answers the superseded request with an empty list, so its Dart call completes instead of
        // waiting.
        if (this.pendingResult != null) {
            this.pendingResult.success(new ArrayList());
        }
        // Both fields are stored before searchPOIAsyn, so the callback can find the reply and the
        // matching search.
        this.pendingResult = result;
        this.poiSearch = search;
        search.searchPOIAsyn();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Keeps the application context for creating searches and registers this object as the
        // channel's call handler.
        this.context = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "app.channel.mulazim.poi");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (this.channel != null) {
            this.channel.setMethodCallHandler(null);
            this.channel = null;
        }
        this.pendingResult = null;
        this.poiSearch = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("searchNearbyPOIs".equals(call.method)) {
            Number latArg = call.argument("lat");
            Number lngArg = call.argument("lng");
            if (latArg == null || lngArg == null) {
                result.error("ARG_ERROR", "lat/lng required", null);
                return;
            }
            double latitude = latArg.doubleValue();
            double longitude = lngArg.doubleValue();
            Number radiusArg = call.argument("radius");
            Number pageSizeArg = call.argument("pageSize");
            String keyword = call.argument("keyword");
            // When Dart omits them, the radius defaults to 10000 and the page size to 20; a
            // missing keyword becomes "".
            int radius = radiusArg != null ? radiusArg.intValue() : 10000;
            int pageSize = pageSizeArg != null ? pageSizeArg.intValue() : 20;
            if (keyword == null) {
                keyword = "";
            }
            try {
                searchPois(latitude, longitude, radius, pageSize, keyword, result);
            } catch (AMapException e) {
                result.error("AMAP_ERROR", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        if (this.pendingResult == null) {
            return;
        }
        // A failed search or a missing list still answers, with an empty list, and clears the
        // reply.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPois() == null) {
            this.pendingResult.success(new ArrayList());
            this.pendingResult = null;
            return;
        }
        List pois = new ArrayList();
        for (PoiItem poiItem : result.getPois()) {
            Map map = new HashMap();
            // buildingNameZh and buildingName carry the same title, and streetName holds the
            // item's snippet.
            map.put("buildingNameZh", poiItem.getTitle());
            map.put("buildingName", poiItem.getTitle());
            map.put("cityName", poiItem.getCityName());
            map.put("areaName", poiItem.getAdName());
            map.put("streetName", poiItem.getSnippet());
            // lat and lng are omitted for an item without a point, so Dart has to treat them as
            // optional.
            if (poiItem.getLatLonPoint() != null) {
                map.put("lat", Double.valueOf(poiItem.getLatLonPoint().getLatitude()));
                map.put("lng", Double.valueOf(poiItem.getLatLonPoint().getLongitude()));
            }
            map.put("distance", Integer.valueOf(poiItem.getDistance()));
            map.put("gaodeId", poiItem.getPoiId());
            pois.add(map);
        }
        this.pendingResult.success(pois);
        this.pendingResult = null;
    }
}
