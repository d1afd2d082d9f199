// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 兴趣点详情结果（本应用只用到类型）。
 */
public class PoiDetailResult extends SearchResult {
}
