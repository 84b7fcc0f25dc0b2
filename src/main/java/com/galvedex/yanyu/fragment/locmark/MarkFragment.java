/*
 * Shows a check-in screen: a Baidu map sized to half the screen above a list of the user's past
 * check-ins. onCreateView sets up the SDK and injects views, then initMap prepares the location
 * client, reverse geocoder and map, and init requests the history. The history callback fills the
 * adapter and drops one marker per record. Tapping a row reverse-geocodes that point, which
 * rebuilds the shared list field, and animates the map to a new marker. The location listener
 * keeps city and the current coordinates, and the lifecycle methods start and stop the location
 * client.
 */
package com.galvedex.yanyu.fragment.locmark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.BaiduMapActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ScreenUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.locationmark.LocationMarkModel;
import com.galvedex.yanyu.vo.locationmark.LocationMarkVariables;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置打卡
 * 
 */
public class MarkFragment extends Fragment {

	public static final String TAG = "MarkFragment";
	
	
	/**
	 * Null until ViewUtils.inject runs in onCreateView, so initMap must come after injection.
	 */
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Created in initMap, started in onResume, and stopped in onPause and onDestroy.
	 */
	LocationClient mLocClient;
	// 定位相关
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Written only by MyLocationListenner, from each fix that differs from lastLocation.
	 */
	private double currentLat;
	private double currentLon;
	private Context mContext;
	private BaiduSDKReceiver mBaiduReceiver;
	public BaiduMapActivity.NotifyLister mNotifyer = null;

	/**
	 * Taken from the latest location fix and copied into every model built from reverse-geocode
	 * results; it is null until a fix has arrived.
	 */
	private String city;


