/*
 * Shows the logged-in user's order list. init builds the list view and its adapter first, then, if
 * the user is logged in, posts the user parameters to the order-list endpoint. The success
 * callback turns each element of the "info" array into a map of display strings, appends it to the
 * shared list, and refreshes the adapter. MyAdapaer draws rows straight from that list. Tapping a
 * row opens the detail screen with that row's id. fromServiceDeleteIndent removes a row only after
 * the server confirms the deletion.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.IndentManageDetailActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.view.SlideDeleteListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentManageActivity extends Activity {

	/**
	 * Rows backing the adapter; each map holds string values under id, money and name, plus style
	 * and type when the server code matched one of the known values.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SlideDeleteListView slideDeleteListView;
	private MyAdapaer myAdapaer = null;
	/**
	 * Holds the last state passed to onCheckedChangeListener.
	 */
	private boolean isALlselect = false;
	private boolean isAllUnfold = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_manage);

		initView();
		// init runs after the title bar is wired, and it creates the adapter before the fetch
		// starts, so myAdapaer is set when a server callback calls notifyDataSetChanged.
		init();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.top_bar_title);
		titleTv.setText("订单管理");

		ImageView back = (ImageView) findViewById(R.id.top_bar_left_image);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(onClickListener);
	}

	private void init() {

		slideDeleteListView = (SlideDeleteListView) findViewById(R.id.swipeDismissListView);

		myAdapaer = new MyAdapaer();

		slideDeleteListView.setAdapter(myAdapaer);

		slideDeleteListView.setOnDismissCallback(new SlideDeleteListView.OnDismissCallback() {
			@Override
			public void onDismiss(int dismissPosition) {
			}

		});

		slideDeleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent intent = new Intent(IndentManageActivity.this,IndentManageDetailActivity.class);
				// Adapter positions map one-to-one onto list indexes, so position picks the tapped
				// order directly; the id is stored as a string from the server JSON.
				intent.putExtra("id", list.get(position).get("id").toString());
				startActivity(intent);
			}
		});

		// When not logged in, no request is sent and the list stays empty, so getCount returns 0.
		if (PublicMethod.isLogin(this)) {
			fromServiceIndent(Constant.RINDENT);
		} else {
			PublicMethod.showToast(this, getString(R.string.no_login_toast_text));
		}

	}

	// 从服务端删除一个订单
	private void fromServiceDeleteIndent(String url, final Map<String, Object> map) {
		// Sends a GET to url; on state "1" the given map is removed from list, otherwise the
		// server's erro text is toasted.
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in both onFailure and onSuccess.
				HintDialog.createDialog(IndentManageActivity.this).setTitle("小e正在删除收藏...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject object;
				try {
					object = new JSONObject(t.toString());
					// A missing "state" key throws JSONException, which is caught below, so the
					// dialog still closes.
					String state = object.getString("state");
					Log.e("putServiceCollect", object.toString());

					if (state.equals("1")) {
						// list.remove(Object) removes the first map that is equal by content
						// (HashMap.equals compares entries), so an equal copy of a row also
						// matches.
						if (map != null && list.contains(map)) {
							list.remove(map);
							myAdapaer.notifyDataSetChanged();
						}
					} else {
						String erro = object.getString("erro");
						PublicMethod.showToast(IndentManageActivity.this, erro);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Placed after the try block so the dialog closes on both JSON errors and
				// server-reported failures.
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();

				myAdapaer.notifyDataSetChanged();
			}

		});
	}

	// 从服务端获取订单列表
	private void fromServiceIndent(String url) {
		FinalHttp fh = new FinalHttp();
		// Posts the logged-in user's parameters from PublicMethod.getUserParams to url.
		fh.post(url, PublicMethod.getUserParams(IndentManageActivity.this), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(IndentManageActivity.this).setTitle("小e正在获取订单列表...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();

				// Network failures show the library's error message; no rows are added.
				PublicMethod.showToast(IndentManageActivity.this.getApplicationContext(), strMsg);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				JSONObject object;
				try {
					object = new JSONObject(t.toString());
					String state = object.getString("state");
					Log.e("putServiceCollect", object.toString());
					if (state.equals("1")) {// 1表示成功

						JSONArray jsonArray = object.getJSONArray("info");

						// Each array element becomes one map, appended after any rows already in
						// list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = jsonArray.getJSONObject(i);

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", o.getString("id"));
							map.put("money", o.getString("money"));
							map.put("name", o.getString("name"));
							// Server codes become labels, for example style "1" becomes 消费 and "2"
							// becomes 充值; any other value stores no "style" key. The type field
							// follows the same pattern.
							String style = o.getString("style");
							if ("1".equals(style)) {
								map.put("style", "消费");
							} else if ("2".equals(style)) {
								map.put("style", "充值");
							}
							String type = o.getString("type");
							if ("1".equals(type)) {
								map.put("type", "已付款");
							} else if ("2".equals(type)) {
								map.put("type", "等待付款");
							}

							list.add(map);
						}
					} else {// 否则是获取失败
						String erro = object.getString("erro");
						// An empty erro string suppresses the toast.
						if (!"".equals(erro))
							PublicMethod.showToast(IndentManageActivity.this.getApplicationContext(), erro);
					}

				} catch (JSONException e) {
					// If parsing fails partway, rows added from earlier elements stay in list and
					// are drawn after the refresh below.
					e.printStackTrace();
					PublicMethod.showToast(IndentManageActivity.this, "加载失败");
				}

				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();

				// One refresh after the loop redraws every appended row at once.
				myAdapaer.notifyDataSetChanged();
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

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sets "check" on every row to the new state before redrawing.
			isALlselect = isChecked;

			for (Map<String, Object> map : list) {
				map.put("check", isChecked);
			}
			myAdapaer.notifyDataSetChanged();
		}
	};

	/**
	 * Reads rows directly from the activity's list; the item id is simply the position.
	 */
	private class MyAdapaer extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.indent_manage_item, null);

				viewHolder = new ViewHolder();

				viewHolder.nameTv = (TextView) convertView.findViewById(R.id.indent_manage_name);
				viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.indent_manage_money);
				viewHolder.styleTv = (TextView) convertView.findViewById(R.id.indent_manage_style);
				viewHolder.typeTv = (TextView) convertView.findViewById(R.id.indent_manage_type);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Calls toString on each value, so all four keys must be present in the row's map.
			viewHolder.nameTv.setText(list.get(position).get("name").toString());
			viewHolder.moneyTv.setText(list.get(position).get("money").toString());
			viewHolder.styleTv.setText(list.get(position).get("style").toString());
			viewHolder.typeTv.setText(list.get(position).get("type").toString());

			return convertView;
		}

	};

	/**
	 * Caches the four text views of one inflated row.
	 */
	static class ViewHolder {
		// 名称
		TextView nameTv = null;

		// 金额
		TextView moneyTv = null;

		// 类型
		TextView styleTv = null;

		// 订单状态
		TextView typeTv = null;
	}
}
