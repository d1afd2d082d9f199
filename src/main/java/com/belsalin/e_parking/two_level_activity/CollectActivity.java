/*
 * Shows the user's saved collection entries in a slide-to-delete list and lets the user open one,
 * delete one, or delete several. init loads the list once from GET_COLLECT into the shared list of
 * maps, each holding "address", "collectid" and a "check" flag, and MyAdapaer draws rows straight
 * from that list. The isAllUnfold flag switches between two modes. In normal mode, rows slide to
 * delete and a tap opens CollectDetailActivity. In selection mode, checkboxes show, sliding is off
 * and the delete text removes checked rows. Every deletion goes through fromServiceDeleteCollect,
 * which takes a row out of list only after the server answers state "1".
 */
package com.belsalin.e_parking.two_level_activity;

import static com.belsalin.e_parking.mainactivity.PublicMethod.getUserParams;
import static com.belsalin.e_parking.mainactivity.PublicMethod.isLogin;
import static com.belsalin.e_parking.mainactivity.PublicMethod.showToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.three_level_activity.CollectDetailActivity;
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

public class CollectActivity extends Activity {
    private SlideDeleteListView slideDeleteListView;
    /**
     * Backing data for the adapter. Each row map is created in fromServiceCollect and removed only
     * by a confirmed delete.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private CheckBox checkBox;
    private TextView delete;
    /**
     * Last value of the select-all checkbox; newly loaded rows copy it as their starting "check"
     * value.
     */
    private boolean isALlselect = false;
    /**
     * True while in selection mode; toggled both by the delete text and by a long press on any
     * row.
     */
    private boolean isAllUnfold = false;
    private MyAdapaer myAdapaer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_delete_listview);


        initView();

        init();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.slide_delete_delete:
                    if (isLogin(CollectActivity.this)) {
                        // The first click only enters selection mode. A click while already in it
                        // deletes the checked rows and then leaves it.
                        if (isAllUnfold) {
                            // Checked rows are gathered first, then one delete request is sent per
                            // row. Each request carries its own map, so its callback removes that
                            // row rather than whatever now sits at an index.
                            List<Map<String, Object>> checked = new ArrayList<>();
                            for (Map<String, Object> map : list) {
                                if ((boolean) map.get("check") == true) {
                                    checked.add(map);
                                }
                            }
                            for (Map<String, Object> map : checked) {
                                String url = Constant.DELETC_COLLECT + "&collect_id=" + map.get("collectid");
                                fromServiceDeleteCollect(url, map);
                            }
                        }
                        // The mode flips after any deletions were sent; sliding is allowed only
                        // outside selection mode.
                        isAllUnfold = !isAllUnfold;

                        slideDeleteListView.setIsSlide(!isAllUnfold);
                        if (isAllUnfold) {
                            checkBox.setVisibility(View.VISIBLE);
                            delete.setText("清空选中的历史记录");
                        } else {
                            checkBox.setVisibility(View.GONE);
                            delete.setText("点击批量删除");
                        }
                        // Rebinds rows so each one shows or hides its checkbox for the new mode.
                        myAdapaer.notifyDataSetChanged();
                    } else {
                        showToast(CollectActivity.this, getString(R.string.no_login_toast_text));
                    }
                    break;
                case R.id.top_bar_left_image:
                    finish();
                    break;
            }
        }
    };

    /**
     * Select-all writes the new state into every row's "check" and redraws, so the visible
     * checkboxes follow it.
     */
    CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            isALlselect = isChecked;
            for (Map<String, Object> map : list) {
                map.put("check", isChecked);
            }
            myAdapaer.notifyDataSetChanged();
        }
    };

    private void initView() {
        ((TextView) findViewById(R.id.top_bar_title)).setText("我的收藏");
        ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(onClickListener);

        checkBox = (CheckBox) findViewById(R.id.slide_delete_checkbox);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

        delete = (TextView) findViewById(R.id.slide_delete_delete);
        delete.setOnClickListener(onClickListener);
    }

    /**
     * 初始化控件
     */
    private void init() {
        slideDeleteListView = (SlideDeleteListView) findViewById(R.id.swipeDismissListView);
        slideDeleteListView.setOnItemLongClickListener(onLongClickListener);
        myAdapaer = new MyAdapaer();
        slideDeleteListView.setAdapter(myAdapaer);
        // A swipe-out asks the server to delete that row. list is not changed here, so the refresh
        // below redraws from the unchanged data until the server confirms.
        slideDeleteListView.setOnDismissCallback(new SlideDeleteListView.OnDismissCallback() {
            @Override
            public void onDismiss(int dismissPosition) {
                if (isLogin(CollectActivity.this)) {
                    String url = Constant.DELETC_COLLECT + "&collect_id=" + list.get(dismissPosition).get("collectid");
                    // 服务端删除成功后才从列表中移除
                    fromServiceDeleteCollect(url, list.get(dismissPosition));
                } else {
                    showToast(CollectActivity.this, getString(R.string.no_login_toast_text));
                }

                myAdapaer.notifyDataSetChanged();
            }
        });

        slideDeleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Outside selection mode, a tap opens the detail screen for the row's collectid,
                // passed as a string extra.
                if (!isAllUnfold) {
                    // isAllUnfold is false in this branch, so this switches sliding on.
                    slideDeleteListView.setIsSlide(isAllUnfold ? false : true);
                    myAdapaer.notifyDataSetChanged();
                    Intent intent = new Intent(CollectActivity.this, CollectDetailActivity.class);
                    intent.putExtra("collectid", list.get(position).get("collectid").toString());
                    startActivity(intent);
                } else {
                    // In selection mode, a tap toggles the row's own checkbox. Its listener, set
                    // in getView, stores the new value in the row map.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.slide_delete_checkbox);

                    cb.setChecked(cb.isChecked() ? false : true);
                }
            }
        });

        // The list is loaded once and only for a logged-in user; without login it stays empty.
        if (isLogin(this)) {
            fromServiceCollect(Constant.GET_COLLECT);
        } else {
            showToast(this, getString(R.string.no_login_toast_text));
        }
    }

    /**
     * A long press on any row toggles selection mode the same way as the delete text, and also
     * tags the delete text "Y" or "N". Returning true consumes the press, so no item click
     * follows.
     */
    private AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            isAllUnfold = !isAllUnfold;
            slideDeleteListView.setIsSlide(!isAllUnfold);
            if (isAllUnfold) {
                checkBox.setVisibility(View.VISIBLE);
                delete.setTag("Y");
                delete.setText("清空选中的历史记录");
            } else {
                checkBox.setVisibility(View.GONE);
                delete.setTag("N");
                delete.setText("点击批量删除");
            }
            myAdapaer.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * Posts one delete request. On state "1" it removes the given map from list (List.remove drops
     * the first entry equal to it); any other state shows the server's "erro" text. The progress
     * dialog opened in onStart is closed on both failure and success.
     */
    private void fromServiceDeleteCollect(String url, final Map<String, Object> map) {
        FinalHttp fh = new FinalHttp();
        fh.post(url, getUserParams(CollectActivity.this), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                HintDialog.createDialog(CollectActivity.this).setTitle("小e正在删除收藏...");
                HintDialog.getDialog().show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
                showToast(getApplicationContext(), strMsg);
            }


            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject object = new JSONObject(t.toString());
                    String state = object.getString("state");
                    Log.e("putServiceCollect", object.toString());
                    if (state.equals("1")) {
                        // A map no longer in list is ignored, so a response for an already removed
                        // row changes nothing.
                        if (map != null && list.contains(map)) {
                            list.remove(map);
                            myAdapaer.notifyDataSetChanged();
                        }
                    } else {
                        String erro = object.getString("erro");
                        showToast(CollectActivity.this, erro);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(CollectActivity.this, "删除失败");
                }

                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
                myAdapaer.notifyDataSetChanged();
            }

        });
    }


    /**
     * Fetches the collection list and appends each entry to list without clearing the rows already
     * there.
     */
    private void fromServiceCollect(String url) {
        FinalHttp fh = new FinalHttp();
        fh.post(url, getUserParams(CollectActivity.this), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                HintDialog.createDialog(CollectActivity.this).setTitle("小e正在获取收藏列表...");
                HintDialog.getDialog().show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
                showToast(getApplicationContext(), strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject object = new JSONObject(t.toString());
                    String state = object.getString("state");
                    Log.e("putServiceCollect", object.toString());
                    if (state.equals("1")) {
                        // Each element of "info" becomes a row map. "name" is stored as "address"
                        // for the row text, and "collectid" is the key later used by the delete
                        // and detail requests.
                        JSONArray info = object.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject infoObject = info.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("address", infoObject.get("name"));
                            map.put("collectid", infoObject.get("collectid"));
                            map.put("check", isALlselect);
                            list.add(map);
                        }
                    } else {
                        String erro = object.getString("erro");
                        // An empty "erro" is treated as no message to show.
                        if (!"".equals(erro)) {
                            showToast(CollectActivity.this, erro);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(CollectActivity.this, "加载失败");
                }

                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
                // Runs after success, an error state and a parse failure alike, so the list is
                // redrawn whatever came back.
                myAdapaer.notifyDataSetChanged();
            }

        });
    }

    /**
     * 收藏列表的适配器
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
            // The row id is just the position; rows are looked up in list by position everywhere
            // in this class.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.slide_delete_listview_item, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.slide_delete_list_item);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.slide_delete_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text1.setText(list.get(position).get("address").toString());
            // The listener is replaced before setChecked below, so the old listener of a recycled
            // view, bound to another position, never writes into this row's map.
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    list.get(position).put("check", isChecked);
                }
            });
            if (isAllUnfold) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox state is restored from the row map, because the view may have been
                // recycled from another row.
                if ((boolean) list.get(position).get("check")) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches the row's views on the row view's tag, so getView looks them up only when it inflates
     * a new row.
     */
    static class ViewHolder {
        TextView text1;
        CheckBox checkBox;
    }
}