	private View mBaseView;
	/**
	 * Static, so one value is shared by every instance of this fragment; onPause resets it to
	 * null.
	 */
	static BDLocation lastLocation = null;
	
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.no_data_tip)
	private TextView no_data_tip;
	private DataAdapter adapter;
	
	/**
	 * Keeps the last successful history response.
	 */
	private CDFanerVO<LocationMarkVariables> markInfo;
	/**
	 * Shared by showMapWithLocationClient, which shows it, and the location listener, which
	 * dismisses it on the first non-null fix.
	 */
	ProgressDialog progressDialog;
	int index = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The SDK is initialised before the layout containing the MapView is inflated, as the
		// Baidu map SDK requires. The view is then injected before initMap reads mMapView, and
		// initMap runs before init so mBaiduMap exists when the history callback adds markers.
		SDKInitializer.initialize(mContext);
		mBaseView  = inflater.inflate(R.layout.fragment_mark, null);
		ViewUtils.inject(MarkFragment.this, mBaseView);
		
		initMap();
		init();
		return mBaseView;
	}

	private void init() {
		adapter = new DataAdapter(mContext);
		listview.setAdapter(adapter);
		// Asynchronous: results arrive in RequestCallBack, which fills the adapter and the map
		// overlay.
		HttpRequest.getHistoryLoactioMark(mContext, "加载中....", new RequestCallBack(
				mContext));
	}

	private void initMap() {
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new SimpleOnGetGeoCoderResultListener());

		// The map takes half of the height left after a 2-dip gap, with integer division. For
		// example, a height of 1920 and a gap of 6 pixels give (1920 - 6) / 2 = 957.
		int height = ScreenUtils.getScreenDispaly(mContext)[1];
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (height - DesityUtils.dip2px(mContext,
						2))/2);
		mMapView.setLayoutParams(lp);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(update);
	}
	/**
	 * One descriptor is shared by every history marker and recycled only in onDestroy.
	 */
	private BitmapDescriptor bdA =
			BitmapDescriptorFactory
			.fromResource(R.drawable.icon_location_mark);
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	/**
	 * Adds one draggable marker per history record at its raw latitude and longitude; a null list
	 * adds none. The map is then centred on a fixed box whatever the records are.
	 */
	public void initOverlay(List<LocationMarkModel> list) {
		List<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		
		if (list != null) {
			LatLng lng = null;
			OverlayOptions options = null;
			for (LocationMarkModel mark : list) {
				lng = new LatLng(mark.getLatitude(), mark.getLongitude());
				options = new MarkerOptions().position(lng)
						.icon(bdA)
						.zIndex(10).draggable(true);
				// Overwritten on each pass, so it ends up holding the marker of the last record.
				mMarkerA = (Marker) (mBaiduMap.addOverlay(options));
				giflist.add(bdA);
			}
		}
		

		// The map moves to the midpoint of these corners, (34.797529, 113.71156), at the zoom set
		// in initMap.
		LatLng southwest = new LatLng(34.787529, 113.69656);
		LatLng northeast = new LatLng(34.807529, 113.72656);
		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
				.include(southwest).build();
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);
		
		// Dragging a marker only reports its new position in a toast; nothing is saved.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(
						mContext,
						"拖拽结束，新位置：" + marker.getPosition().latitude + ", "
								+ marker.getPosition().longitude,
								Toast.LENGTH_LONG).show();
			}

			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	/**
	 * Filled by the reverse-geocode listener. It is separate from the adapter's list, so geocode
	 * results never appear in the list view.
	 */
	private List<LocationMarkModel> list = new ArrayList<LocationMarkModel>();
	private GeoCoder mSearch = null;
	
	/**
	 * Converts the point from the COMMON coordinate type to the map's coordinates, adds a marker,
	 * and animates to zoom 17.
	 */
	private void showMap(double mLatitude, double mLongtitude, String address) {
		LatLng point_ = new LatLng(mLatitude, mLongtitude);
		CoordinateConverter converter  = new CoordinateConverter();  
		converter.coord(point_); 
		converter.from(CoordinateConverter.CoordType.COMMON);  
		LatLng point = converter.convert();
		OverlayOptions options = new MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_mark)).zIndex(4)
						.draggable(true);
		mBaiduMap.addOverlay(options);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, 17);
		mBaiduMap.animateMapStatus(update);
	}
	
	/**
	 * Runs when a history row is tapped. It starts an asynchronous reverse geocode on the raw
	 * point, but places the marker on the converted point.
	 */
	@SuppressLint("NewApi")
	private void showLocalMarkDetail( LocationMarkModel model) {
		
		LatLng point_ = new LatLng(model.getLatitude(), model.getLongitude());
		// The result arrives later in SimpleOnGetGeoCoderResultListener and replaces the contents
		// of list.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
																	.location(point_));
		
		CoordinateConverter converter  = new CoordinateConverter();  
		converter.coord(point_); 
		converter.from(CoordinateConverter.CoordType.COMMON);  
		LatLng point = converter.convert();
		// zIndex 2 draws these markers below the history markers, which use 10.
		OverlayOptions options = new MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_mark)).zIndex(2)
						.draggable(true);
		mBaiduMap.addOverlay(options);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, 17);
		mBaiduMap.animateMapStatus(update);
		
	
	}

	
	/**
	 * Turns the POIs around a reverse-geocoded point into LocationMarkModel entries in the
	 * fragment's list.
	 */
	private class SimpleOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// The list is cleared before the null checks, so a failed or empty lookup leaves it
			// empty instead of holding stale POIs.
			list.clear();
			if (result == null || result.getPoiList() == null) {
				return;
			}
			StringBuilder sb = null;
			for(PoiInfo poi:result.getPoiList()){
				sb = new StringBuilder();
				sb.append(poi.address)
									.append(" ")
									.append(poi.name)
									.append(" ")
									.append(city); 
				Log.e("baidu", sb.toString());
				// Each POI becomes a model with the current city; coordinates come from the POI's
				// own location, not from the tapped point.
				LocationMarkModel model = new LocationMarkModel(poi.uid, poi.name, poi.address, city, poi.phoneNum, 
																													poi.postCode, poi.type, poi.location.latitude, poi.location.longitude);
				
				list.add(model);
			}
	
		}
	}
	
	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context mContext) {
			super(mContext);

		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
		}

		@Override
		public void onSuccess(CDFanerVO info) {
			markInfo = info;
			// This local list shadows the fragment's list field.
			List<LocationMarkModel> list = markInfo.getVariables().getList();
			// The tip is shown only for an empty list. A null list leaves it hidden, gives the
			// adapter a count of 0, and still recentres the map through initOverlay.
			if (list != null && list.size() == 0) {
				no_data_tip.setVisibility(View.VISIBLE);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			initOverlay(list);
		}
	}

	
	
	/**
	 * Shows a cancelable spinner and sets the client's options. Updates arrive through the
	 * listener once mLocClient is started in onResume.
	 */
	private void showMapWithLocationClient() {
		String str1 = getResources().getString(R.string.Making_sure_your_location);
		
		progressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(str1);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Log.d("map", "cancel retrieve location");
				((Activity)mContext).finish();
			}
		});
		progressDialog.show();
		LocationClientOption option = new LocationClientOption();
		// The later setCoorType call replaces this one, so fixes arrive as gcj02.
		option.setCoorType("bd09ll");// 设置定位结果类型
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 返回的定位结果是国测局经纬度
		// With a scan span above zero the client keeps requesting fixes every 3000 ms.
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed before the duplicate check, so even a skipped fix closes it.
			if (location == null) {
				return;
			}

			Log.e("map", "addr:" + location.getAddrStr() + "  "
					+ location.getLatitude() + "   " + location.getLongitude());
			
			Log.e("map", "addr:" + location.getLatitude() + "   " + location.getLongitude());

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Exact double equality: only a fix identical to lastLocation is skipped, and then
			// city and the coordinates stay as they were.
			if (lastLocation != null) {
				if (lastLocation.getLatitude() == location.getLatitude()
						&& lastLocation.getLongitude() == location
								.getLongitude()) {
					Log.d("map", "same location, skip refresh");
					return;
				}
			}
			city = location.getCity();
			currentLat = location.getLatitude();
			currentLon = location.getLongitude();

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {
		/**
		 * Reacts to two action strings with a toast each; any other action is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			String str1 = getResources().getString(R.string.Network_error);
			if (s.equals("permission check error")) {

				String str = getResources().getString(R.string.please_check);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else if (s.equals("network error")) {

				Toast.makeText(mContext, str1, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stopping the client here pairs with the start in onResume so location updates run only while
	 * the fragment is visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Cleared so the first fix after resuming is never treated as a repeat.
		lastLocation = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		mMapView.onResume();
		if (mLocClient != null)
			mLocClient.start();
	}

	/**
	 * The location client is stopped before the map is destroyed. The shared descriptor is
	 * recycled last, so no marker may be added after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.onDestroy();
		bdA.recycle();
	}

	/**
	 * Holds the history list returned by the request. Each row shows the name and check-in count,
	 * and tapping it shows that record on the map.
	 */
	private class DataAdapter extends BaseAdapter {
		private List<LocationMarkModel> list;
		private int flag = -1;

		private Context mContext;
		public DataAdapter(Context mContext) {
			this.mContext = mContext;
			
		}

		/**
		 * A null list counts as empty, so the view is safe to draw before the request returns.
		 */
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public LocationMarkModel getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final LocationMarkModel model;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_history_mark, null);
				holder.img_mark = (ImageView)convertView.findViewById(R.id.mark_img);
				holder.location = (TextView)convertView.findViewById(R.id.location);
				holder.page_tit = (TextView) convertView.findViewById(R.id.page_tit);
				holder.checkin_num = (TextView)convertView.findViewById(R.id.checkin_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			
			model = list.get(position);

			// The title is hidden on every row before being shown on row 0, because recycled views
			// may still carry it visible from their earlier position.
			holder.page_tit.setVisibility(View.GONE);
			holder.page_tit.setText("我的历史签到");
			holder.checkin_num.setVisibility(View.VISIBLE);
			holder.checkin_num.setText(model.getCheckincount());
			if (position == 0){
				holder.page_tit.setVisibility(View.VISIBLE);
				
			}
			holder.location.setTextColor(getResources().getColor(R.color.grey_797979));
			holder.location.setText(model.getName());
			// The listener is set again on each bind so a recycled view opens the record now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLocalMarkDetail(model);
				}
			});
			
			return convertView;
		}

		public List<LocationMarkModel> getList() {
			return list;
		}

		/**
		 * Stores the caller's list as given; notifyDataSetChanged must follow for the view to
		 * refresh.
		 */
		public void setList(List<LocationMarkModel> list) {
			this.list = list;
		}
		
		
		class ViewHolder {
			ImageView img_mark;
			TextView location;
			TextView checkin_num;
			TextView page_tit;
		}

	}

}
