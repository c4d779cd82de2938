// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: place search. A place matches when the keyword (and type) is
// in its name or type and the city (if given) is its city; with a bound, only places within the radius, distances
// in metres from the centre, nearest first when the bound asks for it. Pages count from 1 (0 is read as 1).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Filters the place list read at construction by the query and any bound, sorts and cuts out one
 * page, then posts that page to the listener that was set when the search started.
 */
public class PoiSearch {
    private final List<Place> places;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        places = LocalPlaces.all();
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        OnPoiSearchListener l = listener;
        PoiResult result = search();
        // The code passed here is always the success code, because the search runs over the local
        // list and cannot fail, unlike the SDK, which passes other codes when its request fails.
        LocalPlaces.answer(() -> { if (l != null) l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS); });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<>();
        for (Place p : places) {
            if (!matches(p, query.keyword) || !matches(p, query.type) || !(query.city.isEmpty() || p.city().contains(query.city))) continue;
            PoiItem item = new PoiItem(p.id(), p.point, p.name(), p.street() + p.number());
            item.setCityName(p.city());
            item.setAdName(p.district());
            if (bound != null) {
                double d = LocalPlaces.distance(bound.center, p.point);
                if (d > bound.radius) continue;
                item.setDistance((int) Math.round(d));
            }
            found.add(item);
        }
        if (bound != null && bound.distanceSort) found.sort(Comparator.comparingInt(PoiItem::getDistance));
        int size = Math.max(1, query.pageSize), from = (Math.max(1, query.pageNum) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        return new PoiResult(query, page, (found.size() + size - 1) / size);
    }

    private static boolean matches(Place p, String word) {
        return word == null || word.trim().isEmpty() || p.name().contains(word.trim()) || p.type().contains(word.trim());
    }

    public static class Query {
        final String keyword, type, city;
        int pageSize = 20, pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) { this(center, radiusInMeters, true); }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
