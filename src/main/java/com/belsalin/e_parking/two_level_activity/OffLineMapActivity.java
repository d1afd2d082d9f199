/*
 * Shows the Baidu offline-map cities as a province/city expandable list and the local offline
 * packages as a download-manage list, and drives downloads through one MKOfflineMap instance.
 * onCreate creates the SDK object, fills the data lists from getOfflineCityList and
 * getAllUpdateInfo, then binds them to two adapters; two buttons switch which list is visible.
 * User clicks start, pause or remove downloads and edit the same map entries the adapters display.
 * The SDK listener's progress callbacks also update those entries and refresh the adapters. Both
 * lists share the status codes -1, 1, 2, 3 and 4, and each manage row carries a button_select
 * code.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.adapter.DownloadManageAdapter;
import com.belsalin.e_parking.adapter.ExpandableListAdapter;
import com.belsalin.e_parking.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 离线地图
 */
public class OffLineMapActivity extends Activity {
	private MKOfflineMap mkOfflineMap = null;
	/**
	 * Group rows of the city list, one map per top-level record holding only a "province" key;
	 * index i pairs with cityList.get(i).
	 */
	private List<Map<String, Object>> provinceList = null; 
	/**
	 * Child rows per group; each map holds city, status text, size, id and status_id.
	 */
	private List<List<Map<String, Object>>> cityList = null;
	/**
	 * Holds references to child maps taken from cityList, so status changes made through this list
	 * show in the city list after a refresh.
	 */
	private List<Map<String, Object>> cityDownloadList = null; //正在下载的城市列表
	/**
	 * Last snapshot from getAllUpdateInfo, read by judgeCityStatus; initData and judgeCityStatus
	 * both allow it to be null.
	 */
	private ArrayList<MKOLUpdateElement> allUpdateInfo = null; 
	/**
	 * manageGroup and manageChild are parallel: row i of the manage list is manageGroup.get(i),
	 * and manageChild.get(i) is a one-element list whose map holds that row's button_select code.
	 * Every add or remove must touch both lists at the same index.
	 */
	private List<Map<String, Object>> manageGroup = null; 
	private List<List<Map<String, Object>>> manageChild = null;
	private ExpandableListAdapter adapter = null;
	private DownloadManageAdapter downloadManageAdapter = null;
	
	private Button buttonMarage = null;
	private Button buttonCityList = null;
	private MyExpandableListView exListCityList = null; //城市列表
	private ExpandableListView exListManage = null; //下载管理
	
	/**
	 * Set after each user start or pause action; the next download-update callback then rebuilds
	 * the whole manage list instead of patching one row.
	 */
	private boolean startDownloadFlag = false; //是否开始下载
	
