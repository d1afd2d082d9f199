/*
 * Shows one parking reservation fetched from the server. onCreate binds four text views, then, if
 * the user is logged in, posts the LOOKORDERS URL built from the "id" extra. The callback fills
 * name, address, start and end from the first "info" entry and keeps the coordinate string in a
 * field. A loading dialog spans the request and is dismissed on failure and after any reply.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 * 
 */
public class OrderRecordDetailsActivity extends Activity {

	private TextView nameTV = null; //名称
	private TextView addressTV = null; //地址
	private TextView startTV = null; //开始时间
	private TextView endTV = null; //结束时间

	/**
	 * Empty until a successful reply stores the reply's "point" string here.
	 */
	private String point = ""; //经纬度

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back image uses this listener, so tapping it closes the screen.
			case R.id.top_bar_left_image:  //左上角返回键
				OrderRecordDetailsActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_record_details);

		initView();

		if(PublicMethod.isLogin(OrderRecordDetailsActivity.this)){ //已登录
			// The "id" extra is sent as "order_id"; a missing extra appends the text null.
			String url = Constant.LOOKORDERS + "&order_id=" + getIntent().getStringExtra("id");
			getServiceDate(url);  //请求服务器数据
		}else{
			PublicMethod.showToast(OrderRecordDetailsActivity.this, getString(R.string.no_login_toast_text));
		}

	}

	/**
	 * 初始化
	 */
	private void initView(){
		((TextView)(findViewById(R.id.top_bar_title))).setText("预约详情");

		ImageView backIV = (ImageView)(findViewById(R.id.top_bar_left_image));
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(onClickListener);

		// Stored as fields because onSuccess fills them once the reply arrives.
		nameTV = (TextView)(findViewById(R.id.order_record_details_name));
		addressTV = (TextView)(findViewById(R.id.order_record_details_address));
		startTV = (TextView)(findViewById(R.id.order_record_details_start));
		endTV = (TextView)(findViewById(R.id.order_record_details_end));
	}

	/**
	 * 获取服务器数据
	 * @param url
	 */
	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(OrderRecordDetailsActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();

				// Later callbacks reach this dialog through the static HintDialog.getDialog and
				// null-check it first.
				HintDialog.createDialog(OrderRecordDetailsActivity.this).setTitle("小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}

				// Shows the failure text from the HTTP layer as given.
				PublicMethod.showToast(OrderRecordDetailsActivity.this.getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject object = new JSONObject(t.toString());
					// State "0" signals a server error with its text under "erro"; any other value
					// is taken as success.
					if(object.getString("state").equals("0")){
						String erro = object.getString("erro");
						PublicMethod.showToast(OrderRecordDetailsActivity.this, erro);
					}else{
						JSONArray array = object.getJSONArray("info");
						// Only the first entry is read; an empty array or a missing key throws
						// JSONException, and since every value is read before any view is set, a
						// failed parse leaves all four views untouched.
						JSONObject tempObject = array.getJSONObject(0);

						String name = tempObject.getString("name");
						String address = tempObject.getString("address");
						point = tempObject.getString("point");
						String start = tempObject.getString("start");
						String end = tempObject.getString("end");
						
						nameTV.setText(name);
						addressTV.setText(address);
						startTV.setText(start);
						endTV.setText(end);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					PublicMethod.showToast(OrderRecordDetailsActivity.this, "加载失败");
				}

				// Placed after the try/catch so the dialog closes on error state, success and
				// parse failure alike.
				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}
			}

		});
	}
	
}
