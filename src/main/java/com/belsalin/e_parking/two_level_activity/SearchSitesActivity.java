/*
 * Lets the user type a place name, shows live keyword suggestions, and turns a tapped suggestion
 * into coordinates that go back to the caller. Each keystroke sends a suggestion request for the
 * city passed in by the caller. The asynchronous reply refills the shared list that backs the
 * ListView. A tap geocodes that row's text in the same city: success sets result code 101 with
 * latitude, longitude and address and closes the screen, while failure shows a toast and leaves it
 * open.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSitesActivity extends Activity{

	private PoiSearch poiSearch;
	private GeoCoder geoCoder;
	
	private EditText editText;
	private ListView listView;
	/**
	 * Backing data for the ListView; each row is a map whose single "item" key is bound to
	 * R.id.text1, and both result listeners replace its contents before notifying the adapter.
	 */
	private List<Map<String, String>> list;
	private SimpleAdapter simpleAdapter;
	
	private SuggestionSearch suggestionSearch = null; 
	private String city = "苏州";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sites);
		
		findViewById(R.id.search_sites_arrows).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The caller supplies the search city; if the extra is absent, getStringExtra returns null
		// and replaces the default above.
		city = getIntent().getStringExtra("city");
		
		list = new ArrayList<Map<String,String>>();
		
		poiSearch = PoiSearch.newInstance(); 
		
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
		
		poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		
		editText = (EditText) findViewById(R.id.search_sites_edittext);
		listView = (ListView) findViewById(R.id.search_sites_listview);
		
		simpleAdapter = new SimpleAdapter(this, list, R.layout.search_sites_list_item, new String[]{"item"},new int[]{R.id.text1});
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// geoCoder is only assigned further down in onCreate, but clicks can only arrive
				// after onCreate returns, so it is set by then; the tapped row's text is used as
				// the address to geocode.
				geoCoder.geocode(new GeoCodeOption().city(city).address(list.get(position).get("item")));
			}
		});
		
		editText.addTextChangedListener(textWatcher);
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
			// Every change sends the whole current text as the keyword, limited to the city;
			// results arrive later in onGetSuggestionResult, which overwrites the list.
			suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(str.toString()).city(city));
		}
		
		@Override
		public void beforeTextChanged(CharSequence str, int arg1, int count,int arg3) {
			// count is how many existing characters are about to be replaced; typing a new
			// character gives 0, while deleting one character gives 1, so a single backspace
			// empties the list until fresh suggestions arrive.
			if(count == 1) {
				list.clear();
				simpleAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void afterTextChanged(Editable str) {}
	};
	
	
	OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Rebuilds the list from the POI results, showing each POI's address rather than its
			// name.
			List<PoiInfo> infoList = poiResult.getAllPoi();
			list.clear();
			for(PoiInfo info : infoList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put( "item", info.address);
				list.add(map);
				simpleAdapter.notifyDataSetChanged();	
				Log.e("asdsdsdsd", info.address);
			}
		}
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {}
	};
	
	OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {
		
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			// A null reply or one with no suggestion list leaves the rows currently shown
			// unchanged.
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			list.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				// Suggestions without a keyword are skipped, so the list can end up shorter than
				// the reply or empty.
				if (info.key != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put( "item", info.key);
					list.add(map);
				}
			}
			simpleAdapter.notifyDataSetChanged();
		}
	};
	
	OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Any error code, not only a missing result, produces the toast; the screen stays open
			// so another row can be tried.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				PublicMethod.showToast(SearchSitesActivity.this, "抱歉,未搜索到结果！");
			} else {
				Intent intent = new Intent();
				intent.putExtra("latitude", result.getLocation().latitude);
				intent.putExtra("longitude", result.getLocation().longitude);
				intent.putExtra("site", result.getAddress());
				// The caller must check result code 101 and read the "latitude" and "longitude"
				// double extras plus the "site" string.
				SearchSitesActivity.this.setResult(101, intent);
				
				Log.e("onGetGeoCodeResult", result.getAddress() + "   " + result.getLocation().latitude+", "+result.getLocation().longitude);
				
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Releases all three search instances created in onCreate before the activity goes away.
		poiSearch.destroy();
		geoCoder.destroy();
		suggestionSearch.destroy();
		super.onDestroy();
	}
}