	private MKOfflineMapListener mkOfflineMapListener = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:{ //下载进度更新
				// For this callback type, state carries the city id; only the incremental branch
				// checks whether getUpdateInfo returned null.
				MKOLUpdateElement update = mkOfflineMap.getUpdateInfo(state);
				// Rebuild path: the manage rows are cleared and recreated from a fresh
				// getAllUpdateInfo, and each matching city entry takes the SDK status.
				if(startDownloadFlag){
					allUpdateInfo = mkOfflineMap.getAllUpdateInfo();
					manageGroup.clear();
					manageChild.clear();
					for(final MKOLUpdateElement mue : allUpdateInfo){
						// The inner break stops at the first city with that id; cities not in
						// cityDownloadList keep their current labels.
						for(final Map<String, Object> city : cityDownloadList){
							if((Integer)city.get("id") == mue.cityID){
								upDateCityInfo(city,mue.status);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								break;
							}
						}
						addManageListData(mue);
						// The flag is cleared inside the loop, so it is cleared once any entry
						// exists and stays set when the SDK returns none, making the next callback
						// rebuild again.
						startDownloadFlag = false;
					}
					if(downloadManageAdapter != null){
						downloadManageAdapter.notifyDataSetChanged();
					}
				}else{
					if (update != null) {
						// count tracks the position of map in manageGroup so the matching
						// manageChild entry can be found at the same index.
						int count = 0;
						for(Map<String, Object> map : manageGroup){
							if((Integer)map.get("id") == update.cityID){
								// At 100% or more, both the city entry and the manage row become
								// status 4, and the row's button becomes 3 when the SDK flags a
								// newer version, else 4.
								if (update.ratio >= 100) {
									for(Map<String, Object> city : cityDownloadList){
										if((Integer)city.get("id") == update.cityID){
											upDateCityInfo(city, 4);
										}
									}
									upDateCityInfo(map, 4);
									int buttonSelect = 0;
									if (update.update) {
										buttonSelect = 3; //下载更新
									}else{
										buttonSelect = 4;
									}
									
									Map<String, Object> map2 = manageChild.get(count).get(0);
									map2.put("button_select", buttonSelect);
								}else{
									// Below 100%, only the manage row shows the percentage, e.g.
									// ratio 42 gives "(正在下载 42%)", while the city row gets the
									// plain downloading label.
									map.put("status","(正在下载 " + update.ratio + "%)");
									for(Map<String, Object> city : cityDownloadList){
										if((Integer)city.get("id") == update.cityID){
											city.put("status","(正在下载)"); 
											if(adapter != null){
												adapter.notifyDataSetChanged();
											}
										}
									}
								}
								if(adapter != null){
									adapter.notifyDataSetChanged();
								}
								if(downloadManageAdapter != null){
									downloadManageAdapter.notifyDataSetChanged();
								}
								// Only the first manage row with this city id is updated.
								break;
							}
							count ++;
						}
					}
				}
			}
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.offlinemap_button_manage:{ //下载管理
				buttonMarage.setEnabled(false);
				buttonCityList.setEnabled(true);
				exListCityList.setVisibility(View.GONE);
				exListManage.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.offlinemap_button_citylist:{ //城市列表
				buttonMarage.setEnabled(true);
				buttonCityList.setEnabled(false);
				exListCityList.setVisibility(View.VISIBLE);
				exListManage.setVisibility(View.GONE);
				break;
			}
			case R.id.top_bar_left_image:{ //左边图片
				finish(); //结束当前Activity
				break;
			}
			}
		}
	};
	
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView eListView, View view,
				int groupPosition, int childPosition, long id) {
			//获取该城市信息
			Map<String, Object> city = cityList.get(groupPosition).get(childPosition);
			// status_id selects the action: -1 or 3 start, 1 or 2 pause, and 4 or any other code
			// does nothing; the click is always consumed by returning true.
			int status = (Integer)city.get("status_id");
			int cityId  = (Integer)city.get("id");
			switch (status) {
			case -1: { //未下载
				// The city's label is not changed here; setting startDownloadFlag makes the next
				// progress callback rebuild the manage list and relabel cities held in
				// cityDownloadList.
				mkOfflineMap.start(cityId);
				
				if (!cityDownloadList.contains(city)){
					cityDownloadList.add(city);
				}
				startDownloadFlag = true;
				break;
			}
			case 1: { //正在下载
				mkOfflineMap.pause(cityId);
				
				if (cityDownloadList.contains(city)){
					cityDownloadList.remove(city);
				}
				upDateCityInfo(city, 3);// 更新下载状态为已暂停
				
				//更新下载管理列表项
				int count = 0;
				// Finds this city's manage row by id, using count as the shared index into
				// manageChild; if no row matches, the manage list is left unchanged.
				for(Map<String, Object> map : manageGroup){
					if (((Integer)map.get("id")).intValue() == ((Integer)city.get("id")).intValue()) {
						upDateCityInfo(map, 3);// 更新下载状态为已暂停
						
						// 更新button状态为开始下载
						Map<String, Object> map2 = manageChild.get(count).get(0);
						map2.put("button_select", 1);
						break;
					}
					count++;
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(downloadManageAdapter != null){
					downloadManageAdapter.notifyDataSetChanged();
				}
				startDownloadFlag = true;
				break;
			}
			case 2: { //等待下载
				// Unlike the downloading case, the manage row is not patched here; it changes when
				// the flag triggers the next rebuild.
				mkOfflineMap.pause(cityId);
				
				// 修改city的下载状态为已暂停
				if(cityDownloadList.contains(city)){
					cityDownloadList.remove(city);
				}
				upDateCityInfo(city, 3);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(downloadManageAdapter != null){
					downloadManageAdapter.notifyDataSetChanged();
				}
				startDownloadFlag = true;
				break;
			}
			case 3: { //已暂停
				mkOfflineMap.start(cityId);
				if(!cityDownloadList.contains(city)){
					cityDownloadList.add(city);
				}
				startDownloadFlag = true;
				break;
			}
			default:
				break;
			}
			return true;
		}
	};
	//当前展开的group索引，-1表示没有
	private int currentExpandGroupPosition = -1;
	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Keeps at most one manage group expanded: expanding a different group first collapses
			// the previous one.
			if(currentExpandGroupPosition != -1 && currentExpandGroupPosition != groupPosition){
				exListManage.collapseGroup(currentExpandGroupPosition);
			}
			currentExpandGroupPosition = groupPosition;
		}
	};
	/**
	 * The handler is created with the activity on the main thread, and its messages touch
	 * adapters and views. 1 refreshes the city list, 2 the manage list, and 3 collapses the open
	 * manage group.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){ //二级弹出列表adapter
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}else if(msg.what == 2){ //下载管理adapter
				if(downloadManageAdapter != null){
					downloadManageAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == 3){ //收起展开的group
				if(currentExpandGroupPosition != -1){
					exListManage.collapseGroup(currentExpandGroupPosition);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinemap);
		// instantiation must run first because initData calls mkOfflineMap and appends to the
		// lists it creates; initView runs last so the adapters are built over the filled lists.
		instantiation();
		initData();
		initView();
	}

	/**
	 * 实例化对象
	 */
	private void instantiation() {
		mkOfflineMap = new MKOfflineMap();
		// Registering mkOfflineMapListener here routes progress callbacks to this activity until
		// destroy is called in onDestroy.
		mkOfflineMap.init(mkOfflineMapListener);
		
		provinceList = new ArrayList<Map<String,Object>>();
		cityList = new ArrayList<List<Map<String,Object>>>();
		cityDownloadList = new ArrayList<Map<String,Object>>();
		manageGroup = new ArrayList<Map<String,Object>>();
		manageChild = new ArrayList<List<Map<String,Object>>>();
	}

	/**
	 * 初始化数据，获取城市列表和已下载的离线地图信息
	 */
	private void initData() {
		List<MKOLSearchRecord> mkCityList = mkOfflineMap.getOfflineCityList(); //获取所有有离线地图的城市提要
		allUpdateInfo = mkOfflineMap.getAllUpdateInfo(); //获取所有新版本信息
		
		// Records of type 0 and 2 each become a group holding a single child built from the record
		// itself; type 1 records become a group whose children are msr.childCities. Other types
		// are skipped.
		for(MKOLSearchRecord msr : mkCityList){
			switch (msr.cityType) {
			case 0: 
				Map<String, Object> province0 = new HashMap<String, Object>();
				province0.put("province", msr.cityName);
				List<Map<String, Object>> city0 = new ArrayList<Map<String,Object>>();
				addCityInfo(msr, city0);
				addGroup(province0, city0);
				break;
			case 1:
				Map<String, Object> province = new HashMap<String, Object>();
				province.put("province", msr.cityName);
				List<Map<String, Object>> city = new ArrayList<Map<String,Object>>();
				List<MKOLSearchRecord> mkCityListChild = msr.childCities;
				for(MKOLSearchRecord msrChild : mkCityListChild){
					addCityInfo(msrChild, city);			
				}
				addGroup(province, city);
				break;
			case 2: 
				Map<String, Object> province2 = new HashMap<String, Object>();
				province2.put("province", msr.cityName);
				List<Map<String, Object>> city2 = new ArrayList<Map<String,Object>>();
				addCityInfo(msr, city2);
				addGroup(province2, city2);
				break;
			}
		}
		
		// Each known package gets a manage row, in the order getAllUpdateInfo returns them.
		if (allUpdateInfo != null) {
			for (MKOLUpdateElement mue : allUpdateInfo) {
				addManageListData(mue);
			}
		}
	}
	
	private void addManageListData(MKOLUpdateElement mue) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city", mue.cityName);
		map.put("id", mue.cityID);
		// Size is rounded to one decimal megabyte: 5,505,024 bytes is 5.25 MB, times 10 is 52.5,
		// Math.round gives 53, and dividing by 10.0 yields "(5.3M)".
		map.put("size","(" + String.valueOf(Math.round(mue.serversize / 1024.0 / 1024.0 * 10) / 10.0) + "M)");
		map.put("status_id", mue.status);
		
		// button_select codes: 1 start, 2 stop, 3 update, 4 delete; status -1 and any status
		// outside -1 to 4 keep 0.
		int buttonSelect = 0;
		switch (mue.status) {
		case -1: // 未下载
			map.put("status", "(未下载)");
			break;
		default:
			map.put("status", "");
			break;

		case 1: // 正在下载
			map.put("status", "(正在下载)");
			buttonSelect = 2; // 停止下载
			break;

		case 2: // 等待下载
			map.put("status", "(等待下载)");
			buttonSelect = 2; // 停止下载
			break;

		case 3: // 暂停下载
			map.put("status", "(已暂停)");
			buttonSelect = 1; // 开始下载
			break;

		case 4: // 下载完成
			map.put("status", "(已下载)");
			if (mue.update) {
				// 有新版本
				buttonSelect = 3; // 下载更新
			} else {
				buttonSelect = 4; // 删除
			}
			break;
		}
		// The row map and its button map are appended together so manageGroup and manageChild stay
		// index-aligned.
		manageGroup.add(map);
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("button_select", buttonSelect);
		list.add(map2);
		manageChild.add(list);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView text = (TextView) findViewById(R.id.top_bar_title);
		text.setText("离线地图");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);//设置返回键
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
		exListCityList = (MyExpandableListView) findViewById(R.id.home_expandableListView_citylist);
		exListCityList.setHeaderView(getLayoutInflater().inflate(R.layout.offlinemap_group, exListCityList, false));
		exListManage = (ExpandableListView) findViewById(R.id.home_expandableListView_download_manage);
		
		buttonMarage = (Button) findViewById(R.id.offlinemap_button_manage);
		buttonMarage.setOnClickListener(onClickListener);
		buttonCityList = (Button) findViewById(R.id.offlinemap_button_citylist);
		buttonCityList.setOnClickListener(onClickListener);
		// The lists are passed to the adapters here, and later code mutates them in place and then
		// calls notifyDataSetChanged rather than supplying new lists.
		adapter = new ExpandableListAdapter(this, exListCityList, provinceList, R.layout.offlinemap_group, new String[] { "province"},new int[] {R.id.offlinemap_group_province},//一级列表
				cityList, R.layout.offlinemap_child, new String [] { "city",  "status", "size"},new int[] {R.id.offlinemap_child_city, R.id.offlinemap_child_city_status , R.id.offlinemap_child_city_size});//二级列表
		exListCityList.setAdapter(adapter);
		exListCityList.setOnChildClickListener(onChildClickListener);
		exListManage.setOnGroupExpandListener(onGroupExpandListener);
		
		downloadManageAdapter = new DownloadManageAdapter(this, manageGroup, manageChild);
		exListManage.setAdapter(downloadManageAdapter);
		
		// The screen opens on the download-manage list, the same state a click on the manage
		// button sets.
		buttonMarage.setEnabled(false);
		buttonCityList.setEnabled(true);
		exListCityList.setVisibility(View.GONE);
		exListManage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 往子列表中添加数据
	 */
	private void addCityInfo(MKOLSearchRecord msr, List<Map<String, Object>> city) {
		Map<String, Object> childdata = new HashMap<String, Object>();
		// The initial label comes from the allUpdateInfo snapshot, so a city with no package entry
		// gets -1 and an empty label.
		int status = judgeCityStatus(msr.cityID);
		switch (status) {
		case -1: //未下载
			childdata.put("status", "");
			break;
		case 1: //正在下载
			childdata.put("status", "(正在下载)");
			break;
		case 2: //等待下载
			childdata.put("status", "(等待下载)");
			break;
		case 3: //暂停下载
			childdata.put("status", "(已暂停)");
			break;
		case 4: //下载完成
			childdata.put("status", "(已下载)");
			break;
		default:
			childdata.put("status", "");
			break;
		}
		childdata.put("city", msr.cityName);
		// City-list sizes use the same one-decimal rounding as the manage list but without
		// parentheses, e.g. "5.3M".
		childdata.put("size", String.valueOf(Math.round(msr.size / 1024.0 / 1024.0 * 10) / 10.0) + "M");
		childdata.put("id", msr.cityID);
		childdata.put("status_id", status);
		city.add(childdata);
	}
	
	/**
	 * 	判断城市的状态
	 * @return 城市状态
	 */
	private int judgeCityStatus(int cityId){
		// Linear scan of the snapshot: returns the first matching entry's status, or -1 when
		// allUpdateInfo is null or no entry has this id.
		int status = -1;
		if (allUpdateInfo != null) {
			for (MKOLUpdateElement mue : allUpdateInfo) {
				if(cityId == mue.cityID){
					status = mue.status;
					break;
				}
			}
		}
		return status;
	}
	
	/**
	 * 往父项中添加数据
	 */
	private void addGroup(Map<String, Object> province, List<Map<String, Object>> city){
		provinceList.add(province);
		cityList.add(city);
	}
	
	/**
	 * 	更新city的状态
	 */
	private void upDateCityInfo(Map<String, Object> city, int status){
		// Both the label and status_id are written, so later clicks on the same map read the new
		// code; an unknown code gets an empty label but is still stored.
		switch (status) {
		case -1: //未下载
			city.put("status", "");
			break;
		case 1: //正在下载
			city.put("status", "(正在下载)");
			break;
		case 2: //等待下载
			city.put("status", "(等待下载)");
			break;
		case 3: //暂停下载
			city.put("status", "(已暂停)");
			break;
		case 4: //下载完成
			city.put("status", "(已下载)");
			break;
		default:
			city.put("status", "");
			break;
		}
		city.put("status_id", status);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the MKOfflineMap created in instantiation before the superclass teardown.
		mkOfflineMap.destroy();
		super.onDestroy();
	}

	/**
	 * Handles the buttons of one manage row, identified by index; groupPosition must still point
	 * at the intended row when clicked, because a remove shifts all later rows up.
	 */
	public class ManageOnclickListener implements View.OnClickListener{
		int groupPosition = 0; //父列表项索引
		int buttonSelect = 0; //button的选择状态
		
		public ManageOnclickListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		public ManageOnclickListener(int groupPosition, int buttonSelect) {
			this.groupPosition = groupPosition;
			this.buttonSelect = buttonSelect;
		}
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.offlinemap_manage_button2){ //删除
				// The remove runs at once. The list updates run on the UI thread, where the adapters
				// read the lists, and the UI refresh is posted through handler.
				mkOfflineMap.remove((Integer)manageGroup.get(groupPosition).get("id"));
				// The id is read at click time and handed to the runnable, before groupPosition's
				// row is removed.
				runOnUiThread(new MyThread((Integer)manageGroup.get(groupPosition).get("id")){
					@Override
					public void run() {
						for (List<Map<String, Object>> list : cityList) {
							for (Map<String, Object> map : list) {
								// Each province's list is searched, and the inner break leaves
								// that list after its first match, so matching entries in every
								// province are reset to -1.
								if (cityId == (Integer) map.get("id")) {
									upDateCityInfo(map, -1);// 更新下载状态为未下载
									break;
								}
							}
						}
						
						// Both parallel lists drop the same index, which keeps them aligned; later
						// rows move up by one.
						manageGroup.remove(groupPosition);
						manageChild.remove(groupPosition);
						// The messages are queued in the order 3, 2, 1, so the expanded group
						// collapses before the adapters refresh.
						handler.sendEmptyMessage(3); //收起展开的group
						handler.sendEmptyMessage(2); //下载管理列表adapter改变
						handler.sendEmptyMessage(1); //二级列表的adapter改变
					}
				});
				
			}else if(v.getId() == R.id.offlinemap_manage_button1){ //下载或暂停或更新
				// The action is chosen by the button's current label text; a label other than the
				// three compared strings does nothing.
				String buttonText = ((Button) v).getText().toString();
				if("开始下载".equals(buttonText)){
					mkOfflineMap.start((Integer)manageGroup.get(groupPosition).get("id"));
					startDownloadFlag = true;
				}else if("暂停".equals(buttonText)){
					mkOfflineMap.pause((Integer)manageGroup.get(groupPosition).get("id"));
					//更新城市列表项
					for(Map<String, Object> city : cityDownloadList){
						if(((Integer)city.get("id")).intValue() == ((Integer)manageGroup.get(groupPosition).get("id")).intValue()){
							upDateCityInfo(city, 3);//更新下载状态为已暂停
							// The remove during the for-each is followed at once by break, so the
							// iterator is not advanced after the list changes.
							cityDownloadList.remove(city);
							break;
						}
					}
					
					//更新下载管理列表项
					Map<String, Object> map = manageGroup.get(groupPosition);
					upDateCityInfo(map, 3); //更新下载状态为已暂停
					
					//更新button状态为开始下载
					Map<String, Object> map2 = manageChild.get(groupPosition).get(0);
					map2.put("button_select", 1);
					
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(downloadManageAdapter != null){
						downloadManageAdapter.notifyDataSetChanged();
					}
					startDownloadFlag = true;
				}else if("下载更新".equals(buttonText)){
					// An update starts with the same start call as a fresh download.
					mkOfflineMap.start((Integer)manageGroup.get(groupPosition).get("id"));
					startDownloadFlag = true;
				}
			}
		}
	}
	
	/**
	 * Serves only to carry a city id into an anonymous subclass; it is passed to runOnUiThread as
	 * a Runnable, so run executes on the UI thread, and start is never called on it.
	 */
	class MyThread extends Thread {
		public MyThread(MKOLUpdateElement update) {
			this.update = update;
		}
		public MyThread(int cityId) {
			this.cityId = cityId;
		}
		MKOLUpdateElement update = null;
		int cityId = 0;
	}
}
