/*
 * Provides the settings screen: a nearby-car-park radius and entry points to account and app
 * features. The radius is stored under "aroundDistance" in meters, with a default of 1000, and the
 * seek bar steps in units of 100 m. The label updates while dragging, but the value is only
 * written when the touch is released. One click listener handles the back arrow and eight settings
 * rows by view id. Those actions log out, open other screens, or build and show the share panel.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.application.ActivityManager;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.SettingAboutMeActivity;

public class SettingActivity extends Activity{
	private SeekBar seekBar = null;
	private TextView seekBarText = null;
	private SharedPreferences sharedPreferences = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		// All reads and writes of the radius go through this preferences object.
		sharedPreferences = PublicMethod.getSettingSharedPreferences(this);
		
		((TextView)findViewById(R.id.top_bar_title)).setText("设置");
		ImageView iv = (ImageView)findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
		
		seekBar = (SeekBar) findViewById(R.id.around_distance_sb);
		seekBarText = (TextView) findViewById(R.id.around_distance_tv);
		
		int aroundDistance = sharedPreferences.getInt("aroundDistance", 1000);
		seekBarText.setText("附近停车场范围 : "+aroundDistance+"米");
		// Progress is meters divided by 100, so the default 1000 gives progress 10, and a stored
		// 1050 would show as 10.
		seekBar.setProgress(aroundDistance/100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// A progress of 0 is saved as 1, so the smallest stored radius is 100 m; progress
				// 7 stores 700.
				int i = seekbar.getProgress();
				if(i==0) {
					i=1;
				}
				SharedPreferences.Editor e = sharedPreferences.edit();
				e.putInt("aroundDistance", i*100);
				// commit writes synchronously before the listener returns.
				e.commit();
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Uses the same zero-to-one clamp as onStopTrackingTouch, so the label shows the
				// value that will be saved.
				if(progress==0) {
					progress=1;				
				}
				seekBarText.setText("附近停车场范围 : "+progress*100+"米");
			}
		});
		
		// These rows share onClickListener, which tells them apart by view id.
		findViewById(R.id.setting_exit_login).setOnClickListener(onClickListener);
		findViewById(R.id.setting_user_feedback).setOnClickListener(onClickListener);
		findViewById(R.id.setting_share).setOnClickListener(onClickListener);
		findViewById(R.id.setting_user_offlinemap).setOnClickListener(onClickListener);
		findViewById(R.id.setting_collect).setOnClickListener(onClickListener);
		findViewById(R.id.setting_integral_exchange).setOnClickListener(onClickListener);
		findViewById(R.id.setting_indent_manage).setOnClickListener(onClickListener);
		findViewById(R.id.setting_user_aboutme).setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener  onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh Intent is built per click; only the cases that launch another screen use it.
			Intent intent = new Intent();
			switch(v.getId()) {
			case R.id.top_bar_left_image:
				finish();
				break;
			case R.id.setting_exit_login:
				// Clears the login flag and asks ActivityManager to close activities for
				// AroundCarportActivity before opening the login screen; finish then removes this
				// settings screen as well.
				PublicMethod.setIsLogin(SettingActivity.this, false);
				ActivityManager.getInstance().exitAllActivityForClass(AroundCarportActivity.class);
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.setting_user_feedback:
				intent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_share:
				startShare();
				break;
			case R.id.setting_user_offlinemap:
				intent.setClass(SettingActivity.this, OffLineMapActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_collect:
				intent.setClass(SettingActivity.this, CollectActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_integral_exchange:
				intent.setClass(SettingActivity.this, AllRecordActivity.class);
				// AllRecordActivity receives the string extra "action" set to "6".
				intent.putExtra("action", "6");
				startActivity(intent);
				break;
			case R.id.setting_indent_manage:
				intent.setClass(SettingActivity.this, IndentManageActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_user_aboutme:
				intent.setClass(SettingActivity.this, SettingAboutMeActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	private void startShare() {
		 // The share SDK is initialised on every share request, before the panel is configured.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 // 按平台定制分享内容，目前未做任何定制
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Every platform hits the default case and returns, so the shared parameters are
				// used unchanged.
				switch(platform.getId()) {
				default:
					return;
				}
			}
		 });
		 // title标题
		 oks.setTitle(getString(R.string.share));
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn");
		 // text是分享文本
		 oks.setText("我是分享文本");
		 // imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		 // url是分享的链接
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn");
		
		// 启动分享GUI
		 oks.show(this);
	}
}
