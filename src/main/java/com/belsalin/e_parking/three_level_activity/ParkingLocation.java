/*
 * Lets the user tap a point on a Baidu map and returns its coordinates and address to the caller.
 * onCreate builds the map, turns on the my-location layer, wires the tap listener, configures the
 * location client and creates the GeoCoder. A tap sends a reverse-geocode request. A successful
 * reply marks the point, shows its address in an info window, and stores it in pickedLocation and
 * address. Device fixes arrive through MyLocationListener, which centers the map once per resume.
 * The top-bar confirm text returns the stored point with code 202, or shows a toast if nothing has
 * been picked yet.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;

public class ParkingLocation extends Activity {
    /**
     * Created in locationInit and started in onResume. onPause stops it, and onDestroy also
     * unregisters myListener from it.
     */
    protected LocationClient mLocationClient = null;
    private BDLocationListener myListener = null;
    /**
     * Set back to true on every onResume, so the first fix after returning re-centers the map.
     * updateMap clears it after that first fix.
     */
    protected boolean isFirstLocation = true;

    private MapView mapView;

    private BaiduMap baiduMap;

    private TextView ok;

    /**
     * Shared by the map tap handler and the reverse-geocode callback, and released in onDestroy.
     */
    private GeoCoder search = null ;
    /**
     * Both stay null until a reverse-geocode reply succeeds, and they are assigned together. The
     * confirm button checks only pickedLocation.
     */
    private LatLng pickedLocation = null;
    private String address = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_location);

        initView();
        initMap();
        baiduMap.setMyLocationEnabled(true);
        setListener();
        locationInit();

        search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(listener);
    }

    private void initView(){
        ((TextView) findViewById(R.id.top_bar_title)).setText("请选择位置");
        ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(onClickListener);
        mapView = (MapView) findViewById(R.id.bmapView);
        ok = (TextView) findViewById(R.id.top_bar_right_textview);
        ok.setText("确定");
        ok.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.top_bar_left_image:
                    finish();
                    break;
                case R.id.top_bar_right_textview:
                    // With no picked point nothing is returned and the screen stays open. So code
                    // 202 is only ever sent with both coordinates present.
                    if(pickedLocation != null){
                        Intent intent = new Intent();
                        // Latitude and longitude go back as double extras; address goes back as a
                        // String.
                        intent.putExtra("latitude", pickedLocation.latitude);
                        intent.putExtra("longitude",pickedLocation.longitude);
                        intent.putExtra("address",address);
                        setResult(202,intent);
                        finish();
                    }else{
                        PublicMethod.showToast(ParkingLocation.this,"请选择停车场坐标");
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * 初始化地图
     */
    private void initMap() {
        // 不显示比例尺
        mapView.showScaleControl(false);
        // 不显示缩放按钮
        mapView.showZoomControls(false);
        mapView.removeViewAt(1); // 去掉百度标记

        baiduMap = mapView.getMap();

        //设置显示位置模式。
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Zoom 16 is applied before any location is known. The first fix later moves only the
        // center and keeps this zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));

    }

    private void setListener(){
        //地图点击事件监听器。
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps do not start a reverse-geocode request; only onMapClick does.
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                //反地理编码查询获取经纬度相应的地址信息
                search.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

        });
    }


    private void locationInit(){
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        //定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //定位的频率
        option.setScanSpan(1001);
        //需要地址信息
        option.setIsNeedAddress(true);
        //需要设备方向结果
        option.setNeedDeviceDirect(true);
        //使用gps
        option.setOpenGps(true);
        //设置产品线名称
        option.setProdName(getString(R.string.app_name));
        mLocationClient.setLocOption(option);

        myListener = new MyLocationListener();
        // The listener is registered here, but the client is not started until onResume, which
        // runs after onCreate.
        mLocationClient.registerLocationListener(myListener);
    }

    OnGetGeoCoderResultListener listener =new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null){
                if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null){
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Removes the earlier tap's marker overlay, so only the latest picked point is
                    // flagged.
                    baiduMap.clear();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.popup_flag);
                    OverlayOptions option = new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(bitmap);
                    baiduMap.addOverlay(option);
                    bitmap.recycle();
                    TextView addressView = new TextView(ParkingLocation.this);
                    addressView.setText(reverseGeoCodeResult.getAddress());
                    addressView.setBackgroundResource(R.drawable.popup);
                    // The y offset of -30 places the address popup 30 pixels up from the tapped
                    // point.
                    InfoWindow mInfoWindow = new InfoWindow(addressView, reverseGeoCodeResult.getLocation(), -30);
                    baiduMap.showInfoWindow(mInfoWindow);
                    ok.setVisibility(View.VISIBLE);
                    // The location and address come from the reply, not from the raw tap
                    // coordinates passed to reverseGeoCode.
                    pickedLocation = reverseGeoCodeResult.getLocation();
                    address = reverseGeoCodeResult.getAddress();
                }
            }
        }
    };

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // 接收位置的纬度
            double lat = location.getLatitude();
            // 接收位置的经度
            double lon = location.getLongitude();

            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            updateMap(lat, lon, location);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * Feeds the fix into the map's location layer, using its radius as accuracy and its direction,
     * then handles first-fix centering.
     */
    private void updateMap(double lat, double lon, BDLocation location) {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(lat)
                .longitude(lon).build();

        // 设置定位数据
        baiduMap.setMyLocationData(locData);

        if (isFirstLocation) {
            // 若为第一次定向就将自己设为地图中心点
            LatLng ll = new LatLng(lat, lon);
            // The map view is set visible only when a first fix arrives.
            mapView.setVisibility(View.VISIBLE);
            // 实例化一个地图更新的描述对象(更新地图显示位置到某个经纬度坐标值)
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            // Animates only the center to the fix; the zoom set in initMap stays.
            baiduMap.animateMapStatus(u); // 更新地图的显示位置
            isFirstLocation = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The location layer and client are paused, but the listener stays registered so onResume
        // can restart the same client.
        baiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        baiduMap.setMyLocationEnabled(true);
        // 判断客户端是否启动
        if (mLocationClient != null) {
            // start is called only when the client is not running. requestLocation then asks for a
            // fix right away instead of waiting for the scan interval.
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            // 调用请求定位的方法---异步请求，定位结果在监听器接收。
            mLocationClient.requestLocation();
            isFirstLocation = true;
        }
    }

    @Override
    protected void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        if (mLocationClient != null) {
            // The listener is removed and the client stopped before the map view is destroyed, so
            // periodic fixes no longer reach updateMap.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
        // The GeoCoder created in onCreate is released here.
        search.destroy();
        super.onDestroy();

    }
}
