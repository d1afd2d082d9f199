// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 联想词检索结果。
 */
public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		/** 联想词（地点名） */
		public String key;
		public String city;
		public LatLng pt;
	}

	List<SuggestionInfo> suggestions;

	/** 联想到的地点，没有时为 null */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
