/*
 * Shows a map sized to half the screen height and marks the device's current position on it,
 * updated by a repeating location client. Each fix received by MyLocationListener clears the map,
 * places one draggable marker at a shifted and converted coordinate, and zooms to it. It also
 * starts a reverse geocode of the raw coordinate, whose nearby points of interest
 * SimpleOnGetGeoCoderResultListener only logs. The lifecycle methods pause, resume and destroy the
 * map view, location client and geocoder together.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ScreenUtils;

import java.util.List;

public class MyTestActivity extends Activity{
	private Context mContext;
	
	// 搜索模块，也可去掉地图模块独立使用
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;

	// 定位相关
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		mContext = this;
		
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		int[] screenDisplay = ScreenUtils.getScreenDispaly(this);
		int realHeight = screenDisplay[1];
		int dip2px = DesityUtils.dip2px(this, 2);
		// Half of the screen height left after a 2 dp gap; for a 1920 px screen where 2 dp is 6 px
		// this gives 957 px.
		realHeight = (realHeight - dip2px) / 2;
		
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
		
		mMapView.setLayoutParams(params);
		
		mBaiduMap = mMapView.getMap();
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new SimpleOnGetGeoCoderResultListener());

		// 开启定位
		initLoaction();
	}
	
	private void initLoaction() {
		mLocationClient = new LocationClient(this); // 声明定位客户端
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 5000 ms, so onReceiveLocation runs repeatedly while the client
		// is started.
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册定位监听接口
		mLocationClient.start();

		// requestLocation runs only once start has taken effect; otherwise the error is logged and
		// no immediate request is made.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Log.e("LocSDK3", "locClient is null or not started");
			return;
		}
	}
	
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				System.out.println("location == null");
				return;
			}
			
			double mlatitude = location.getLatitude();
			double mlongitude = location.getLongitude();
			
			// Clearing first keeps exactly one marker on the map, since every fix adds a new one.
			mBaiduMap.clear();	//清空地图上所有Marker;
			
			// The stored loc_longitude and loc_latitude are read only for logging and do not
			// affect the marker.
			SharedPreferences preferences = mContext.getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
			String loc_longitude = preferences.getString("loc_longitude", "");
			String loc_latitude = preferences.getString("loc_latitude", "");

			Log.e("LocSDK3","--mlatitude--"+mlatitude+"---mlongitude---"+mlongitude);
			Log.e("LocSDK3","--loc_latitude--"+loc_latitude+"---loc_longitude---"+loc_longitude);
			
			// Only the displayed marker uses shifted coordinates: latitude 30.0 and longitude
			// 104.0 become 29.9943 and 103.993556 before conversion, while the reverse geocode
			// gets the unshifted point.
			LatLng llAforMap = new LatLng(mlatitude-0.0057, mlongitude-0.006444);
			
			LatLng llAForResult = new LatLng(mlatitude, mlongitude);
			
			// 反地理编码得到所在的位置信息
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llAForResult));
			
			//创建坐标转换对象
			CoordinateConverter converter = new CoordinateConverter();
			converter.coord(llAforMap);
			// The converter treats the shifted point as COMMON coordinates and returns it in the
			// map's own coordinate system.
			converter.from(CoordinateConverter.CoordType.COMMON);
			LatLng convertLatLng = converter.convert();
			
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(convertLatLng) //必传参数  图标的坐标
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark))	//必传参数  图标
								.zIndex(2)	// 设置marker所在层级
								.draggable(true);	// 设置手势拖拽;
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(ooA);
			
			// Zoom level 17 centers the camera on the converted marker position.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17.0f);
			mBaiduMap.animateMapStatus(u);
		}
	}
	

	@Override
	protected void onPause() {
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
		// Stopping the client in onPause ends the periodic fixes while hidden; onResume starts it
		// again.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
		if (mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();

		// mSearch is created in onCreate, so it is released only in onDestroy rather than in
		// onPause.
		mSearch.destroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 查询结果监听类，实现OnGetGeoCoderResultListener接口
	 */
	private class SimpleOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			Log.e("","--onGetGeoCodeResult--"+result);
			if(result !=null){
				Log.e("baidu"," ~~~~ "+result.getAddress());
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			Log.e("","--onGetReverseGeoCodeResult   2--"+result);
			// A null result or null POI list leaves nothing to log; each POI is logged as its
			// address and name.
			if(result !=null){
				Log.e("baidu"," ~~result.getPoiList()~~ "+result.getPoiList());
				if(result.getPoiList()!=null){
					List<PoiInfo> pois = result.getPoiList();
					for(PoiInfo poi:pois){
						Log.e("baidu", poi.address+" ~~~~ "+poi.name);
					}
				}
				
			}
		}
	}
}
