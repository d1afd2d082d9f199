/*
 * Provides a city picker that returns the chosen name under the "city" extra with result code 2.
 * Names come from a string array resource. Each name is tagged with the uppercased first character
 * of CharParser.getSelling, or "?" when that character is not A to Z. The list is then sorted with
 * CharComparator and shown through CharAdapter. The name can be picked from a list row, from one
 * of six hot-city views, or after narrowing the list with the text filter; touching a letter on
 * the side bar scrolls the list to that section.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.adapter.CharAdapter;
import com.belsalin.e_parking.utils.CharComparator;
import com.belsalin.e_parking.utils.CharModel;
import com.belsalin.e_parking.utils.CharParser;
import com.belsalin.e_parking.view.CharBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServeCityActivity extends Activity{
	/**
	 * Result code sent back with the chosen city; the caller has to test for 2.
	 */
	private static final int FINISH_SERVECITY = 2;
	private CharParser charParser;
	private ListView listView;
	private List<CharModel> listData;
	private CharAdapter charAdapter;
	private CharComparator charComparator;
	private CharBar charBar;				//右侧检索
	private TextView dialog;		//显示所点击的字母
	private EditText editText;
	private LinearLayout hotCity1;
	private LinearLayout hotCity2;
	private ImageView buttonBack;
	private TextView title;			//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serve_city);
		// initView must run first because addListener and dataInitAndSort use the views it looks
		// up; the adapter is created last, and the listeners that use it only fire after onCreate.
		initView();
		addListener();
		dataInitAndSort();
	}
	private void dataInitAndSort(){
		charParser = CharParser.getInstance();
		charComparator = new CharComparator();
		
		// Passes the overlay TextView to the side bar.
		charBar.SetDialog(dialog);
		
		listData = new ArrayList<CharModel>();
		
		String[] setData = getResources().getStringArray(R.array.serve_city_list_data);
		writeListData(setData);
		
		if(listData==null||listData.size()==0){
			//错误或者无数据
		} else {
			// Sorting happens before the adapter is built, so the adapter gets listData already in
			// comparator order.
			Collections.sort(listData,charComparator);
			charAdapter = new CharAdapter(this,listData);
			listView.setAdapter(charAdapter);
		}
	}
	private void initView(){
		listView = (ListView)findViewById(R.id.serve_city_list);
		charBar = (CharBar)findViewById(R.id.sidrbar);
		dialog = (TextView)findViewById(R.id.city_dialog);
		buttonBack = (ImageView)findViewById(R.id.top_bar_left_image);
		title = (TextView)findViewById(R.id.top_bar_title);
		editText = (EditText)findViewById(R.id.serve_city_edittext);
		hotCity1 = (LinearLayout)findViewById(R.id.server_city_hot_l1);
		hotCity2 = (LinearLayout)findViewById(R.id.server_city_hot_l2);
		
		buttonBack.setVisibility(View.VISIBLE);
		title.setText("服务城市");
	}
	private void addListener(){
		editText.addTextChangedListener(filterText);
		//添加热点城市的listener
		hotCity1.getChildAt(0).setOnClickListener(mOnClickListener);
		hotCity1.getChildAt(1).setOnClickListener(mOnClickListener);
		hotCity1.getChildAt(2).setOnClickListener(mOnClickListener);
		hotCity2.getChildAt(0).setOnClickListener(mOnClickListener);
		hotCity2.getChildAt(1).setOnClickListener(mOnClickListener);
		hotCity2.getChildAt(2).setOnClickListener(mOnClickListener);
		//listView的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the tapped item through the adapter rather than listData, then returns its
				// name.
				finishMe(((CharModel)charAdapter.getItem(position)).getName());
			}});
		charBar.SetOnTouchLetterChangedListener(new CharBar.OnTouchLetterChangedListener(){
			@Override
			public void onTouchLetter(String s) {
				// Only the first character of the touched letter is used, uppercased, so "b" looks
				// up section 'B'; the returned position is the row the list scrolls to.
				int position = charAdapter.getPositionForSection(s.toUpperCase().charAt(0));
				listView.setSelection(position);
			}});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each hot-city case returns the displayed text of the view that was clicked, so the
			// city name comes from the layout, not from code.
			switch (view.getId()) {
			case R.id.server_city_hot_l1_1:
				finishMe(((TextView)hotCity1.getChildAt(0)).getText().toString());
				break;
			case R.id.server_city_hot_l1_2:
				finishMe(((TextView)hotCity1.getChildAt(1)).getText().toString());
				break;
			case R.id.server_city_hot_l1_3:
				finishMe(((TextView)hotCity1.getChildAt(2)).getText().toString());
				break;
			case R.id.server_city_hot_l2_1:
				finishMe(((TextView)hotCity2.getChildAt(0)).getText().toString());
				break;
			case R.id.server_city_hot_l2_2:
				finishMe(((TextView)hotCity2.getChildAt(1)).getText().toString());
				break;
			case R.id.server_city_hot_l2_3:
				finishMe(((TextView)hotCity2.getChildAt(2)).getText().toString());
				break;
			default:
				break;
			}
		}
	};
	private void finishMe(String city){
		Intent i = new Intent();
		i.putExtra("city", city);
		// Sets the result before finish so the caller receives the "city" extra.
		setResult(FINISH_SERVECITY, i);
		finish();
	}
	private void writeListData(String[] setData){
		for (int i=0; i < setData.length;i++){
			String data = setData[i];
			CharModel cm = new CharModel();
			cm.setName(data);
			// getSelling must return a non-empty string, otherwise substring(0, 1) throws; for an
			// output starting "abc" the tag is "A".
			String pinSort = charParser.getSelling(data).substring(0, 1).toUpperCase();
			//正则表达式
			if(pinSort.matches("[A-Z]")){
				cm.setCharLetters(pinSort);
			} else {
				cm.setCharLetters("?");
			}
			listData.add(cm);
		}
	}
	private TextWatcher filterText = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters the adapter on every change using the full current text.
			charAdapter.getFilter().filter(s);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
}
