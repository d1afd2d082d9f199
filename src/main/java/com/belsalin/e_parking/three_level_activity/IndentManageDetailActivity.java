/*
 * Shows the details of one order. onCreate binds the eight text views and closes at once when the
 * "id" extra is missing or empty; otherwise, for a logged-in user, it posts to LOOKINDENT with
 * that id as bills_id plus the user parameters. The callback reads the first entry of the info
 * array, turns the type, style and etype codes into display text, and writes every field. A hint
 * dialog covers the request and is dismissed on both success and failure.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/***
 * 查看订单详情
 * 
 * 
 */
public class IndentManageDetailActivity extends Activity {

	private TextView bnumberTv = null;
	private TextView enumberTv = null;
	private TextView moneyTv = null;
	private TextView timeTv = null;
	private TextView memarkTv = null;
	private TextView typeTv = null;
	private TextView etypeTv = null;
	private TextView styleTv = null;
	/**
	 * Used only for the top-bar back arrow; other ids do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				IndentManageDetailActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_manage_detail);
		initView();
		String id = this.getIntent().getStringExtra("id");
		// finish does not stop the rest of onCreate, so the else branch is what keeps a missing id
		// from being sent.
		if (id == null || id.equals(""))
			this.finish();
		else {
			if (PublicMethod.isLogin(this)) {
				String url = Constant.LOOKINDENT + "&bills_id="
						+ id;
				fromServiceIndentDetail(url);
			} else {
				PublicMethod.showToast(this, this
						.getString(R.string.no_login_toast_text));
			}
		}
	}

	// 获取服务器 订单详情
	private void fromServiceIndentDetail(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(IndentManageDetailActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(IndentManageDetailActivity.this)
						.setTitle("小e正在加载...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
				PublicMethod.showToast(
						IndentManageDetailActivity.this.getApplicationContext(),
						strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String state = jsonObject.getString("state");
					Log.e("putServiceCollect", jsonObject.toString());
					// Only state "1" counts as success; any other state reads "erro", and a reply
					// without that key throws and shows the load-failure toast instead.
					if (state.equals("1")) {// 成功

						JSONArray array = jsonObject.getJSONArray("info");
						JSONObject obj = array.getJSONObject(0);

						String bnumber = obj.getString("bnumber");
						String enumber = obj.getString("enumber");
						String money = obj.getString("money");
						String time = obj.getString("time");
						String memark = obj.getString("memark");
						// Stays empty unless style is "1" or "2", so for any other order kind the
						// etype view is cleared.
						String temptype = "";
						String type = obj.getString("type");
						// Payment status: "1" is shown as paid, "2" as awaiting payment, anything
						// else as blank.
						if ("1".equals(type)) {
							type = "已付款";
						} else if ("2".equals(type)) {
							type = "等待付款";
						} else {
							type = "";
						}
						String style = obj.getString("style");
						// style sets both the order label and the wording of etype: for "1"
						// (consumption) etype means online or offline payment, for "2" (top-up)
						// online or offline top-up; e.g. style "2" with etype "1" shows 充值订单 and
						// 在线充值. etype is read only for these two styles, and a missing key there
						// throws JSONException.
						if ("1".equals(style)) {  //订单类型style
							// 消费订单
							style = "消费订单";
							temptype = obj.getString("etype");  //消费类型
							if ("1".equals(temptype)) {
								temptype = "在线支付";
							} else if ("2".equals(temptype)) {
								temptype = "线下支付";
							} else {
								temptype = "";
							}
						} else if ("2".equals(style)) {
							// 充值订单
							style = "充值订单";
							temptype = obj.getString("etype");
							if ("1".equals(temptype)) {
								temptype = "在线充值";
							} else if ("2".equals(temptype)) {
								temptype = "线下充值";
							} else {
								temptype = "";
							}
						} else {
							style = "";
						}
					

						// Every view is set, blanks included, so unknown codes clear the text
						// rather than leave the old text.
						bnumberTv.setText(bnumber);
						enumberTv.setText(enumber);
						moneyTv.setText(money);
						timeTv.setText(time);
						memarkTv.setText(memark);
						typeTv.setText(type);
						etypeTv.setText(temptype);
						styleTv.setText(style);

					} else {// 失败
						String erro = jsonObject.getString("erro");
						PublicMethod
								.showToast(IndentManageDetailActivity.this
										.getApplicationContext(), erro);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(IndentManageDetailActivity.this, "加载失败");
				}
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}
		});
	}

	/**
	 * Must run before the request, since the success callback writes into these fields.
	 */
	private void initView() {
		((TextView) findViewById(R.id.top_bar_title)).setText("详情");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
		bnumberTv = (TextView) findViewById(R.id.indent_manage_bnumber);
		enumberTv = (TextView) findViewById(R.id.indent_manage_enumber);
		moneyTv = (TextView) findViewById(R.id.indent_manage_money);
		timeTv = (TextView) findViewById(R.id.indent_manage_time);
		memarkTv = (TextView) findViewById(R.id.indent_manage_memark);
		typeTv = (TextView) findViewById(R.id.indent_manage_type);
		etypeTv = (TextView) findViewById(R.id.indent_manage_etype);
		styleTv = (TextView) findViewById(R.id.indent_manage_style);
	}

}
