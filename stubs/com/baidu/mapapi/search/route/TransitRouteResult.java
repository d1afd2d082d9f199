// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/**
 * 公交路线结果（本应用不做公交检索，只用到类型）。
 */
public class TransitRouteResult extends RouteResult<RouteLine> {
}
