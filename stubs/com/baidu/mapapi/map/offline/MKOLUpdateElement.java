// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map.offline;

/**
 * 已开始下载的城市离线地图的状态。
 */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	/** 1 正在下载，3 已暂停，4 下载完成 */
	public int status;
	/** 下载进度，百分比 */
	public int ratio;
	/** 服务器上离线包的大小，字节 */
	public int serversize;
	/** 已下载的大小，字节 */
	public int size;
	/** 是否有新版本 */
	public boolean update;

	MKOLUpdateElement copy() {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = cityName;
		e.status = status;
		e.ratio = ratio;
		e.serversize = serversize;
		e.size = size;
		e.update = update;
		return e;
	}
}
