/*
 * Shows an AMap map with a marker for the user, a marker built from the store logo, and the riding
 * route between the two. The constructor reads coordinates and the logo URL from the order map,
 * fits both points in the camera, adds the user marker, starts the logo download and starts an
 * asynchronous ride route query. Two callbacks finish the work later: the Glide target adds the
 * store marker, and onRideRouteSearched fills routePoints and draws the route line. dispose
 * cancels the pending logo load and releases the map, the markers and the search listener, using
 * fields the constructor set.
 */
package mapview;

import app.plugins.DimenIds;
import app.plugins.DrawableIds;
import app.plugins.LayoutIds;
import app.plugins.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import com.bumptech.glide.Glide;

import io.flutter.plugin.platform.PlatformView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteMapView implements PlatformView, RouteSearch.OnRouteSearchListener {
    public View view;
    public Context context;
    public AMap aMap;
    public MapView mapView;
    public RouteSearch routeSearch;
    public Marker userMarker;
    public Marker storeMarker;

    public LatLng userLatLng;
    public LatLng storeLatLng;

    /**
     * Filled only by onRideRouteSearched from the first returned path; it starts empty, so dispose
     * can clear it even when no route arrives.
     */
    public List<LatLng> routePoints;

    /**
     * Kept so that dispose can cancel a logo load that is still pending.
     */
    private SimpleTarget<Bitmap> logoTarget;


    /**
     * Any key may be missing from the order map; each missing or unparsable coordinate stays 0, so
     * a point can end up at latitude 0, longitude 0.
     */
    public RouteMapView(Context context, Map<String, Object> orderInfo) {
        this.context = context;
        // Privacy consent is recorded here, before the MapView and RouteSearch are created later
        // in this constructor.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        double userLatitude = 0;
        double userLongitude = 0;
        double storeLatitude = 0;
        double storeLongitude = 0;
        String restaurantLogo = "";
        // For example, "31.23" parses to 31.23, while "abc" prints a NumberFormatException and
        // leaves 0.
        if (orderInfo.get("user_latitude") != null) {
            try {
                userLatitude = Double.parseDouble(orderInfo.get("user_latitude").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (orderInfo.get("user_longitude") != null) {
            try {
                userLongitude = Double.parseDouble(orderInfo.get("user_longitude").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (orderInfo.get("store_latitude") != null) {
            try {
                storeLatitude = Double.parseDouble(orderInfo.get("store_latitude").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (orderInfo.get("store_longitude") != null) {
            try {
                storeLongitude = Double.parseDouble(orderInfo.get("store_longitude").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (orderInfo.get("restaurant_logo") != null) {
            try {
                restaurantLogo = orderInfo.get("restaurant_logo").toString();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The layout is inflated with no parent and must contain a MapView with the mapView id.
        view = LayoutInflater.from(context).inflate(LayoutIds.layoutMain, null);
        mapView = view.findViewById(ViewIds.mapView);
        // Starts the MapView lifecycle before the map is fetched; null passes no saved state.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        // 用户位置
        userLatLng = new LatLng(userLatitude, userLongitude);
        // 店铺位置
        storeLatLng = new LatLng(storeLatitude, storeLongitude);

        // The bounds span both points, and the camera fits the box with 112 pixels of padding. For
        // example, user (30.0, 120.0) and store (30.1, 120.2) give a south-west corner of (30.0,
        // 120.0) and a north-east corner of (30.1, 120.2).
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(userLatLng);
        boundsBuilder.include(storeLatLng);
        LatLngBounds bounds = boundsBuilder.build();
        aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(bounds, 112));
        Log.e("restaurantLogo:", restaurantLogo);
        // The user marker is added right away, so it already exists when dispose removes it.
        userMarker = aMap.addMarker(new MarkerOptions().position(userLatLng).icon(BitmapDescriptorFactory.fromResource(DrawableIds.markerIcon)));

        // The store marker waits for the logo download and is added later. loadLogoMarker reads
        // storeLatLng, which is already set above.
        loadLogoMarker(restaurantLogo, markerOptions -> {
            // 在回调中添加标记到地图
            storeMarker = aMap.addMarker(markerOptions);
        });

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false); // 隐藏缩放控件
        uiSettings.setCompassEnabled(true); // 显示指南针
        uiSettings.setScaleControlsEnabled(true); // 显示比例尺

        // Created before the search starts, so the ride callback always has a list to append to.
        routePoints =new ArrayList<>();
        // If RouteSearch construction throws, the error is logged and routeSearch stays null, so
        // no route query runs and no line is drawn.
        try{
            routeSearch=new RouteSearch(context);
        }catch(Exception e){
            Log.e("routeSearch exception:",""+e.toString());
        }

        if(routeSearch!=null){
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo( new LatLonPoint(userLatLng.latitude, userLatLng.longitude), new LatLonPoint(storeLatLng.latitude, storeLatLng.longitude));
            RouteSearch.RideRouteQuery rideRouteQuery=new RouteSearch.RideRouteQuery(fromAndTo);
            // The result arrives later through onRideRouteSearched, which the listener set above
            // routes to this object.
            routeSearch.calculateRideRouteAsyn(rideRouteQuery); // 异步查询骑行路线规划
        }
    }

    /**
     * 加载店铺 logo 并创建标记
     * @param logoUrl logo 的 URL
     * @param listener 回调接口，通知标记选项创建完成
     */
    public final void loadLogoMarker(String logoUrl, MarkerListener listener) {
        // onResourceReady runs only if the bitmap loads. When loading fails, the listener is never called.
        logoTarget = Glide.with(context)
                .load(logoUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // 调整 logo 大小，缩放为 80x80 像素
                        Bitmap resizedLogo = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
                        // The icon is made from the 80x80 copy, scaled with filtering off, not
                        // from the downloaded bitmap.
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resizedLogo);

                        // storeLatLng is read when the callback runs, so the marker sits at the
                        // parsed store position.
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(storeLatLng)
                                .icon(descriptor);
                        // The listener passed in the constructor adds the marker to the map and
                        // keeps it in storeMarker.
                        listener.onOptionsReady(markerOptions);
                    }
                });
    }

    /**
     * 当加载的 logo 组合完成后回调，返回生成的 MarkerOptions
     */
    public interface MarkerListener {
        void onOptionsReady(MarkerOptions markerOptions);
    }

    @Override
    public void dispose() {
        // Clearing the Glide target cancels a load still in progress, so its callback does not add
        // a marker after disposal.
        if (logoTarget != null) {
            Glide.clear(logoTarget);
        }
        mapView.onDestroy();
        userMarker.remove();
        // logo 加载失败时店铺标记不存在
        if (storeMarker != null) {
            storeMarker.remove();
        }
        routePoints.clear();
        if (routeSearch != null) {
            // Detaching the listener keeps a late ride result from drawing on a destroyed map.
            routeSearch.setRouteSearchListener(null);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The bus, drive and walk callbacks are empty because only a ride query is issued.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        // On any error code, or on a result with no paths, nothing is drawn and routePoints is
        // left as it was.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) { // 路线规划成功
            if (rideRouteResult != null && rideRouteResult.getPaths() != null
                    && rideRouteResult.getPaths().size() > 0) {
                // Only the first of the returned paths is drawn.
                RidePath ridePath = rideRouteResult.getPaths().get(0);
                List<RideStep> rideSteps = ridePath.getSteps();
                // Step polylines are joined in step order, so one continuous line runs from the
                // user to the store; for example, steps with 3 and 4 points give 7 points.
                for (RideStep rideStep : rideSteps) {
                    List<LatLonPoint> stepPoints = rideStep.getPolyline();
                    for (LatLonPoint latLonPoint : stepPoints) {
                        // 逐个添加点到数组
                        routePoints.add(new LatLng( latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                    }
                }
                Log.e("routePoints length:", ""+routePoints.size());
                // Draws one solid blue line, 15 pixels wide, through all collected points;
                // invalidate asks the view to redraw.
                aMap.addPolyline(new PolylineOptions().addAll(routePoints).color(Color.rgb(45,122,255)).width(15).setDottedLine(false));
                mapView.invalidate();
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

}
