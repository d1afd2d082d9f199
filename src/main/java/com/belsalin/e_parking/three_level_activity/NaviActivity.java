/*
 * Hosts the navigation view that BaiduNaviManager builds from this activity and the launching
 * intent's extras. The view is created once, in onCreate.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航界面，返回键关闭
 */
public class NaviActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BaiduNaviManager.getInstance().createNaviView(this, getIntent().getExtras()));
	}
}
