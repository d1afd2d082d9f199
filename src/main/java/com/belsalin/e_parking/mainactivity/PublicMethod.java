/*
 * Static helpers shared across screens cover bottom-bar button styling, one application-wide Toast
 * reused for messages, a two-press back-to-exit check, a broadcast keyed by FINISH_ACTION for
 * closing activities, and login data. The user getters read only fields on MyApplication, while
 * the setters write both the field and the "UserData" preferences file. getUserParams builds
 * request parameters from those getters, and configFinaBitmap applies image loader settings. Every
 * Context passed in must have MyApplication as its application context, because each accessor
 * casts to it.
 */
package com.belsalin.e_parking.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.application.ActivityManager;
import com.belsalin.e_parking.application.MyApplication;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.utils.SystemTools;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * 公共静态方法或变量
 */
public class PublicMethod {

	/**
	 * The same string is used by registerReceiverForFinishActivity and
	 * sendFinishMainActivityBroad, so every receiver registered here gets every broadcast sent
	 * there.
	 */
	public static String FINISH_ACTION = "FINISH_MAIN_ACTIVITY";// 退出Main
																// Activity的Action

	/**
	 * 设置是否为按压状态
	 * 
	 * @param layout
	 * @param isClick
	 *            true为不按压，false为按压
	 */
	public static void setButton(LinearLayout layout, boolean isClick) {
		// The layout needs its icon view at index 0 and a TextView at index 1, or the cast throws
		// ClassCastException. With false, the layout and icon are disabled and the pressed text
		// colour is applied; true reverses both.
		if (!isClick) {
			layout.setEnabled(false);
			layout.getChildAt(0).setEnabled(false);
			((TextView) layout.getChildAt(1)).setTextColor(layout
					.getResources().getColor(
							R.color.botton_bar_text_color_press));
		} else {
			layout.setEnabled(true);
			layout.getChildAt(0).setEnabled(true);
			((TextView) layout.getChildAt(1)).setTextColor(layout
					.getResources().getColor(
							R.color.botton_bar_text_color_press_no));
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// The single Toast held by MyApplication is reused, so repeated calls replace its text
		// instead of queuing new toasts. If that field is null, the call does nothing.
		Toast lastToast = ((MyApplication) context.getApplicationContext()).myToast;
		if (lastToast != null) {
			lastToast.setText(text);
			lastToast.show();
		}
	}

	/**
	 * 设置Toast位置
	 * 
	 * @param context
	 */
	public static void setToastGravity(Context context, int gravity,
			int xOffset, int yOffset) {
		// Offsets arrive in dp and are converted to pixels. The gravity stays on the shared Toast
		// for all later showToast calls.
		Toast lastToast = ((MyApplication) context.getApplicationContext()).myToast;
		if (lastToast != null) {
			lastToast.setGravity(gravity, SystemTools.dip2px(context, xOffset),
					SystemTools.dip2px(context, yOffset));
		}
	}

	/**
	 * Holds the time in ms of the last prompting back press and is shared by all callers in the
	 * process. Starting at 0 makes the first call take the prompt branch.
	 */
	private static long exitTime = 0;

	/**
	 * 退出程序
	 * 
	 * @return
	 */
	public static boolean isExitApplication(Context context) {
		boolean isExit = false;
		// 退出程序的判断,两次点击后退键关闭程序
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			ActivityManager.getInstance().exitAllActivity();
			isExit = true;
		}
		return isExit;
	}

