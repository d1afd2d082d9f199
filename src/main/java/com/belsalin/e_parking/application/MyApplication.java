/*
 * Holds app-wide state on the Application object: one shared toast shown near the bottom, the
 * login flag and credentials read from the "UserData" preferences at startup, and the current
 * network type. onCreate initializes the Baidu map SDK and registers a connectivity receiver that
 * rewrites netWorkType on each connectivity broadcast; onTerminate unregisters it.
 */
package com.belsalin.e_parking.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.utils.SystemTools;
import com.belsalin.e_parking.view.HintDialog;

public class MyApplication extends Application {
	public String USER_PHONE = "";
	public String USER_PASSWORD = "";
	public boolean IS_LOGIN = false;

	public final String sharedPreferencesUserData = "UserData";
	public final String sharedPreferencesSetting = "Setting";

	/**
	 * NULL means no usable network, and it is also the value held before the first connectivity
	 * broadcast arrives.
	 */
	public enum NetWorkType {
		WIFI, ETHERNET, MOBILE, NULL
	}

	public NetWorkType netWorkType = NetWorkType.NULL;

	public MyApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 全局吐司
		myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Offsets are dp converted to pixels: no horizontal shift, and 60 dp up from the bottom
		// edge.
		myToast.setGravity(
				Gravity.BOTTOM,
				SystemTools.dip2px(this, 0.0F),
				SystemTools.dip2px(this, 60.0F));

		SDKInitializer.initialize(this);
		// 注册网络变化广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// Tracks registration so onTerminate unregisters at most once.
		receiverRegistered = true;

		SharedPreferences sp = getSharedPreferences(sharedPreferencesUserData,
				MODE_PRIVATE);
		// Defaults apply when nothing was stored: logged out, with an empty phone and password.
		IS_LOGIN = sp.getBoolean("isLogin", false);
		USER_PHONE = sp.getString("userPhone", "");
		USER_PASSWORD = sp.getString("userPassword", "");
	}

	private boolean receiverRegistered = false;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// A null active network or an unavailable one counts as offline, and any dialog
				// that HintDialog currently holds is closed.
				if (netInfo == null || !netInfo.isAvailable()) {
					Toast.makeText(MyApplication.this, getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
					netWorkType = NetWorkType.NULL;
					if(HintDialog.getDialog() != null){
						HintDialog.getDialog().dismiss();
					}
				}else{
					// A connection of any other type matches none of the three checks and leaves
					// netWorkType at its previous value.
					if(netInfo.getType()==ConnectivityManager.TYPE_WIFI){
						netWorkType = NetWorkType.WIFI;
					}else if(netInfo.getType()==ConnectivityManager.TYPE_ETHERNET){
						netWorkType = NetWorkType.ETHERNET;
					}
					else if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE){
						netWorkType = NetWorkType.MOBILE;
					}
				}
			}
		}
	};

	@Override
	public void onTerminate() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onTerminate();

	}
	@Override
	public void onLowMemory() {
		// The connectivity receiver stays registered, so netWorkType keeps following the network.
		super.onLowMemory();

	}
	
	/**
	 * Null until onCreate assigns it.
	 */
	public Toast myToast = null;

}
