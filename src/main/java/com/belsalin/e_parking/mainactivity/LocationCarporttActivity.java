/*
 * Shows the user's live position on a map and, once per resume, asks the server where the user's
 * car was recorded, then draws a walking route from the current fix to that spot. onCreate builds
 * the views, the map, the route search and a location client, and onResume starts the client. The
 * first fix after each resume triggers getServiceFindCar for logged-in users. A successful reply
 * is parsed into carLatlng and passed to searchRoutePlan, whose result listener draws the route
 * and shows the navigation button; that button hands the current and car coordinates to
 * InitNaviActivity. A loading dialog opened in onStart is dismissed by whichever callback ends
 * this chain.
 */
package com.belsalin.e_parking.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.application.MyApplication;
import com.belsalin.e_parking.data.CarportInfo;
import com.belsalin.e_parking.three_level_activity.InitNaviActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCarporttActivity extends BaseActivity {
	/**
	 * Bottom-bar tabs shared with the other main activities; setListener routes every one of them
	 * to myOncClickListener.
	 */
	public LinearLayout aroundCarport;
	public LinearLayout locationCarport;
	public LinearLayout payment;
	public LinearLayout aboutMe;
	private MapView mapView;
	private BaiduMap baiduMap;
	protected LocationClient mLocationClient = null;
	private BDLocationListener myListener = null;
	/**
	 * True means the next fix is the first since resume; updateMap clears it after centring the
	 * map and starting the car lookup, and onResume sets it again.
	 */
	protected boolean isFirstLocation = true;
	protected Button naviButton = null;
	/**
	 * Latest device position, replaced on every fix by updateMap; used as both the route start and
	 * the navigation start.
	 */
	private LatLng currentInfo;
	protected RoutePlanSearch search = null; // 搜索模块
	/**
	 * Receives id, name, address and coordinates parsed from the find-car reply.
	 */
	private CarportInfo myCarCarportInfo = null;
	/**
	 * Car position built from the reply's "point" field; reset to null at the start of each state
	 * "1" parse and set only when the point has at least two parts.
	 */
	private LatLng carLatlng = null;
	/**
	 * Receives walking-route results requested by searchRoutePlan; the transit and driving
	 * callbacks are empty because only walking searches are issued here.
	 */
	private OnGetRoutePlanResultListener getRoutePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Removes any earlier route overlay before the new one is drawn.
				baiduMap.clear();
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息

					result.getSuggestAddrInfo();
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					// Only the first returned route line is drawn.
					WalkingRouteLine routeLines = result.getRouteLines().get(0);
					MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
							baiduMap);
					// The overlay replaces the marker click listener set in setListener, so marker
					// clicks after a route is drawn go to MyWalkingRouteOverlay.
					baiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(routeLines);
					overlay.addToMap();
					overlay.zoomToSpan();
					// The navigation button is made visible once a route is on the map; a find-car
					// reply with state "0" hides it again.
					naviButton.setVisibility(View.VISIBLE);
				}
				// Closes the dialog opened in getServiceFindCar's onStart; onSuccess returns early
				// when it starts a route search, so the dialog is dismissed here instead.
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			} else {
				// Reached for a null result or any error code other than NO_ERROR.
				PublicMethod.showToast(LocationCarporttActivity.this, "抱歉，未找到结果");
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {

		}
	};
	View.OnClickListener myOncClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent is reused; each case sets its own target class.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.bottom_bar_around_carport:
				intent.setClass(LocationCarporttActivity.this,
						AroundCarportActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the tab activity forward instead
				// of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case R.id.bottom_bar_payment:
				// The payment and about-me tabs need a login; otherwise LoginActivity is started,
				// and it gets no reorder flag.
				if (PublicMethod.isLogin(LocationCarporttActivity.this)) {
					intent.setClass(LocationCarporttActivity.this,
							PaymentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.setClass(LocationCarporttActivity.this,
							LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.bottom_bar_about_me:
				if (PublicMethod.isLogin(LocationCarporttActivity.this)) {
					intent.setClass(LocationCarporttActivity.this,
							AboutMeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.setClass(LocationCarporttActivity.this,
							LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.mapview_navi:
				intent.setClass(LocationCarporttActivity.this,
						InitNaviActivity.class);
				// Navigation starts only once a car position is known; the start point is the
				// latest fix held in currentInfo.
				if (carLatlng != null) {
					intent.putExtra("startLatitude", currentInfo.latitude);
					intent.putExtra("startLongitude", currentInfo.longitude);
					intent.putExtra("endLatitude", carLatlng.latitude);
					intent.putExtra("endLongitude", carLatlng.longitude);
					intent.putExtra("policy", 1);
					startActivity(intent);
				}
				break;
			case R.id.top_bar_left_image:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets any component that broadcasts FINISH_ACTION close this activity.
			if (intent.getAction().equals(PublicMethod.FINISH_ACTION)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_carport);
		myCarCarportInfo = new CarportInfo();
		// Registered here and unregistered in onDestroy.
		PublicMethod.registerReceiverForFinishActivity(this, broadcastReceiver);
		Log.e("onCreate", "onCreate   location_carport");
		// initView must run before initMap, which uses mapView, and initMap must run before
		// setMyLocationEnabled and setListener, which use baiduMap.
		initView();
		initMap();
		baiduMap.setMyLocationEnabled(true);
		setListener();
		// The client is only configured here; onResume starts it and requests the first fix.
		locationInit();
	}

	private void initMap() {
		// 初始化搜索
		search = RoutePlanSearch.newInstance();
		// The listener is attached before any search, so searchRoutePlan's results always have a
		// receiver.
		search.setOnGetRoutePlanResultListener(getRoutePlanResultListener);

		mapView.showScaleControl(false);
		mapView.showZoomControls(false);

		mapView.removeViewAt(1); // 删除百度地图logo
		baiduMap = mapView.getMap();
		// NORMAL mode with direction enabled, and null keeps the default my-location icon.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// Starts the map at zoom 16; the later centring in updateMap changes only the centre, so
		// this zoom holds until the route overlay's zoomToSpan.
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(16);
		baiduMap.setMapStatus(update);
	}

	private void locationInit() {
		// 初始化定位模块
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1001);// 设置发起定位请求的间隔时间为1001ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头方向
		option.setOpenGps(true); // 打开gps
		option.setProdName(getString(R.string.app_name));// 设置产品线名称
		mLocationClient.setLocOption(option);
		myListener = new MyLocationListener(); // 定位请求回调接口
		mLocationClient.registerLocationListener(myListener); // 注册定位请求回调接口
	}

	/**
	 * Pushes the fix, with its accuracy radius and heading, to the map's my-location layer and
	 * stores it in currentInfo. On the first fix since resume it also shows the map, animates to
	 * the fix and starts the car lookup.
	 */
	private void updateMap(double lat, double lon, BDLocation location) {
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(lat)
				.longitude(lon).build();
		baiduMap.setMyLocationData(locData);

		LatLng ll = new LatLng(lat, lon);
		currentInfo = ll;
		if (isFirstLocation) {
			// Without a login no lookup is sent and only a toast appears, but the map is still
			// shown and centred.
			if (PublicMethod.isLogin(LocationCarporttActivity.this)) {
				getServiceFindCar(Constant.FINDCAR);
			} else {
				PublicMethod.showToast(LocationCarporttActivity.this,
						getString(R.string.no_login_toast_text));
			}
			// The map stays hidden from initView until this first fix arrives.
			mapView.setVisibility(View.VISIBLE);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
			baiduMap.animateMapStatus(update);
			isFirstLocation = false;
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips null fixes and any that arrive when mapView is not set.
			if (location != null && mapView != null) {
				double lat = location.getLatitude(); // 纬度
				double lon = location.getLongitude(); // 经度
				updateMap(lat, lon, location);
			}
		}

		public void onReceivePoi(BDLocation poilocation) {

		}
	}

	/**
	 * Requests a walking route from start to end; the result arrives later in
	 * getRoutePlanResultListener. When the application's network type is NULL, only a toast is
	 * shown and no search starts.
	 */
	public void searchRoutePlan(LatLng start, LatLng end) {
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);
		if (((MyApplication) this.getApplication()).netWorkType != MyApplication.NetWorkType.NULL) {
			search.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
					.to(enNode));
		} else {
			PublicMethod.showToast(this,
					getString(R.string.no_network_connectivity));
		}
	}

	/**
	 * Posts the user's parameters to url and expects JSON shaped like {"state", "info":[{"point",
	 * "id", "address", "name"}]}; only the first info entry is read.
	 */
	private void getServiceFindCar(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(LocationCarporttActivity.this), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is shown only when a network is present.
				if (((MyApplication) getApplication()).netWorkType != MyApplication.NetWorkType.NULL) {
					HintDialog.createDialog(LocationCarporttActivity.this)
							.setTitle("小e正在规划路线...");
					HintDialog.getDialog().show();
				} else {
					PublicMethod.showToast(LocationCarporttActivity.this,
							getString(R.string.no_network_connectivity));
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					String state = object.getString("state");
					Log.e("getServiceFindCar", object.toString());
					// State "1" carries a recorded car and "0" means none; any other state only
					// reaches the dialog dismissal below.
					if (state.equals("1")) {
						JSONArray infoArray = object.getJSONArray("info");
						JSONObject infoObject = infoArray.getJSONObject(0);
						// The point is longitude first, then latitude: "116.40,39.91" gives
						// carLatlng latitude 39.91 and longitude 116.40.
						String[] po = infoObject.getString("point").split(",");
						carLatlng = null;
						if (po.length >= 2) {
							myCarCarportInfo.setLongitude((Double
									.valueOf(po[0])));
							myCarCarportInfo.setLatitude((Double.valueOf(po[1])));
							carLatlng = new LatLng(Double.valueOf(po[1]),
									Double.valueOf(po[0]));

						}
						myCarCarportInfo.setId(infoObject.getString(
								"id"));
						myCarCarportInfo.setAddress(infoObject
								.getString("address"));
						myCarCarportInfo.setName(infoObject.getString("name"));
						if (carLatlng != null) {
							searchRoutePlan(currentInfo, carLatlng);
							return; // 步行路线的结果关闭对话框
						}
					} else if (state.equals("0")) {
						PublicMethod.showToast(LocationCarporttActivity.this,
								"抱歉，您未记录车的位置");
						naviButton.setVisibility(View.GONE);
						baiduMap.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(LocationCarporttActivity.this, "查询失败！");
				} catch (NumberFormatException e) {
					e.printStackTrace();
					PublicMethod.showToast(LocationCarporttActivity.this, "查询失败！");
				}
				// Reached on every success path except the one that started a route search.
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				// Shows the message supplied with the failure callback.
				PublicMethod.showToast(
						LocationCarporttActivity.this.getApplicationContext(),
						strMsg);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while the screen is hidden; onResume restarts them.
		baiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// The location tab's button state is set to true on pause and to false on resume.
		PublicMethod.setButton(locationCarport, true);
		Log.e("onPause", "onPause   location_carport");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart", "onRestart   location_carport");
	}

	@Override
	protected void onResume() {
		super.onResume();
		baiduMap.setMyLocationEnabled(true);
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation(); // 手动定位请求
			// Resetting the flag makes the next fix re-centre the map and repeat the car lookup,
			// so each return to this screen refreshes the route.
			isFirstLocation = true;
		}
		PublicMethod.setButton(locationCarport, false);
		Log.e("onResume", "onResume   location_carport");
	}

	@Override
	protected void onDestroy() {
		// Releases the route search, the location listener and client, and the map view, and
		// removes the receiver registered in onCreate.
		if (search != null) {
			search.destroy();
		}
		baiduMap.setMyLocationEnabled(false);
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		mapView.onDestroy();
		PublicMethod.unRegisterReceiverForFinishActivity(this,
				broadcastReceiver);
		super.onDestroy();
		Log.e("onDestroy", "onDestroy   location_carport");
	}

	private void initView() {
		aroundCarport = (LinearLayout) findViewById(R.id.bottom_bar_around_carport);
		locationCarport = (LinearLayout) findViewById(R.id.bottom_bar_location_carport);
		payment = (LinearLayout) findViewById(R.id.bottom_bar_payment);
		aboutMe = (LinearLayout) findViewById(R.id.bottom_bar_about_me);
		mapView = (MapView) findViewById(R.id.bmapView);
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText("定位寻车");
		naviButton = (Button) findViewById(R.id.mapview_navi);
		// Hidden until updateMap receives the first fix.
		mapView.setVisibility(View.GONE);
	}

	private void setListener() {
		aroundCarport.setOnClickListener(myOncClickListener);
		locationCarport.setOnClickListener(myOncClickListener);
		payment.setOnClickListener(myOncClickListener);
		aboutMe.setOnClickListener(myOncClickListener);
		naviButton.setOnClickListener(myOncClickListener);
		// This listener logs the click and returns true to consume it; it is replaced by the route
		// overlay once a route is drawn.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Log.e("bbbbbbbbbbb", marker.getTitle() + "dddddddddd");
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Route overlay that uses the app's own start and end marker images; node clicks are logged
	 * and then given the default handling.
	 */
	public class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.baidu_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.baidu_end);
		}

		@Override
		public boolean onRouteNodeClick(int index) {
			Log.e("ssssssssssssss", index + "dddddddddd");
			return super.onRouteNodeClick(index);
		}

	}

}
