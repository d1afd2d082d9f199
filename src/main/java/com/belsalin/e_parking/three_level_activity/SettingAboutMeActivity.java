/*
 * Shows an about-us text fetched from Constant.ABOUTME with an asynchronous FinalHttp GET. While
 * the request runs, a HintDialog is shown. If the reply's state is "1", the "contens" string of
 * the first info element goes into the text view. Any other state, a JSON error or a network
 * failure shows a failure message instead. Both completion callbacks dismiss the dialog.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAboutMeActivity extends Activity {
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_me);
		((TextView) findViewById(R.id.top_bar_title)).setText("关于我们");

		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView = (TextView) findViewById(R.id.about_me_text);

		// textView is assigned on the line above, before the request is sent, so the completion
		// callbacks can write into it.
		getServiceAboutMe(Constant.ABOUTME);
	}
	private void getServiceAboutMe(String url) {
		FinalHttp fh = new FinalHttp();
		fh.get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is reached through HintDialog's static accessor, and both
						// completion callbacks dismiss it through the same accessor.
						HintDialog.createDialog(SettingAboutMeActivity.this).setTitle("小e正在加载中...");
						HintDialog.getDialog().show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject object = new JSONObject(t.toString());
							// Expected reply shape is {"state":"1","info":[{"contens":...}]}. An
							// empty info array or a missing key throws JSONException, which leads
							// to the failure text.
							if(object.getString("state").equals("1")){
								String contens = object.getJSONArray("info").getJSONObject(0).getString("contens");
								textView.setText(contens);
							}else{
								textView.setText("   加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							textView.setText("   加载失败");
						}
						// Runs after the try/catch, so the dialog is dismissed whether parsing
						// succeeded or failed.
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
						textView.setText("   加载失败....");
						// Shows the failure message handed to onFailure, beside the fixed failure
						// text.
						PublicMethod.showToast(SettingAboutMeActivity.this,strMsg);
					}
				});
	}
}
