// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想词检索：数据文件中该城市里名字含关键字的地点；关键字为空或没有相符的地点时为 RESULT_NOT_FOUND。
 * 结果在主线程送达。
 */
public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		String keyword = option == null || option.keyword == null ? "" : option.keyword.trim();
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		if (!keyword.isEmpty()) {
			for (PoiInfo place : StandInData.places()) {
				// Matching is a plain substring test on names in the local place list, while the
				// Baidu SDK gets its suggestions from its online service.
				if (place.name.contains(keyword) && StandInData.sameCity(option.city, place.city)) {
					SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
					info.key = place.name;
					info.city = place.city;
					info.pt = place.location;
					list.add(info);
				}
			}
		}
		if (list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = list;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索，尚未送达的结果作废 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
