/*
 * Shows one of six server-backed record lists, chosen by the "action" string extra "1" to "6":
 * lease, top-up, reservation, expenditure, points history and points exchange. initView uses the
 * action to set the title, the request URL and an AllRecordListAdapter that binds chosen map keys
 * to view ids. getServiceDate then posts the user's parameters to that URL and turns each JSON
 * item into a map appended to the shared list the adapter reads. Tapping a row opens the matching
 * details activity with that row's id. Returning from the exchange details screen with result code
 * 2015 closes this list.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.adapter.AllRecordListAdapter;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.ExchangeDetailsActivity;
import com.belsalin.e_parking.three_level_activity.ExpendDetailsActivity;
import com.belsalin.e_parking.three_level_activity.IntegralRecordDetailsActivity;
import com.belsalin.e_parking.three_level_activity.LeaseDetailsActivity;
import com.belsalin.e_parking.three_level_activity.OrderRecordDetailsActivity;
import com.belsalin.e_parking.three_level_activity.TopUpRecordDetailsActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.utils.SystemTools;
import com.belsalin.e_parking.view.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:所有列表记录页面 应租列表 ，充值记录，消费记录 ， 预约记录， 积分记录，积分兑换
 */
public class AllRecordActivity extends Activity {

	private ListView listView = null;
	/**
	 * These are the rows behind the adapter; each map holds one item's fields under keys read by
	 * both the adapter and the click handler, so the fetch, adapter and click code must use the
	 * same key names.
	 */
	private List<Map<String, Object>> list = null;
	private AllRecordListAdapter adapter = null;
	
