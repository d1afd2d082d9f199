/*
 * Shows the parking lots from the local database as map markers coloured by how full they are, and
 * follows the device location. The user can pick a lot, plan a driving route to it, and then open
 * navigation, order a space or collect the lot. Each location fix stores the position in
 * currentInfo and passes it to AroundCarportDbRunnable, whose nearby-lot summary comes back
 * through myHandler into the top panel. A lot marker's zIndex equals its index in carportInfoList,
 * and frontMarker holds the highlighted marker. topAddressClick records whether the route target
 * is that marker or the nearest lot shown in the top panel.
 */
package com.belsalin.e_parking.mainactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.application.MyApplication;
import com.belsalin.e_parking.application.MyApplication.NetWorkType;
import com.belsalin.e_parking.data.CarportInfo;
import com.belsalin.e_parking.thread.AroundCarportDbRunnable;
import com.belsalin.e_parking.three_level_activity.InitNaviActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.two_level_activity.OrderCarportActivity;
import com.belsalin.e_parking.two_level_activity.SearchSitesActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.utils.MyAllAnimation;
import com.belsalin.e_parking.view.HintDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, map, listeners and the location client are built once in onCreate. onResume starts
 * location updates and onPause stops them, so fixes only arrive while this screen is in front.
 */
public class AroundCarportActivity extends BaseActivity
{
	/**
	 * Message code myHandler uses to close the locating dialog after the first fix. It shares one
	 * switch with AroundCarportDbRunnable.HANDLER_FLAG, so the two values must differ.
	 */
	private static final int DISMISS_DIALOG = 99;
	public LinearLayout aroundCarport, locationCarport, payment, aboutMe;
	private MapView mapView;
	protected BaiduMap baiduMap;
	protected Button naviButton = null;
	protected RoutePlanSearch search = null;
	protected LocationClient mLocationClient = null;
	private BDLocationListener myListener = null;
	/**
	 * routeLineView is the route option panel. clickLineView is the option view behind the latest
	 * route request, and it becomes currentRoutelineSelect once that request's result arrives.
	 */
	protected View  routeLineView = null, clickLineView = null;
	/**
	 * Sent to InitNaviActivity as the "policy" extra; searchRoutePlan overwrites it from the
	 * driving policy of each route search.
	 */
	private int naviPolicy = 1;
	/**
	 * The route option currently shown as chosen (disabled, blue text). Null while the route panel
	 * is closed, which makes searchRoutePlanResult skip the button swap.
	 */
	private View currentRoutelineSelect = null;
	/**
	 * While true, the next fix reveals and recentres the map, stores the city and dismisses the
	 * locating dialog. The locate button sets it back to true.
	 */
	protected boolean isFirstLocation = true;
	/**
	 * Filled by readDb; list positions are the zIndex values of the lot markers, so its order must
	 * not change while markers are on the map.
	 */
	private List<CarportInfo> carportInfoList = new ArrayList<CarportInfo>();
	/**
	 * Replaced by the city of the first location fix and passed to SearchSitesActivity as its
	 * "city" extra.
	 */
	private String city = "苏州";
	/**
	 * Reloaded in onResume from the settings key "aroundDistance" (default 1000). It is sent to
	 * AroundCarportDbRunnable on every fix and shown in the top panel.
	 */
	private int aroundDistance = 1000; //显示附近多少米的停车场
	/**
	 * Bottom panel with the selected lot's name, counts and order, route and collect buttons. It
	 * is shown only while a lot is selected, in place of bottom_bar.
	 */
	private LinearLayout mapviewLinearBotton;
	/**在屏幕正上面的信息窗口*/
	protected LinearLayout mapviewLinearTop;
	private Button retractButton;    //收缩或展开屏幕上面的信息窗口（LinearLayout）
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_carport);
		// Order matters: readDb runs before init so addAllOverlay has lots to draw. initView runs
		// before initMap, which needs mapView. locationInit runs before init, which calls
		// requestLocation on mLocationClient.
		readDb();
		// Unregistered in onDestroy, so for this activity's whole life a FINISH_ACTION broadcast
		// closes it.
		PublicMethod.registerReceiverForFinishActivity(this, broadcastReceiver);
		initView();
		initMap();
		setListener();
		baiduMap.setMyLocationEnabled(true);    //开启定位
		locationInit();
		// Driving results arrive later in getRoutePlanResultListener, which hands them to
		// searchRoutePlanResult.
		search = RoutePlanSearch.newInstance();
		/*********路径规划结果设置监听************/
		search.setOnGetRoutePlanResultListener(getRoutePlanResultListener);
		init();
	}

	private void initView()
	{
		aroundCarport = (LinearLayout)findViewById(R.id.bottom_bar_around_carport);
		locationCarport = (LinearLayout)findViewById(R.id.bottom_bar_location_carport);
		payment = (LinearLayout)findViewById(R.id.bottom_bar_payment);
		aboutMe = (LinearLayout)findViewById(R.id.bottom_bar_about_me);
		mapviewLinearBotton = ((LinearLayout)findViewById(R.id.mapview_linear_botton));
		mapView = ((MapView) findViewById(R.id.bmapView));
		// The map stays hidden behind the locating dialog until updateMap handles the first fix
		// and makes it visible.
		mapView.setVisibility(View.GONE);
		/*****初变地图时提示正在定位中...***/
		HintDialog.createDialog(this)
				.setTitle("小e正在定位中...");
		// The shown dialog is reached again through the static getDialog, which is how the
		// DISMISS_DIALOG message closes it later.
		HintDialog.getDialog().show();
		mapviewLinearTop = (LinearLayout)findViewById(R.id.mapview_linear_top);
		findViewById(R.id.around_carport_top_name)
				.setOnClickListener(myOncClickListener);
		routeLineView = findViewById(R.id.routeline_select);
		naviButton = (Button)findViewById(R.id.mapview_navi);
		retractButton = (Button)findViewById(R.id.around_carport_retract_button);
		retractButton.setTag("unfold"); // 默认信息窗口是展开的
	}

	private void initMap()
	{
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		mapView.removeViewAt(1);        //移除百度logo
		baiduMap = mapView.getMap();
		// true turns on the direction indicator, and null keeps the default location icon.
		// Recentring on the user is done explicitly in updateMap.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
	}

	public void init()
	{
		/*****初始化地图时清除标记层***/
		clearOverlay();
		// The client is not started during onCreate; onResume starts it and requests a fix again.
		mLocationClient.requestLocation(); 
		/*******设置地图显示状态***********/
		MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(18.0f);
		// Zoom level 18 is applied before the lot markers are added.
		baiduMap.setMapStatus(zoomUpdate);
		/*****初始化地图时自动显示所有停车场标记层***/
		addAllOverlay();
	}
	
	/****查询本地数据库***/
	private void readDb()
	{
		// Reads every stored CarportInfo row; the list index later serves as each marker's id.
		// addAllOverlay returns early if the result is null or empty.
		FinalDb fDb = FinalDb.create(this, Constant.DBNAME);
		carportInfoList = fDb.findAll(CarportInfo.class);
		Log.e("ddddddddddddddddddddddddddddd", carportInfoList.size() + "gggggggggggg");// data
	}
	/****初始化baiduMap 定义监听器***/
	private void locationInit()
	{
		// Built with the application context rather than the activity.
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// bd09ll is the Baidu map's latitude/longitude system, so fix coordinates go straight into
		// LatLng values for this map.
		option.setCoorType("bd09ll");
		// While started, the client reports about once a second. Every report runs updateMap and a
		// new nearby-lot computation.
		option.setScanSpan(1000);
		// Address data is needed so that location.getCity() in updateMap has a city to return.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		/******打开卫星定位********/
		option.setOpenGps(true);
		option.setProdName(getString(R.string.app_name));
		mLocationClient.setLocOption(option);
		/***********注册监听函数******/
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
	}
	/**
	 * 添加所有的小旗
	 */
	@SuppressWarnings("deprecation")
	protected void addAllOverlay()
	{
		// add marker overlay
		if (null == carportInfoList||0 >= carportInfoList.size())
			return;
		// Running index of the lot, used as the marker's zIndex and as the "id" bundle value.
		int count=0;
		// 创建不同颜色的标记击图标
		BitmapDescriptor bdBlue = BitmapDescriptorFactory
				.fromResource(R.drawable.markericon_blue);
		BitmapDescriptor bdGreen = BitmapDescriptorFactory
				.fromResource(R.drawable.markericon_green);
		BitmapDescriptor bdOrange = BitmapDescriptorFactory
				.fromResource(R.drawable.markericon_orange);
		BitmapDescriptor bdRed = BitmapDescriptorFactory
				.fromResource(R.drawable.markericon_red);
		for (CarportInfo carportInfo : carportInfoList)
		{
			Marker marker = null;
			boolean frontMarkerIsOne = false;
			LatLng llSite = new LatLng(carportInfo.getLatitude(),
					carportInfo.getLongitude());
			// Ratio has/total; it stays -1 when either string fails to parse, which draws green.
			float density=-1;
			try
			{
				// Worked values: has "18", total "20" gives 0.9, drawn red. 15/20 gives 0.75,
				// drawn orange. 5/20 gives 0.25, drawn green. A total of "0" gives Infinity, drawn
				// red, when has is positive; 0/0 gives NaN, which fails every comparison and falls
				// to green.
				density=Float.valueOf(carportInfo.getHas())/Float.valueOf(carportInfo.getTotal());
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			// Read back as the list index in onMarkerClick to fill the bottom panel.
			bundle.putInt("id", count);
			/**显示点击时的标记*/
			if(null != frontMarker&&frontMarker.getZIndex()==count)
			{
				frontMarkerIsOne = true;
				marker = addOneOverlay(llSite, bdBlue, count, bundle, "carport");
			}	
			else if(density < 0)
				marker = addOneOverlay(llSite, bdGreen, count, bundle, "carport");
			else if(density >= 0.9f)
				marker = addOneOverlay(llSite, bdRed, count, bundle, "carport");
			else if(density >= 0.7f)
				marker = addOneOverlay(llSite, bdOrange, count, bundle, "carport");
			else 
				marker = addOneOverlay(llSite, bdGreen, count, bundle, "carport");
			if(frontMarkerIsOne)
				frontMarker = marker;
			count++;
		}
		// Recycled only after the loop, because every iteration draws with these descriptors.
		bdGreen.recycle();
		bdOrange.recycle();
		bdRed.recycle();
		bdBlue.recycle();
		// Restores the lot click handler, which searchRoutePlanResult replaces with the route
		// overlay, so redrawing after a route makes lot clicks work again.
		addMapListener();	
	}
	/**
	 * 往地图添加一个标记
	 * @param ll
	 *            标记的位置
	 * @param bd
	 *            标记的图标
	 * @param count
	 *            标记的id，在点击的时候获取到
	 * @param bundle 在点击marker时使用
	 * @param title
	 *            标记的标题
	 */
	protected Marker addOneOverlay(LatLng ll, BitmapDescriptor bd, int count, Bundle bundle, String title)
	{
		// zIndex carries the lot's list index. title routes the click ("carport" or "search"), and
		// extraInfo returns the bundle on click.
		OverlayOptions overlayOptions = new MarkerOptions().position(ll).icon(bd).zIndex(count).title(title).draggable(false).extraInfo(bundle);
		return (Marker)baiduMap.addOverlay(overlayOptions);
	}
	/**
	 * 清空所有的层
	 */
	protected void clearOverlay()
	{
		// Also removes the route overlay and the search marker; callers redraw what they need.
		baiduMap.clear();
	}
	/*** 显示自己的位置* @param location*/
	private void updateMap(double lat, double lon, BDLocation location)
	{
		// The fix's accuracy radius and direction drive the location dot.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(location.getDirection())
				.latitude(lat).longitude(lon).build();
		baiduMap.setMyLocationData(locData);
		/********设置当前经纬度***********/
		LatLng ll = new LatLng(lat, lon);
		// Always the latest fix. It is the start point of route searches and navigation, and null
		// until the first fix.
		currentInfo = ll;
		/*****获取最小停车场耗费大量的时间****/
		AroundCarportDbRunnable.newInstance(myHandler, carportInfoList,	aroundDistance, currentInfo);
		if (isFirstLocation)
		{
			isFirstLocation = false;
			mapView.setVisibility(View.VISIBLE);
			MapStatusUpdate locationUpdate = MapStatusUpdateFactory.newLatLng(ll);
			baiduMap.animateMapStatus(locationUpdate);	
			// The city is taken only from the first fix after isFirstLocation was set.
			city  = location.getCity();
			myHandler.sendEmptyMessage(DISMISS_DIALOG);  
		}
	}
	/**
	 * 设置监听器
	 */
	private void setListener()
	{
		aroundCarport.setOnClickListener(myOncClickListener);
		locationCarport.setOnClickListener(myOncClickListener);
		payment.setOnClickListener(myOncClickListener);
		aboutMe.setOnClickListener(myOncClickListener);
		retractButton.setOnClickListener(myOncClickListener);
		findViewById(R.id.mapview_linear_botton_order)
				.setOnClickListener(myOncClickListener);
		findViewById(R.id.around_carport_search_sites_button)
				.setOnClickListener(myOncClickListener);
		findViewById(R.id.mapview_linear_botton_go_to_the)
				.setOnClickListener(myOncClickListener);
		findViewById(R.id.mapview_linear_botton_collect)
				.setOnClickListener(myOncClickListener);
		// addAllOverlay registers the same two listeners again after each redraw.
		addMapListener();
	}

	/*****给百度地图BaiduMap设置监听器*****/
	protected void addMapListener() {
		baiduMap.setOnMarkerClickListener(mOnMarkerClickListener);// 设置marker的监听器
		baiduMap.setOnMapClickListener(mOnMapClickListener);
	}
	
	/****地图点击监听器****/
	private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener()
	{
		@Override
		public boolean onMapPoiClick(MapPoi arg0)
		{
			return false;
		}
		@Override
		public void onMapClick(LatLng ll)
		{
			/****隐藏停车场信息***/
			baiduMap.hideInfoWindow();
			/*****dingwei后不显示车位信息,应该把标记换成未点击时大小变小的标记***** */
			if (mapviewLinearBotton.getVisibility() == View.VISIBLE) 
			{
				new MyAllAnimation().bottonView(mapviewLinearBotton, false);
				new MyAllAnimation().bottonView(findViewById(R.id.bottom_bar), true);
				markerChange(null);
				frontMarker = null;	
			}
		}
	};

	/****地图状态改变监听器****/
	/** 
	 * 地图状态可改变的时候调用
	 * 当手势操作时调用一次,当手势结束后调用一次 
	 * */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
	{
		/**
		 * 手势操作地图，设置地图状态等操作导致地图状态开始改变
		 * @param status 地图状态改变开始时的生地图状态
		 */
		@Override
		public void onMapStatusChangeStart(MapStatus status)
		{
		}
		/**
		 * 地图状态改变结束
		 * @param status 地图状态改变结束后的地图状态
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus status)
		{
		}
		/**
		 * 地图状态正在改变。会多次执行
		 * @param status 当前地图状态
		 */
		@Override
		public void onMapStatusChange(MapStatus status)
		{
		}
	};

	/**
	 * 对Marker 的点击
	 */
	protected BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener()
	{
		/*****点击地图上的小旗停****/
		@Override
		public boolean onMarkerClick(Marker marker)
		{
			// Logs the title and zIndex of every clicked marker.
			Log.e("sssssssssssssssssssss",marker.getTitle()+"sssssssss"+marker.getZIndex());
			/* 获取传递的数据   */
			if(null != marker)
				if ("carport".equals(marker.getTitle()))
				{
					Bundle bundle=marker.getExtraInfo();
					markerChange(marker);
					// The bundle id equals the list index; setBottonViewData ignores ids at or
					// past the list size.
					setBottonViewData(bundle.getInt("id"));
					baiduMap.hideInfoWindow();
				} else if ("search".equals(marker.getTitle()))
				{
					// Site and coordinates come from the bundle built in onActivityResult.
					String site = marker.getExtraInfo().getString("site");
					Double latitude = marker.getExtraInfo().getDouble("latitude");
					Double longitude = marker.getExtraInfo().getDouble("longitude");
					//创建InfoWindow展示的view
					TextView textView = new TextView(AroundCarportActivity.this);
					textView.setBackgroundResource(R.drawable.popup);
					textView.setGravity(Gravity.CENTER);
					textView.setText(site);
					//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
					InfoWindow infoWindow = new InfoWindow(textView,
							new LatLng(latitude, longitude), -30);
					//显示InfoWindow
					baiduMap.showInfoWindow(infoWindow);
				}
			// Returns true for every marker, marking the click as handled.
			return true;
		}
	};

	View.OnClickListener myOncClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// One Intent is shared by all cases; each case sets its own target.
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.bottom_bar_location_carport:
				// When logged in, the tab screen is opened with REORDER_TO_FRONT, so an existing
				// instance comes forward instead of a new one being stacked. Otherwise
				// LoginActivity opens.
				if (PublicMethod.isLogin(AroundCarportActivity.this))
				{
					intent.setClass(AroundCarportActivity.this,
							LocationCarporttActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}else
				{
					intent.setClass(AroundCarportActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.bottom_bar_payment:
				if (PublicMethod.isLogin(AroundCarportActivity.this))
				{
					intent.setClass(AroundCarportActivity.this, PaymentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else
					intent.setClass(AroundCarportActivity.this,
							LoginActivity.class);
				startActivity(intent);
				break;

			case R.id.bottom_bar_about_me:
				if (PublicMethod.isLogin(AroundCarportActivity.this))
				{
					intent.setClass(AroundCarportActivity.this,	AboutMeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else
					intent.setClass(AroundCarportActivity.this,	LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.around_carport_search_sites_button:
				intent.setClass(AroundCarportActivity.this,
						SearchSitesActivity.class);
				// Request code 101 matches the check in onActivityResult.
				intent.putExtra("city", city);
				startActivityForResult(intent, 101);
				break;
				case R.id.mapview_linear_botton_go_to_the:
				// The target is the selected marker. addRouteLineView runs first and leaves option
				// 2 current, matching the ECAR_DIS_FIRST policy requested next.
				topAddressClick = false;
				addRouteLineView();
				addSelectRouteLine(DrivingPolicy.ECAR_DIS_FIRST, currentRoutelineSelect);
				break;
			case R.id.around_carport_top_name:
				topAddressClick = true;
				// The tag is the nearest lot's LatLng, set by myHandler; it is null until the
				// first nearby result. The positive-coordinate test skips routing for such a
				// missing or non-positive position.
				LatLng ll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
				if(null != ll && 0 < ll.latitude && 0 < ll.longitude)
				{
					addRouteLineView();
					addSelectRouteLine(DrivingPolicy.ECAR_DIS_FIRST,
							currentRoutelineSelect, ll);
				}
				break;
			case R.id.mapview_linear_botton_collect:
				if (PublicMethod.isLogin(AroundCarportActivity.this))
				{
					// Bounds check on the selected marker's zIndex before it is used as a list
					// index.
					if (null != frontMarker && frontMarker.getZIndex() < carportInfoList.size())
						if (PublicMethod.isLogin(AroundCarportActivity.this))
						{
							CarportInfo carportInfo = carportInfoList.get(frontMarker.getZIndex());
							// 访问网络收藏网络服务
							String url = Constant.ADD_COLLECT + "&parkid=" + carportInfo.getId();
							putServiceCollect(url);
						}else
							PublicMethod.showToast(AroundCarportActivity.this,
									getString(R.string.no_login_toast_text));
				}else
				{
					PublicMethod.showToast(AroundCarportActivity.this,
							getString(R.string.no_login_toast_text));
					intent.setClass(AroundCarportActivity.this, LoginActivity.class);
					startActivity(intent);
				}
								
				break;
			case R.id.top_bar_left_image:
				finish();
				// 没有break，继续执行下面的分支
			case R.id.mapview_linear_botton_order:
				if (PublicMethod.isLogin(AroundCarportActivity.this))
				{
					// The order screen gets the selected lot's id and address; nothing happens if
					// no lot is selected.
					if (null != frontMarker && frontMarker.getZIndex() < carportInfoList.size())
					{
						CarportInfo carportInfo = carportInfoList.get(frontMarker.getZIndex());
						intent.setClass(AroundCarportActivity.this, OrderCarportActivity.class);
						intent.putExtra("id", carportInfo.getId());
						intent.putExtra("address", carportInfo.getAddress());
						startActivity(intent);
					}
				} else
				{
					PublicMethod.showToast(AroundCarportActivity.this,
							getString(R.string.no_login_toast_text));
					intent.setClass(AroundCarportActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.around_carport_retract_button:
				new MyAllAnimation().retractButton(retractButton, mapviewLinearTop);	
				break;
			case R.id.bottom_bar_around_carport:
				// Centres on the last known position at zoom 16 and shows the dialog. Setting
				// isFirstLocation makes the next fix recentre the map and dismiss the dialog.
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentInfo, 16));
				/*****定位地图时提示正在定位中...***/
				HintDialog.createDialog(AroundCarportActivity.this)
						.setTitle("小e正在定位中...");
				HintDialog.getDialog().show();
				// 定位一次
				if (null != mLocationClient)
					mLocationClient.requestLocation();
				isFirstLocation = true;
				break;
			// topAddressClick decides which panel returns. A route from the top panel restores
			// only bottom_bar and drops the selection; a marker route brings back the lot panel.
			case R.id.routeline_select_back:
				routeLineView.setVisibility(View.GONE);
				if (topAddressClick)
				{
					new MyAllAnimation()
							.bottonView(findViewById(R.id.bottom_bar),true);
					frontMarker = null;
				} else
				{
					new MyAllAnimation().bottonView(mapviewLinearBotton,true);
					new MyAllAnimation().bottonView(findViewById(R.id.bottom_bar),false);
				}
				topAddressClick = false;
				currentRoutelineSelect = null;
				clickLineView = null;
				// Clearing removes the route overlay. addAllOverlay redraws the lots, keeping a
				// selected one blue, and restores the marker listener.
				clearOverlay();
				addAllOverlay();
				break;
			// Start is currentInfo and end is either the top panel's lot or the selected lot;
			// policy is the value set by the last route search.
			case R.id.routeline_select_navi:
				intent.setClass(AroundCarportActivity.this,InitNaviActivity.class);
				if (topAddressClick)
				{
					LatLng sll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
					if (null != sll && 0 < sll.latitude && 0 < sll.longitude)
					{
						intent.putExtra("startLatitude", currentInfo.latitude);
						intent.putExtra("startLongitude", currentInfo.longitude);
						intent.putExtra("endLatitude", sll.latitude);
						intent.putExtra("endLongitude", sll.longitude);
						intent.putExtra("policy", naviPolicy);
						startActivity(intent);
					}
				} else if (null != frontMarker
						&& frontMarker.getZIndex() < carportInfoList.size())
				{
					CarportInfo carportInfo = carportInfoList.get(frontMarker.getZIndex());
					intent.putExtra("startLatitude", currentInfo.latitude);
					intent.putExtra("startLongitude", currentInfo.longitude);
					intent.putExtra("endLatitude", carportInfo.getLatitude());
					intent.putExtra("endLongitude", carportInfo.getLongitude());
					intent.putExtra("policy", naviPolicy);
					startActivity(intent);
				}
				break;
			// Options 1 to 4 request AVOID_JAM, DIS_FIRST, FEE_FIRST and TIME_FIRST in turn. v is
			// passed so the result marks this option as chosen.
			case R.id.routeline_select_1:
				if (topAddressClick)
				{
					LatLng sll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
					if (null != sll && 0 < sll.latitude && 0 < sll.longitude)
					addSelectRouteLine(DrivingPolicy.ECAR_AVOID_JAM, v, sll);
				} else
					addSelectRouteLine(DrivingPolicy.ECAR_AVOID_JAM, v);
				break;
			case R.id.routeline_select_2:
				if (topAddressClick)
				{
					LatLng sll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
					if (null != sll && 0 < sll.latitude && 0 < sll.longitude)
						addSelectRouteLine(DrivingPolicy.ECAR_DIS_FIRST, v, sll);
				} else
					addSelectRouteLine(DrivingPolicy.ECAR_DIS_FIRST, v);
				break;
			case R.id.routeline_select_3:
				if (topAddressClick)
				{
					LatLng sll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
					if (null != sll && 0 < sll.latitude && 0 < sll.longitude)
						addSelectRouteLine(DrivingPolicy.ECAR_FEE_FIRST, v, sll);
				} else
					addSelectRouteLine(DrivingPolicy.ECAR_FEE_FIRST, v);
				break;
			case R.id.routeline_select_4:
				if (topAddressClick)
				{
					LatLng sll = (LatLng)findViewById(R.id.around_carport_top_name).getTag();
					if (null != sll && 0 < sll.latitude && 0 < sll.longitude)
						addSelectRouteLine(DrivingPolicy.ECAR_TIME_FIRST, v, sll);
				} else
					addSelectRouteLine(DrivingPolicy.ECAR_TIME_FIRST, v);
				break;
			default:
				break;
			}
		}
	};
	
	/**********收藏停车场********/
	private void putServiceCollect(String url)
	{
		// Posts the user parameters to the collect URL. The callbacks open the collecting dialog
		// on start and close it on failure or on success.
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(AroundCarportActivity.this), new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
				HintDialog.createDialog(AroundCarportActivity.this)
						.setTitle("小e正在帮您收藏...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				if (null != HintDialog.getDialog())
					HintDialog.getDialog().dismiss();
				// Shows the library's failure message.
				PublicMethod.showToast(AroundCarportActivity.this, strMsg);
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				try
				{
					// State "1" means collected; otherwise the "erro" field is shown. A body that
					// is not JSON, or lacks either key, throws JSONException and shows the generic
					// failure toast.
					JSONObject object = new JSONObject(t.toString());
					String state = object.getString("state");
					Log.e("putServiceCollect", object.toString());
					if (state.equals("1"))
					{
						PublicMethod.showToast(AroundCarportActivity.this,
								"收藏成功");
					} else
					{
						String erro = object.getString("erro");
						PublicMethod.showToast(AroundCarportActivity.this, erro);
					}
				} catch (JSONException e)
				{

					e.printStackTrace();
					PublicMethod.showToast(AroundCarportActivity.this, "收藏失败");
				}
				// Dismissed after both the success and the parse-failure path.
				if (null != HintDialog.getDialog())
					HintDialog.getDialog().dismiss();
			}
		});
	}

	/**
	 * Two steps. The previous frontMarker is removed and redrawn in its occupancy colour, using
	 * the same thresholds as addAllOverlay. The clicked marker is then removed and redrawn blue
	 * and becomes frontMarker. With null, only the first step runs and frontMarker keeps its old
	 * reference, so callers clear it themselves.
	 */
	protected void markerChange(Marker marker)
	{
		/* 获取上次点击的小旗,重新创建一个来替代它 */
		if (null != frontMarker
				&& frontMarker.getZIndex() < carportInfoList.size())
		{
			CarportInfo carportInfo = carportInfoList
					.get(frontMarker.getZIndex());
			// 移除已点击的小旗
			frontMarker.remove();
			float density = -1;
			try
			{
				density = Float.valueOf(carportInfo.getHas())
						/ Float.valueOf(carportInfo.getTotal());
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			BitmapDescriptor bd = null;
			if (density < 0)
				bd = BitmapDescriptorFactory
						.fromResource(R.drawable.markericon_green);
			else if (density >= 0.9f)
				bd = BitmapDescriptorFactory
						.fromResource(R.drawable.markericon_red);
			else if (density >= 0.7f)
				bd = BitmapDescriptorFactory
						.fromResource(R.drawable.markericon_orange);
			else
				bd = BitmapDescriptorFactory
						.fromResource(R.drawable.markericon_green);
			LatLng llSite = new LatLng(carportInfo.getLatitude(),
					carportInfo.getLongitude());
			// The redraw reuses the old marker's zIndex and bundle so it still maps to the same
			// lot; the returned marker is not kept.
			addOneOverlay(llSite, bd, frontMarker.getZIndex(),
					frontMarker.getExtraInfo(), "carport");
			bd.recycle();
		}
		if (null != marker)
		{
			CarportInfo carportInfo = carportInfoList.get(marker.getZIndex());
			LatLng llSite = new LatLng(carportInfo.getLatitude(),
					carportInfo.getLongitude());
			// 移除已点击的小旗
			marker.remove();
			// 创建一个点击的标记击图标
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.markericon_blue);
			frontMarker = addOneOverlay(llSite, bd, marker.getZIndex(),
					marker.getExtraInfo(), "carport");
			bd.recycle();
		}
	}

	/**
	 * Routes from currentInfo to the selected lot. clickLineView is recorded even when no lot is
	 * selected and no search starts.
	 */
	private void addSelectRouteLine(DrivingPolicy pilicy, View view)
	{
		clickLineView = view;
		if (null != frontMarker
				&& frontMarker.getZIndex() < carportInfoList.size())
		{
			CarportInfo carportInfo = carportInfoList.get(frontMarker.getZIndex());
			// 获取点击点经纬度
			LatLng ll = new LatLng(carportInfo.getLatitude(), carportInfo.getLongitude());
			searchRoutePlan(currentInfo, ll, pilicy);
		}
	}

	/**
	 * Routes to an explicit point, such as the top panel's nearest lot, without needing a selected
	 * marker.
	 */
	private void addSelectRouteLine(DrivingPolicy pilicy, View view, LatLng targetPoint)
	{
		clickLineView = view;
		searchRoutePlan(currentInfo, targetPoint, pilicy);
	}
	/**
	 * The highlighted lot marker, or null when none is selected; its zIndex is the lot's index in
	 * carportInfoList.
	 */
	private Marker frontMarker = null;
	/**
	 * True while the shown route targets the top panel's lot instead of the selected marker.
	 */
	private boolean topAddressClick = false;
	/**规划路线的选择界面**/
	private void addRouteLineView()
	{
		routeLineView.findViewById(R.id.routeline_select_back)
				.setOnClickListener(myOncClickListener);
		routeLineView.findViewById(R.id.routeline_select_navi)
				.setOnClickListener(myOncClickListener);
		currentRoutelineSelect = routeLineView.findViewById(R.id.routeline_select_1);
		routeLineButtonChange(currentRoutelineSelect, true);
		currentRoutelineSelect.setOnClickListener(myOncClickListener);

		currentRoutelineSelect = routeLineView.findViewById(R.id.routeline_select_3);
		routeLineButtonChange(currentRoutelineSelect, true);
		currentRoutelineSelect.setOnClickListener(myOncClickListener);
		currentRoutelineSelect = routeLineView.findViewById(R.id.routeline_select_4);
		routeLineButtonChange(currentRoutelineSelect, true);
		currentRoutelineSelect.setOnClickListener(myOncClickListener);
		currentRoutelineSelect = routeLineView.findViewById(R.id.routeline_select_2);
		clickLineView = currentRoutelineSelect;
		routeLineButtonChange(currentRoutelineSelect, true);
		currentRoutelineSelect.setOnClickListener(myOncClickListener);
	}	

	/**规划路线的监听器**/
	private OnGetRoutePlanResultListener getRoutePlanResultListener = new OnGetRoutePlanResultListener()
	{
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0)
		{
		}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0)
		{
		}
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result)
		{
			searchRoutePlanResult(result);
		}
	};

	public void searchRoutePlan(LatLng start, LatLng end, final DrivingPolicy pilicy)
	{
		// Maps the policy's integer code to the value later sent to navigation; any other code
		// keeps the previous naviPolicy.
		switch (pilicy.getInt())
		{
		case -1:
			naviPolicy = 32;
			break;
		case 0:
			naviPolicy = 2;
			break;
		case 1:
			naviPolicy = 4;
			break;
		case 2:
			naviPolicy = 8;
			break;
		default:
			break;
		}
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode endNode = PlanNode.withLocation(end);
		// 判断网络类型
		if (((MyApplication) getApplication()).netWorkType != NetWorkType.NULL)
		{
			//网络类型
			if (search.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(endNode).policy(pilicy)))
			{
				HintDialog.createDialog(AroundCarportActivity.this)				
						.setTitle("小e正在规划路线...");
				HintDialog.getDialog().show();
			}
		} else
		{
			PublicMethod.showToast(this, getString(R.string.no_network_connectivity));// toast
		}
	}

	protected void searchRoutePlanResult(DrivingRouteResult result)
	{

		// On a null or failed result, the toast and dialog dismissal happen and the panels stay as
		// they were.
		if (null == result || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			PublicMethod.showToast(this, "抱歉，未找到结果");
			if (null != HintDialog.getDialog())
			HintDialog.getDialog().dismiss();
			return;
		}else
			routeLineView.setVisibility(View.VISIBLE);

		// The earlier choice goes back to enabled grey, and the tapped option becomes the disabled
		// blue one. Example: option 2 chosen, then option 4 tapped, leaves 2 grey and 4 blue.
		if (null != currentRoutelineSelect)
		{
			routeLineButtonChange(currentRoutelineSelect, true);
			currentRoutelineSelect = clickLineView;
			routeLineButtonChange(currentRoutelineSelect, false);
		}
		// Lot markers are cleared so only the route is drawn.
		clearOverlay();
		if (View.VISIBLE == routeLineView.getVisibility())
		{
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				result.getSuggestAddrInfo();
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				/*****在路线第一个绘制出规划好的路线*******/
				DrivingRouteLine drivingRouteLine = result.getRouteLines()
						.get(0);
				MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						baiduMap);
				// The overlay takes over marker clicks until addAllOverlay calls addMapListener
				// again.
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.removeFromMap();
				overlay.setData(drivingRouteLine);
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
		// 收回选定地址信息页面
		new MyAllAnimation().bottonView(mapviewLinearBotton, false);// 隐藏位置信息
		new MyAllAnimation().bottonView(findViewById(R.id.bottom_bar), false);
		if (null != HintDialog.getDialog())
			HintDialog.getDialog().dismiss();
	}

	/********路线的选择按钮改变***********/
	private void routeLineButtonChange(View view, boolean isEnabled)
	{
		view.setEnabled(isEnabled);
		if (isEnabled)
		{
			((TextView) ((LinearLayout) view).getChildAt(0))
					.setTextColor(getResources().getColor(R.color.gray_text));
			((TextView) ((LinearLayout) view).getChildAt(1))
					.setTextColor(getResources().getColor(R.color.gray_text));
		} else
		{
			((TextView) ((LinearLayout) view).getChildAt(0))
					.setTextColor(getResources().getColor(R.color.blue));
			((TextView) ((LinearLayout) view).getChildAt(1))
					.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes are 101: the request code set by the search button, and the result code the
		// search screen returns.
		if (requestCode == 101 && resultCode == 101)
		{
			try
			{
				// Missing extras default to -1; the point is used when either coordinate is
				// non-negative. A null data intent throws inside the try and is caught below.
				Double latitude = data.getDoubleExtra("latitude", -1);
				Double longitude = data.getDoubleExtra("longitude", -1);
				String site = data.getStringExtra("site");
				if (latitude >= 0 || longitude >= 0) // 经纬度为非负数时转到AroundCarportActivity界面时才判断为有效
				{
					// 以某地址或者地点为中心点绘制地图
					LatLng ll = new LatLng(latitude, longitude);
					MapStatusUpdate locationUpdate = MapStatusUpdateFactory
							.newLatLngZoom(ll, 16);
					baiduMap.animateMapStatus(locationUpdate);
					// 在该地址点标记Marker
					
					Bundle bundle = new Bundle();
					bundle.putString("site", site);
					bundle.putDouble("latitude", latitude);
					bundle.putDouble("longitude", longitude);
					// Only one search marker is kept; the previous one is removed first.
					if (searchMarker != null)
					{
						searchMarker.remove();
					}
					// Titled "search" so onMarkerClick shows the site popup instead of treating it
					// as a lot.
					searchMarker = addOneOverlay(ll,
							BitmapDescriptorFactory
									.fromResource(R.drawable.popup_flag),
							65536, bundle, "search");
					//创建InfoWindow展示的view
					TextView textView = new TextView(this);
					textView.setBackgroundResource(R.drawable.popup);
					textView.setGravity(Gravity.CENTER);
					textView.setText(site);
					//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
					InfoWindow infoWindow = new InfoWindow(textView, ll, -30);
					//显示InfoWindow
					baiduMap.showInfoWindow(infoWindow);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Route overlay with custom start and end icons; line colour and node clicks defer to
	 * DrivingRouteOverlay.
	 */
	protected class MyDrivingRouteOverlay extends DrivingRouteOverlay
	{
		public MyDrivingRouteOverlay(BaiduMap baidumap)
		{
			super(baidumap);
		}

		@Override
		public BitmapDescriptor getStartMarker()
		{
			return BitmapDescriptorFactory
					.fromResource(R.drawable.baidu_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker()
		{
			return BitmapDescriptorFactory.fromResource(R.drawable.baidu_end);
		}

		@Override
		public int getLineColor()
		{
			return super.getLineColor();
		}

		@Override
		public boolean onRouteNodeClick(int i)
		{
			return super.onRouteNodeClick(i);
		}
	}

	/**
	 * 显示点击的停车埸信息
	 * @param id
	 */
	private void setBottonViewData(int id)
	{
		// Ids outside the list are ignored. Otherwise the lot's name and counts are filled in, the
		// lot panel slides in and bottom_bar hides.
		if (id < carportInfoList.size())
		{
			CarportInfo carportInfo = carportInfoList.get(id);
			String t1 = carportInfo.getName();
			String t2="总车位数："+carportInfo.getTotal()+"   空车位数："+carportInfo.getHas();
			((TextView) findViewById(R.id.mapview_linear_botton_t2)).setText(t2);
			((TextView) findViewById(R.id.mapview_linear_botton_t1)).setText(t1);
			new MyAllAnimation().bottonView(mapviewLinearBotton, true);// 显示位置信息
			new MyAllAnimation().bottonView(findViewById(R.id.bottom_bar), false);
		}
	}
	/**
	 * Last fix position, set by updateMap; null before the first fix.
	 */
	private LatLng currentInfo;
	/*****监听返回键****/
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Location display and updates stop while the screen is not in front; onResume turns them
		// back on.
		baiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		PublicMethod.setButton(aroundCarport, true);
		Log.e("onPause", "onPause   around_carport");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.e("onRestart", "onRestart   around_carport");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		/**从本地获取设设置信息******/
		aroundDistance = PublicMethod.getSettingSharedPreferences(this).getInt("aroundDistance", 1000);
		baiduMap.setMyLocationEnabled(true);
		if (null != mLocationClient)
		{
			// Starts the client only if it is stopped, then asks for an immediate fix.
			if (!mLocationClient.isStarted())
			{
				mLocationClient.start();
			}
			mLocationClient.requestLocation(); // 定位一次

		}
		PublicMethod.setButton(aroundCarport, false);
		aroundCarport.setEnabled(true);
		Log.e("onResume", "onResume   around_carport");
	}

	@Override
	protected void onDestroy()
	{
		// Releases route search, location listener and client, the map view and the finish
		// receiver before the superclass teardown.
		if (search != null)
		{
			search.destroy();
		}
		baiduMap.setMyLocationEnabled(false);
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mapView.onDestroy();
		PublicMethod.unRegisterReceiverForFinishActivity(this, broadcastReceiver);
		super.onDestroy();
		Log.e("onDestroy", "onDestroy   around_carport");
	}
	
	private Marker searchMarker = null;
	/**
	 * Receives each location fix and hands it to updateMap.
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation bdLocation)
		{
			// 获取经纬度状态
			double lat = bdLocation.getLatitude();
			double lon = bdLocation.getLongitude();
			if (bdLocation != null && mapView != null) {
				updateMap(lat, lon, bdLocation);
			}
		}
		// 获取周边POI信息时的获取数据方法
		public void onReceivePoi(BDLocation bdLocation) {

		}
	}
	
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case DISMISS_DIALOG:
				if (null != HintDialog.getDialog())
					HintDialog.getDialog().dismiss();
				break;
			case AroundCarportDbRunnable.HANDLER_FLAG:
				try
				{
					// Keys read from the result: num, minDistance, name, longitude and latitude.
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					((TextView) ((LinearLayout) ((LinearLayout) mapviewLinearTop.getChildAt(0)).getChildAt(0)).getChildAt(0))
							.setText(map.get("num") + "个停车场");
					((TextView) ((LinearLayout) ((LinearLayout) mapviewLinearTop.getChildAt(0)).getChildAt(0)).getChildAt(1))
							.setText("附近" + aroundDistance + "米");
					// With no lot in range, a not-found text replaces the distance.
					if ((Integer) map.get("num") == 0)
						((TextView) ((LinearLayout) ((LinearLayout) mapviewLinearTop.getChildAt(0)).getChildAt(2)).getChildAt(0))
								.setText("未发现");
					else
						((TextView) ((LinearLayout) ((LinearLayout) mapviewLinearTop.getChildAt(0)).getChildAt(2)).getChildAt(0))
								.setText(map.get("minDistance") + "米");
					TextView tv = (TextView) (((LinearLayout) mapviewLinearTop.getChildAt(2)).getChildAt(0));
					tv.setText(map.get("name").toString());
					double longitude = (Double) map.get("longitude");
					double latitude = (Double) map.get("latitude");
					LatLng ll = new LatLng(latitude, longitude);
					// The tag is read by the top-name click, the route options and the navigate
					// button.
					tv.setTag(ll);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Closes this activity when a FINISH_ACTION broadcast arrives.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(PublicMethod.FINISH_ACTION))
				finish();
		}
	};

}