	/**
	 * 注册关闭所有Activity的广播接收器
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerReceiverForFinishActivity(Context context,
			BroadcastReceiver receiver) {
		// Each receiver registered here must later be passed to
		// unRegisterReceiverForFinishActivity with the same context, since unregisterReceiver
		// throws IllegalArgumentException for an unregistered receiver.
		IntentFilter finishActivityFilter = new IntentFilter();
		finishActivityFilter.addAction(FINISH_ACTION);
		context.registerReceiver(receiver, finishActivityFilter);
	}

	/**
	 * 注销关闭所有Activity的广播接收器
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void unRegisterReceiverForFinishActivity(Context context,
			BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * 发送关闭所有Activity的广播
	 */
	public static void sendFinishMainActivityBroad(Context contxt) {
		Intent mIntent = new Intent();
		mIntent.setAction(FINISH_ACTION);
		contxt.sendBroadcast(mIntent);
	}

	/**
	 * 是否登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// Reads only the in-memory flag; the preferences file is not consulted.
		return ((MyApplication) context.getApplicationContext()).IS_LOGIN;
	}

	/**
	 * 获取用户手机账号
	 */
	public static String getUserPhone(Context context) {
		return ((MyApplication) context.getApplicationContext()).USER_PHONE;
	}

	/**
	 * 获取用户登录密码
	 */
	public static String getUserPassword(Context context) {
		return ((MyApplication) context.getApplicationContext()).USER_PASSWORD;
	}

	/**
	 * 用户手机号和登录密码，放进 POST 表单正文，不放进网址
	 */
	public static AjaxParams getUserParams(Context context) {
		// A new params object is built on each call, so callers such as PhotoClip can add their
		// own keys without affecting other requests.
		AjaxParams params = new AjaxParams();
		params.put("userphone", getUserPhone(context));
		params.put("password", getUserPassword(context));
		return params;
	}

	/**
	 * 设置用户手机账号
	 */
	public static void setUserPhone(Context context, String value) {
		((MyApplication) context.getApplicationContext()).USER_PHONE = value;
		// The field is updated first, then stored under "userPhone"; commit() writes synchronously
		// and its boolean result is ignored.
		SharedPreferences sharedPref = context.getSharedPreferences(
				"UserData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("userPhone", value);
		editor.commit();
	}

	/**
	 * 设置登录密码
	 */
	public static void setUserPassword(Context context, String value) {
		((MyApplication) context.getApplicationContext()).USER_PASSWORD = value;
		SharedPreferences sharedPref = context.getSharedPreferences(
				"UserData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("userPassword", value);
		editor.commit();
	}

	/**
	 * 是否登录操作
	 */
	public static void setIsLogin(Context context, Boolean value) {
		((MyApplication) context.getApplicationContext()).IS_LOGIN = value;
		// Stored as a boolean under "isLogin"; unboxing a null value throws NullPointerException
		// before anything is written.
		SharedPreferences sharedPref = context.getSharedPreferences(
				"UserData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("isLogin", value);
		editor.commit();
	}

	/**
	 * 获取引用配置
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSettingSharedPreferences(Context context) {
		// Unlike the user setters, the file name here comes from
		// MyApplication.sharedPreferencesSetting.
		SharedPreferences sharedPref = context.getSharedPreferences(
				((MyApplication) context.getApplicationContext()).sharedPreferencesSetting,
				Context.MODE_PRIVATE);
		return sharedPref;
	}

	/**
	 * 配置FinalBitmap
	 * 
	 * @param finalBitmap
	 */
	public static void configFinaBitmap(FinalBitmap finalBitmap) {
		// Settings are applied only while getMinit() returns false. The disk cache size works out
		// to 10*1024*1024 = 10,485,760 bytes, and the memory cache gets a 0.05 fraction.
		if (!finalBitmap.getMinit()) {
			finalBitmap.configBitmapLoadThreadSize(2);
			finalBitmap.configLoadingImage(R.drawable.image_loading);
			finalBitmap.configLoadfailImage(R.drawable.image_loadfail);
			finalBitmap.configDiskCachePath(Constant.BITMAP_CACHE_PATH);
			finalBitmap.configDiskCacheSize(10 * 1024 * 1024);
			finalBitmap.configMemoryCachePercent(0.05F);
			finalBitmap.configRecycleImmediately(true);
		}
	}

}
