/*
 * Registers each activity with the shared ActivityManager in onCreate and removes it in onDestroy,
 * so exitAllActivity only reaches activities still alive. The back key goes to
 * PublicMethod.isExitApplication instead of the default finish.
 */
package com.belsalin.e_parking.mainactivity;

import android.app.Activity;
import android.os.Bundle;

import com.belsalin.e_parking.application.ActivityManager;

/**
 * 主界面的基类：创建时加入ActivityManager，销毁时移除，返回键两次退出程序
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 返回键：第一次提示，2秒内再按一次关闭所有Activity
	 */
	@Override
	public void onBackPressed() {
		PublicMethod.isExitApplication(this);
	}
}
