// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: reverse geocoding. The address is that of the nearest place within the
// query radius; beyond it, only the province, city and district of the nearest place within 50 km; else blank.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private final List<Place> places;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        places = LocalPlaces.all();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        OnGeocodeSearchListener l = listener;
        RegeocodeResult result = new RegeocodeResult(query, find(query));
        LocalPlaces.answer(() -> { if (l != null) l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS); });
    }

    private RegeocodeAddress find(RegeocodeQuery query) {
        Place near = null;
        double best = Double.MAX_VALUE;
        for (Place p : places) {
            double d = LocalPlaces.distance(query.getPoint(), p.point);
            if (d < best) { best = d; near = p; }
        }
        if (near == null || best > 50000) return new RegeocodeAddress("", "", "", "", "", "", "", new StreetNumber("", ""));
        String region = near.province() + near.city() + near.district();
        if (best > query.getRadius()) {
            return new RegeocodeAddress("中国", near.province(), near.city(), near.cityCode(), near.district(), near.adCode(), region, new StreetNumber("", ""));
        }
        return new RegeocodeAddress("中国", near.province(), near.city(), near.cityCode(), near.district(), near.adCode(),
                region + near.street() + near.number() + near.name(), new StreetNumber(near.street(), near.number()));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
