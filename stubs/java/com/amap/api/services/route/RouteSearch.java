// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: route planning. A riding route goes along the street grid:
// first along the latitude of the start to the longitude of the end, then along that longitude to the end.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        OnRouteSearchListener l = listener;
        LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        LatLonPoint corner = new LatLonPoint(from.getLatitude(), to.getLongitude());
        List<RideStep> steps = new ArrayList<>();
        for (LatLonPoint[] leg : new LatLonPoint[][]{{from, corner}, {corner, to}}) {
            double d = LocalPlaces.distance(leg[0], leg[1]);
            if (d > 0) steps.add(new RideStep(Arrays.asList(leg), (float) d));
        }
        RideRouteResult result = new RideRouteResult(Collections.singletonList(new RidePath(steps)));
        LocalPlaces.answer(() -> { if (l != null) l.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS); });
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}