	/**
	 * Copied from the intent extra in onCreate; the extra must be present, because a switch on a
	 * null String throws NullPointerException.
	 */
	private String action = "";
	/**
	 * Set by initView for the chosen action; it stays empty for any action outside "1" to "6".
	 */
	private String urlBase = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_record_listv);
		
		action = getIntent().getStringExtra("action");
		// The list must exist before initView, because each adapter built there is given this same
		// list reference.
		list = new ArrayList<Map<String, Object>>();
		
		initView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long arg3) {

				// Each case reads the id key stored by its own fetch branch; for example, points
				// rows keep their id under "interid" and send it as the extra "intergral_id".
				switch (action) {
					// 应租列表 
					case "1":
						Intent intent = new Intent(AllRecordActivity.this, LeaseDetailsActivity.class);
						intent.putExtra("tenantsid", list.get(position).get("tenantsid").toString());
						startActivity(intent);
						break;
					// 充值记录
					case "2":
						Intent intent1 = new Intent(AllRecordActivity.this, TopUpRecordDetailsActivity.class);
						intent1.putExtra("topupid", list.get(position).get("topupid").toString());
						startActivity(intent1);
						break;
					// 预约记录
					case "3":
						Intent intent2 = new Intent(AllRecordActivity.this, OrderRecordDetailsActivity.class);
						intent2.putExtra("id", list.get(position).get("id").toString());
						startActivity(intent2);
						break;
					// 消费记录
					case "4":
						Intent intent3 = new Intent(AllRecordActivity.this, ExpendDetailsActivity.class);
						intent3.putExtra("expendid", list.get(position).get("expendid").toString());
						startActivity(intent3);
						break;
					// 积分记录
					case "5":
						Intent intent4 = new Intent(AllRecordActivity.this, IntegralRecordDetailsActivity.class);
						intent4.putExtra("intergral_id", list.get(position).get("interid").toString());
						startActivity(intent4);
						break;
					// 积分兑换
					case "6":
						Intent intent5 = new Intent(AllRecordActivity.this, ExchangeDetailsActivity.class);
						intent5.putExtra("id", list.get(position).get("id").toString());
						// Launched for a result so that onActivityResult can match request code
						// 2015.
						startActivityForResult(intent5, 2015);
						FinalBitmap.create(getApplicationContext()).onDestroy();
						break;
				}
			}
		});
		
		// Data is fetched only when a login is saved; otherwise the list stays empty and a toast
		// is shown.
		if (PublicMethod.isLogin(this)) {
			getServiceDate(urlBase);
		} else {
			PublicMethod.showToast(this, getString(R.string.no_login_toast_text));
		}
	}
	
	// 初始化试图
	private void initView() {
		listView = (ListView) findViewById(R.id.topup_record);
		
		// Each case pairs a row layout with parallel key and view-id arrays, where key i is shown
		// in view i, so both arrays must keep the same length and order.
		switch (action) {
			case "1":
				// 应租列表
				((TextView) findViewById(R.id.top_bar_title)).setText("应租列表");
				urlBase = Constant.GETTENANTS;
				adapter = new AllRecordListAdapter(AllRecordActivity.this, R.layout.lease_list_item, list, 
						new String[] {"name"}, new int[] {R.id.all_record_listview_tv1});
				break;
			case "2":
				// 充值记录
				((TextView) findViewById(R.id.top_bar_title)).setText("充值记录");
				urlBase = Constant.RTOPUP;
				adapter = new AllRecordListAdapter(AllRecordActivity.this, R.layout.topup_record_list_item, list, 
						new String[] {"topuptime", "topupmoney"}, new int[] {R.id.all_record_listview_tv1, R.id.all_record_listview_tv2});
				break;
			case "3":
				// 预约记录
				((TextView) findViewById(R.id.top_bar_title)).setText("预约记录");
				urlBase = Constant.ORDERS;
				adapter = new AllRecordListAdapter(AllRecordActivity.this, R.layout.orders_list_item, list, 
						new String[] {"name"}, new int[] {R.id.all_record_listview_tv1});
				break;
			case "4":
				// 消费记录
				((TextView) findViewById(R.id.top_bar_title)).setText("消费记录");
				urlBase = Constant.REXPEND;
				adapter = new AllRecordListAdapter(AllRecordActivity.this, R.layout.expend_record_list_item, list,
						new String[] {"name", "expendmoney", "expendtime", "state"}, 
						new int[] {R.id.all_record_listview_tv1, R.id.all_record_listview_tv2, 
						R.id.all_record_listview_tv3, R.id.all_record_listview_tv4});
				break;
			case "5":
				// 积分记录
				((TextView) findViewById(R.id.top_bar_title)).setText("积分记录");
				urlBase = Constant.INTERGRALS;
				adapter = new AllRecordListAdapter(AllRecordActivity.this, R.layout.integral_record_list_item, list, 
						new String[] {"intertype", "time", "score"}, new int[] {R.id.all_record_listview_tv1, 
						R.id.all_record_listview_tv2, R.id.all_record_listview_tv3});
				break;
			case "6":
				final FinalBitmap finalBitmap = FinalBitmap.create(this);
				PublicMethod.configFinaBitmap(finalBitmap);
				
				((TextView) findViewById(R.id.top_bar_title)).setText("积分兑换");
				
				// The exchange list gets 10 dp transparent gaps between rows and left, top, right
				// and bottom margins of 10, 20, 10 and 10 dp, each converted to pixels by
				// SystemTools.dip2px.
				RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) listView
						.getLayoutParams();
				listView.setDivider(getResources().getDrawable(R.color.translucent));
				listView.setDividerHeight(SystemTools.dip2px(this, 10));
				ll.setMargins(SystemTools.dip2px(this, 10),
						SystemTools.dip2px(this, 20),
						SystemTools.dip2px(this, 10),
						SystemTools.dip2px(this, 10));
				
				urlBase = Constant.GIFTS;
				adapter = new AllRecordListAdapter(this, R.layout.integral_exchange_list_item, list,
						new String[] {"name", "memark", "score", "img"},
						new int[] {R.id.all_record_listview_tv1, R.id.all_record_listview_tv2, 
						R.id.all_record_listview_tv3, R.id.all_record_listview_iv});
				break;
		}

		// The top-bar left image is made visible and shares onClickListener, which finishes the
		// activity.
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
	}

	// 获取网络数据
	private void getServiceDate(String mUrl) {
		FinalHttp fh = new FinalHttp();
		// The request body comes from PublicMethod.getUserParams; the loading dialog opened in
		// onStart is dismissed in onFailure and at the end of onSuccess.
		fh.post(mUrl, PublicMethod.getUserParams(AllRecordActivity.this), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(AllRecordActivity.this).setTitle("小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) HintDialog.getDialog().dismiss();
				PublicMethod.showToast(getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// State "0" with a non-empty "erro" shows that message as a toast; an empty
					// "erro" is treated as having no records and reveals the no_record view.
					String state = jsonObject.getString("state");
					// 错误信息
					if (state.equals("0")) {
						String erro = jsonObject.getString("erro");
						if (!erro.equals("")) {
							PublicMethod.showToast(AllRecordActivity.this, erro);
						} else {
							findViewById(R.id.no_record).setVisibility(View.VISIBLE);
						}
						
					} else if (state.equals("1")) {
						JSONArray jArray = jsonObject.getJSONArray("info");
						// State "1" hides no_record even when the info array is empty.
						findViewById(R.id.no_record).setVisibility(View.GONE);
						
						// 应租列表
						if (action.equals("1")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("tenantsid", jObject.getString("tenantsid"));
								map.put("name", jObject.getString("name"));
								list.add(map);
							}
							
						// 充值记录
						} else if (action.equals("2")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("topupid", jObject.getString("topupid"));
								map.put("topupmoney", jObject.getString("topupmoney"));
								map.put("topuptime", jObject.getString("topuptime"));
								list.add(map);
							}
							
						// 预约记录
						} else if (action.equals("3")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jObject.getString("id"));
								map.put("name", jObject.getString("name"));
								list.add(map);
							}
							
						// 消费记录
						} else if (action.equals("4")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("expendid", jObject.getString("expendid"));
								
								// Money gets a 元 suffix, so "12.5" becomes "12.5元"; state "1" and
								// "0" become success and failure text, and any other value leaves
								// the "state" key absent.
								map.put("expendmoney", jObject.getString("expendmoney") + "元");
								map.put("name", jObject.getString("name"));
								map.put("expendtime", jObject.getString("expendtime"));
								String s = jObject.getString("state");
								if ("1".equals(s)) {
									map.put("state", "交易成功");
								} else if ("0".equals(s)) {
									map.put("state", "交易失败");
								}
								list.add(map);
							}
							
						// 积分记录
						} else if (action.equals("5")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("interid", jObject.getString("interid"));
								map.put("time", jObject.getString("time"));
								String s = jObject.getString("intertype");
								// Type "1" shows the score with a plus sign and type "2" with a
								// minus, so score "10" becomes "+10分" or "-10分"; any other type
								// leaves both the intertype and score keys unset.
								if ("1".equals(s)) {
									map.put("intertype", "每日签到");
									map.put("score", "+" + jObject.getString("score") + "分");
								} else if ("2".equals(s)) {
									map.put("intertype", "积分兑换");
									map.put("score", "-" + jObject.getString("score") + "分");
								}
								list.add(map);
							}
							
						// 积分兑换
						} else if (action.equals("6")) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jObject.getString("id"));
								map.put("img", jObject.getString("img"));
								map.put("name", jObject.getString("name"));
								map.put("memark", jObject.getString("memark"));
								// The score gets a 积分 suffix, so "200" is shown as "200积分".
								map.put("score", jObject.getString("score") + "积分");
								list.add(map);
							}
							
						}
						
						// Rows are appended to the existing list, not swapped in, and
						// notifyDataSetChanged makes the adapter redraw from that shared list.
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// If parsing fails partway, the rows added so far stay in the list, but
					// notifyDataSetChanged is skipped for them.
					e.printStackTrace();
					PublicMethod.showToast(AllRecordActivity.this, "加载失败");
				}
				// This sits after the try block, so the dialog closes whether parsing succeeded or
				// failed.
				if (HintDialog.getDialog() != null) HintDialog.getDialog().dismiss();
			}
		});

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 2015 is the exchange details launch; only a result code also equal to 2015
		// closes this list, and any other result leaves it open.
		if(requestCode == 2015) {
			if(resultCode == 2015) finish();
		}
	}
	
}
