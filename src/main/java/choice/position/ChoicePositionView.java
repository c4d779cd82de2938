/*
 * Shows a map as a Flutter platform view, with one marker and a camera that animates to positions
 * sent from Dart over a method channel. Each time the camera stops moving, its centre is sent back
 * to Dart and a point-of-interest search runs within 3000 metres of it. Dart can also ask for a
 * keyword search. Results arrive asynchronously and go to Dart as maps holding name, address,
 * area, coordinates and distance in kilometres from the last camera centre. Only the most recently
 * started search may report back, because every callback is checked against the current poiSearch
 * field.
 */
package choice.position;

import app.plugins.DrawableIds;
import app.plugins.LayoutIds;
import app.plugins.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoicePositionView implements PlatformView,
  RouteSearch.OnRouteSearchListener,
  MethodChannel.MethodCallHandler, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {

  /**
   * Carries calls both ways: Dart calls arrive at onMethodCall, and updatePOIs and
   * updateCenterPosition are sent back to Dart on the same channel.
   */
  public final MethodChannel channel;
  public Context context;
  public MapView mapView;
  public View rootView;
  public ProgressBar progressBar;
  public AMap aMap;
  /**
   * Holds the most recent search. listenerFor compares each callback's search against it, and
   * dispose nulls it so pending results are dropped.
   */
  public PoiSearch poiSearch;

  /**
   * Created in the constructor at initialPosition. moveToPosition moves it, but camera moves made
   * by the user leave it where it is.
   */
  public Marker marker;
  public LatLng initialPosition;
  /**
   * Null until the first camera-change callback. onPoiSearched measures each result's distance
   * from this point.
   */
  public LatLng cameraCenter;

  /**
   * Location.distanceBetween writes the distance in metres into dist[0], and the float is widened
   * to double on return.
   */
  public final double distanceMeters(LatLng a, LatLonPoint b) {
    final var dist = new float[1];
    Location.distanceBetween(
      a.latitude, a.longitude,
      b.getLatitude(), b.getLongitude(),
      dist
    );
    return dist[0];
  }

  /**
   * params must hold initial_latitude and initial_longitude as Double values; a missing key makes
   * the unboxing cast throw NullPointerException. The first camera animation starts before the
   * marker exists, and the camera is animated to initialPosition again once the marker is placed.
   */
  public ChoicePositionView(Context context, Map<String, Object> params, BinaryMessenger messenger) throws AMapException {
    this.context = context;
    this.channel = new MethodChannel(messenger, "choice_position_channel");
    channel.setMethodCallHandler(this);

    // These privacy flags are set before the layout is inflated or any map object is created.
    MapsInitializer.updatePrivacyShow(this.context, true, true);
    MapsInitializer.updatePrivacyAgree(this.context, true);
    double latitude = (double) params.get("initial_latitude");
    double longitude = (double) params.get("initial_longitude");
    initialPosition = new LatLng(latitude, longitude);
    rootView = LayoutInflater.from(this.context).inflate(LayoutIds.layoutMain, null);
    progressBar = rootView.findViewById(ViewIds.progressBar);
    mapView = rootView.findViewById(ViewIds.mapView);
    mapView.onCreate(null);
    mapView.onResume();
    if (mapView != null) {
      mapView.onResume();
    }
    // aMap is always null at this point in a new instance, so this block runs once. Registering
    // this as the camera listener makes every later camera move update cameraCenter.
    if (aMap == null) {
      aMap = mapView.getMap();
      UiSettings uiSettings = aMap.getUiSettings();
      uiSettings.setZoomControlsEnabled(true);
      aMap.setOnCameraChangeListener(this);
      moveToInitialPosition();
    }
    // 获取UI设置实例
    UiSettings uiSettings = aMap.getUiSettings();

    // 隐藏加减按钮缩放
    uiSettings.setZoomControlsEnabled(false);

    // 显示罗盘
    uiSettings.setCompassEnabled(true);

    // 显示比例尺
    uiSettings.setScaleControlsEnabled(true);

    // 创建缩小后的图标
    BitmapDescriptor customIcon = createMarkerIcon(context, DrawableIds.markerIcon, 66, 80);

    // 创建标记点
    marker = aMap.addMarker(new MarkerOptions()
      .position(initialPosition)
      .icon(customIcon));
    // 设置初始位置
    moveToInitialPosition();
  }

  /**
   * 创建标记图标
   */
  public final BitmapDescriptor createMarkerIcon(Context context, int resourceId, int width, int height) {
    // Decodes the drawable at full size, then scales it to exactly width by height pixels without
    // filtering. Called with 66 by 80, the source aspect ratio is not kept.
    Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
    return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
  }

  /**
   * Posting to the main looper lets callers on any thread hide the bar; the hide runs after the
   * current main-thread message finishes.
   */
  public final void hideProgressOnMain() {
    new android.os.Handler(android.os.Looper.getMainLooper())
      .post(this::hideProgress);
  }

  public final void hideProgress() {
    // Only a visible bar is changed, so repeated calls have no further effect.
    if (progressBar != null && progressBar.getVisibility() == android.view.View.VISIBLE) {
      progressBar.setVisibility(android.view.View.GONE);
    }
  }

  @Override
  public View getView() {
    return rootView;
  }

  /**
   * Animates to zoom level 15 over 1000 ms. The marker jumps to the new position at once while the
   * camera is still moving. Any exception is logged rather than thrown.
   */
  public final void moveToPosition(LatLng position) {
    try {
      aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15), 1000, null);
      if (marker != null) {
        marker.setPosition(position);
      }
      hideProgressOnMain();

    } catch (Exception e) {
      Log.e("ChoicePositionView", "Error updating map position: " + e.getMessage());
    }
  }

  /**
   * Used by myPosition with a single-point bounds, so the camera centres on that point; 190 is the
   * padding argument.
   */
  public final void moveToBounds(LatLngBounds bounds) {
    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 190));
    hideProgressOnMain();
  }


  /**
   * Unlike moveToPosition, this uses a 2000 ms animation and leaves the marker in place. It does
   * nothing if initialPosition is null.
   */
  public final void moveToInitialPosition() {
    if (initialPosition != null) {
      aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(initialPosition, 15), 2000, null);
    }
  }

  /**
   * Radius is in metres, and the search returns the first page of up to 100 results. Each call
   * replaces poiSearch, and results from any earlier search still in flight are dropped.
   */
  public final void searchNearby(LatLng position, int radius) throws AMapException {
    LatLonPoint point = new LatLonPoint(position.latitude, position.longitude);
    PoiSearch.Query query = new PoiSearch.Query("", "", ""); // 无关键词，附近 POI
    query.setPageSize(100); // 每页数量
    query.setPageNum(0); // 页码

    // 设置搜索范围
    PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(point, radius);
    poiSearch = new PoiSearch(context, query);
    poiSearch.setBound(searchBound);
    poiSearch.setOnPoiSearchListener(listenerFor(poiSearch));
    poiSearch.searchPOIAsyn();
  }

  /**
   * Runs without a search bound, unlike searchNearby. Results reach Dart through the same
   * onPoiSearched path, with distances measured from cameraCenter.
   */
  public final void searchKeyword(String keyword) throws AMapException {
    Log.d("PositionView", "开始根据关键字搜索 POI: " + keyword);
    PoiSearch.Query query = new PoiSearch.Query(keyword, "", ""); // 关键字，类型默认，城市默认
    query.setPageSize(50); // 每页返回50个结果
    query.setPageNum(0);   // 第一页

    poiSearch = new PoiSearch(context, query);
    poiSearch.setOnPoiSearchListener(listenerFor(poiSearch));
    poiSearch.searchPOIAsyn();
  }

  @Override
  public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

  }

  @Override
  public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

  }

  @Override
  public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

  }

  @Override
  public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

  }

  /**
   * The handler is cleared so no new Dart calls arrive, and poiSearch is nulled so pending search
   * callbacks fail the identity check in listenerFor. The map view is destroyed last.
   */
  @Override
  public void dispose() {
    // 移除标记
    marker.remove();
    channel.setMethodCallHandler(null);
    poiSearch = null;
    mapView.onDestroy();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // 处理来自 Dart 层的方法调用
    if (call.method.equals("changePositionItem")) {
      // The arguments must be a map with Double latitude and longitude. The move is posted to the
      // main looper, and success is returned before the camera moves.
      Map<String, Object> position = call.arguments();
      double latitude = (double) position.get("latitude");
      double longitude = (double) position.get("longitude");
      LatLng latLng = new LatLng(latitude, longitude);
      new android.os.Handler(android.os.Looper.getMainLooper())
        .post(() -> moveToPosition(latLng));
      result.success(null);
    } else if (call.method.equals("searchPOIs")) {
      // The argument is the keyword string. If creating the search throws, the exception escapes
      // unchecked and no result is sent.
      String keyword = call.arguments();
      try {
        searchKeyword(keyword);
      } catch (AMapException e) {
        throw new RuntimeException(e);
      }
      result.success(null);
    } else if (call.method.equals("myPosition")) {
      // Reads the same initial_ keys as the creation params. The single-point bounds is built from
      // them.
      Map<String, Object> args = call.arguments();
      double latitude = (double) args.get("initial_latitude");
      double longitude = (double) args.get("initial_longitude");
      LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
      boundsBuilder.include(new LatLng(latitude, longitude));
      LatLngBounds bounds = boundsBuilder.build();

      new Handler(Looper.getMainLooper())
        .post(() -> moveToBounds(bounds));
      result.success(null);
    } else {
      // Any other method name is reported to Dart as not implemented.
      result.notImplemented();
    }
  }

  @Override
  public void onPoiSearched(PoiResult poiResult, int rCode) {
    // Only CODE_AMAP_SUCCESS counts as success. A null result or null POI list sends nothing to Dart.
    if (rCode == AMapException.CODE_AMAP_SUCCESS) { // 搜索成功
      if (poiResult != null && poiResult.getPois() != null) {
        List<PoiItem> poiItems = poiResult.getPois();
        List<Map<String, Object>> poiList = new ArrayList<>();

        for (PoiItem item : poiItems) {
          Map<String, Object> poiMap = new HashMap<>();
          poiMap.put("name", item.getTitle());
          poiMap.put("address", item.getSnippet());
          poiMap.put("city", item.getCityName());
          poiMap.put("district", item.getAdName());
          poiMap.put("latitude", item.getLatLonPoint().getLatitude());
          poiMap.put("longitude", item.getLatLonPoint().getLongitude());
          // Dividing metres by 1000 gives kilometres, so a place 2350 m from the camera centre is
          // sent as 2.35.
          poiMap.put("distance", distanceMeters(cameraCenter, item.getLatLonPoint()) / 1000.0);
          poiList.add(poiMap);
        }
        // The list is empty when the result holds no POIs. Each item map uses the same seven keys.
        channel.invokeMethod("updatePOIs", poiList);
        Log.d("PositionView", "成功获取 POI 信息: " + poiList.size() + " 个项目");
      }
    } else {
      Log.e("PositionView", "POI 搜索失败，错误码: " + rCode);
    }
  }

  @Override
  public void onPoiItemSearched(PoiItem poiItem, int i) {

  }

  /**
   * Wraps the view so a callback passes through only while search is still the current poiSearch.
   * Results of replaced searches, and any that arrive after dispose, are discarded.
   */
  private PoiSearch.OnPoiSearchListener listenerFor(final PoiSearch search) {
    return new PoiSearch.OnPoiSearchListener() {
      @Override
      public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (search == poiSearch) {
          ChoicePositionView.this.onPoiSearched(poiResult, rCode);
        }
      }

      @Override
      public void onPoiItemSearched(PoiItem poiItem, int i) {
        if (search == poiSearch) {
          ChoicePositionView.this.onPoiItemSearched(poiItem, i);
        }
      }
    };
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
    // Also updated during movement, so cameraCenter is always the target from the latest camera
    // callback.
    cameraCenter = cameraPosition.target; // 记录当前中心点
  }

  /**
   * Runs once the camera settles. It starts a 3000 m nearby search around the new centre, then
   * reports the centre to Dart. If the search throws, the error is rethrown unchecked and the
   * centre update is not sent.
   */
  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    cameraCenter = cameraPosition.target; // 记录当前中心点
    // 在这里执行搜索面板更新逻辑
    try {
      searchNearby(cameraCenter, 3000);
    } catch (AMapException e) {
      throw new RuntimeException(e);
    }
    // 将更新的中心点坐标通过 MethodChannel 发送给 Dart 层
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("latitude", cameraCenter.latitude);
    arguments.put("longitude", cameraCenter.longitude);
    channel.invokeMethod("updateCenterPosition", arguments);
  }


}
