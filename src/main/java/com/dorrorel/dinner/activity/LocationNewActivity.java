/*
 * Shows the user's position on a map, using the AMap SDK with a custom location marker. onCreate
 * creates the MapView, and init configures the map once: it sets the marker style and zoom,
 * registers this activity as the location source and turns on the location layer. The map then
 * calls activate, which starts a single-shot, high-accuracy location client that reports to
 * onLocationChanged. That method passes successful fixes to the map's listener and logs failures.
 * onPause calls deactivate, which stops and destroys the client, and each lifecycle method passes
 * its call on to the MapView.
 */
package com.dorrorel.dinner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.dorrorel.dinner.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * AMapv2地图中介绍定位的demo，以及如果自定义定位小蓝点
 */
public class LocationNewActivity extends EmptyActivity implements LocationSource, AMapLocationListener {
	/**
	 * Null until init runs; the null check in init keeps the map from being configured twice.
	 */
	private AMap aMap;
    private MapView mapView;

    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the same saved state bundle so it can restore itself.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        init();
	}


	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMyLocation();
		}
	}

	/**
	 * 设置自定义定位蓝点
	 */
	private void setupMyLocation() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
				fromResource(R.drawable.icon_geo));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLUE);
		//自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(1);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(20, 0, 0, 255));
    // 将自定义的 myLocationStyle 对象添加到地图上
    aMap.moveCamera(CameraUpdateFactory.zoomTo(18.5f));
		aMap.setMyLocationStyle(myLocationStyle);
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 激活定位
	 */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // An existing client is reused, so repeated activate calls start no second request. A new
        // client is built only after deactivate has set the field to null.
        if (locationClient == null) {
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 单次定位
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
         // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
         // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
         // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        locationClient.startLocation();
        }
    }

	/**
	 * 停止定位
	 */
    @Override
    public void deactivate() {
        // Dropping the listener first makes any fix that arrives later fail the null check in
        // onLocationChanged and be ignored.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Set to null so that the next activate builds a fresh client instead of reusing a
        // destroyed one.
        locationClient = null;
    }

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
        mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
        mapView.onPause();
        // Location stops on every pause; after resuming, a new fix is requested only if activate
        // runs again.
        deactivate();
    }

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

	/**
	 * 方法必须重写
	 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes that arrive after deactivate, or null fixes, are dropped here.
        if (locationChangedListener != null && aLocation != null) {
            if (aLocation != null
                    && aLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + aLocation.getErrorCode()+ ": " + aLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }
}
