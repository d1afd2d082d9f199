/*
 * Shows a full-screen splash image while two network requests run side by side: a GET to
 * Constant.GETPOINT whose parking-point list replaces the CarportInfo table in the local FinalDb
 * database, and, when a login is saved, a POST of the stored phone and password to Constant.LOGIN.
 * The callbacks of each request set one of two flags, loginDone and carportsDone, whether the
 * request succeeds or fails. A daemon Timer task starts after a fixed delay and polls those flags.
 * Once both are set, it posts message 110 to the handler, which opens AroundCarportActivity and
 * finishes this screen.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.data.CarportInfo;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：自动登录并获取车位信息
 */
public class WelcomeActivity extends Activity {
	/**
	 * Delay in milliseconds before the polling task first runs, so the splash stays up at least
	 * this long even when both requests finish sooner.
	 */
	private int time = 2000;
	
	/**
	 * Set by isLogin when no login is saved, or by either login callback; the polling loop exits
	 * only when this and carportsDone are both true.
	 */
	private boolean loginDone = false;
	private boolean carportsDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.welcome);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imageView);

		// 网络获取所有汽车站的信息
		postService(Constant.GETPOINT);

		isLogin();

		// Timer(true) runs its thread as a daemon, so the thread does not keep the process alive
		// on its own.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each pass waits up to 50 ms on the timer's monitor and then re-checks both
				// flags.
				while (loginDone == false || carportsDone == false) { // 请求尚未结束，计时线程等待50ms
					try {
						synchronized (timer) {
							timer.wait(50);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// This code runs on the timer thread, so the screen change is sent through the
				// handler, which was created with the activity on the main thread and delivers the
				// message there.
				handler.sendEmptyMessage(110);
				timer.cancel(); // 唯一的任务已完成，结束计时线程
			}
		}, time);
	}
	
	/**
	 * Marks login done at once when nothing is saved; otherwise it hands the stored credentials to
	 * the POST overload, whose callbacks set the flag.
	 */
	private void isLogin() {
		if (PublicMethod.isLogin(this)) {
			String userPhone = PublicMethod.getUserPhone(this);
			String password = PublicMethod.getUserPassword(this);
			postService(userPhone, password);
		} else {
			loginDone = true;
		}
	}
	
	private void postService(final String userPhone, final String passWord) {
		String url = Constant.LOGIN;
		AjaxParams params = new AjaxParams();
		params.put("userphone", userPhone);
		params.put("password", passWord);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure also clears the saved login state, so later screens treat the
				// user as logged out.
				loginDone = true;
				
				PublicMethod.showToast(WelcomeActivity.this, "登录失败！");
				PublicMethod.setIsLogin(WelcomeActivity.this, false);
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The flag is set before parsing, so a malformed reply still lets the splash move
				// on.
				loginDone = true;
				
				try {
					JSONObject jObject = new JSONObject(t.toString());
					String state = jObject.getString("state");
						
					// A state of "0" clears the login and "1" re-saves phone and password; any
					// other value leaves the stored state as it was.
					if (state.equals("0")) {
						PublicMethod.showToast(WelcomeActivity.this, "登录失败！");
						PublicMethod.setIsLogin(WelcomeActivity.this, false);
							
					} else if (state.equals("1")) {
						PublicMethod.setIsLogin(WelcomeActivity.this, true);
						PublicMethod.setUserPhone(WelcomeActivity.this, userPhone);
						PublicMethod.setUserPassword(WelcomeActivity.this, passWord);
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(WelcomeActivity.this, "登录失败！");
					PublicMethod.setIsLogin(WelcomeActivity.this, false);
				}
			}
		});

	}
	
	/**
	 * This one-argument overload fetches the parking-point list; it shares its name with the
	 * two-argument login POST.
	 */
	private void postService(String mUrl) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(mUrl, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				carportsDone = true;
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				carportsDone = true;

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String state = jsonObject.getString("state");
					if (state.equals("1")) {
						
						Log.e("sssssssssssssssssss", jsonObject.toString());
						
						FinalDb fDb = FinalDb.create(WelcomeActivity.this, Constant.DBNAME);
						// Dropping the table before saving makes the download a full replacement
						// of the stored list, not a merge; this happens only when state is "1".
						fDb.dropTable(CarportInfo.class);

						JSONArray jsonArray = jsonObject.getJSONArray("info");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							// point is read as "longitude,latitude", so "116.3,39.9" gives
							// longitude 116.3 and latitude 39.9; with fewer than two parts the
							// coordinates stay unset.
							String[] po = object.getString("point").split(",");

							CarportInfo carportInfo = new CarportInfo();
							if (po.length >= 2) {
								carportInfo.setLongitude(Double.valueOf(po[0]));
								carportInfo.setLatitude(Double.valueOf(po[1]));
							}
							carportInfo.setId(object.getString("id"));
							carportInfo.setAddress(object.getString("address"));
							carportInfo.setTotal(object.getString("total"));
							carportInfo.setHas(object.getString("has"));
							carportInfo.setName(object.getString("name"));
							fDb.save(carportInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Only message 110 triggers navigation; REORDER_TO_FRONT brings an existing
			// AroundCarportActivity in the task to the front instead of stacking a new one.
			if (msg.what == 110) {
				Intent intent = new Intent(WelcomeActivity.this, AroundCarportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * The empty body ignores the back key, so the splash cannot be left before navigation.
	 */
	@Override
	public void onBackPressed() {
	}
	
}
