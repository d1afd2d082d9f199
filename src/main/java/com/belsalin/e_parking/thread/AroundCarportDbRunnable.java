/*
 * Finds parking spots near a given position on a pooled worker thread and reports the result to
 * the UI through a Handler. newInstance builds and queues a task only while no earlier one is
 * pending, keeping it in a static field. run scans every CarportInfo, counts the spots inside the
 * circle and tracks the nearest one. It then posts a map tagged HANDLER_FLAG and clears the static
 * field, so the next newInstance call can queue a new scan.
 */
package com.belsalin.e_parking.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.belsalin.e_parking.data.CarportInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundCarportDbRunnable implements Runnable {
	public final static int HANDLER_FLAG = 456;//异步线程标记
	/**
	 * Non-null from scheduling until run finishes; volatile so the UI thread sees the worker's
	 * reset to null.
	 */
	private static volatile AroundCarportDbRunnable	aroundCarportDbRunnable = null;//本象，工作线程清空，界面线程读取
	private Handler handler = null;//检测完成后通知UI
	private List<CarportInfo> carportInfos = null;//所有泊位
	private int aroundDistance = 200;//默认范围200m
	private LatLng currentInfo = null;//当前地理位置
	
	private AroundCarportDbRunnable(Handler handler, List<CarportInfo> carportInfos, int aroundDistance, LatLng currentInfo) {
		this.handler = handler;
		this.carportInfos = carportInfos;
		this.aroundDistance = aroundDistance;
		this.currentInfo = currentInfo;
	}
	
	/** 返回Runnable子类的本象 */
	public static AroundCarportDbRunnable newInstance(Handler handler, List<CarportInfo> carportInfos, int aroundDistance, LatLng currentInfo) {
		// While a scan is pending, or if the handler, list or position is null, nothing is created
		// or queued and the current value, possibly null, is returned.
		if(aroundCarportDbRunnable == null && handler != null && carportInfos != null && currentInfo != null) {
			aroundCarportDbRunnable = new AroundCarportDbRunnable(handler, carportInfos, aroundDistance, currentInfo);
			MyThreadPoll.newThreadPoolInstance().addTask(aroundCarportDbRunnable);//把异步任务添加到线程池
		}
		return aroundCarportDbRunnable;
	}
	
	/** 返回Runnable子类的本象 */
	public static AroundCarportDbRunnable getInstance() {
		return aroundCarportDbRunnable;
	}

	@Override
	public void run() {
		Map<String, Object> map = new HashMap<String, Object>();//检测结果
		Message mes = handler.obtainMessage();
		
		// 已遍历的泊位数
		int checkedCount = 0;

		// 附近车位标识
		String name = "";
		
		// 附近车位距离
		int minDistance = aroundDistance;

		// 附近车位数量
		int num = 0;
		
		// 附近车位纬度
		double latitude = -1;
		
		// 附近车位经度
		double longitude = -1;

		// 附近车位检测
		for (CarportInfo carportInfo : carportInfos) {
			LatLng pt = new LatLng(carportInfo.getLatitude(), carportInfo.getLongitude());
			boolean checkPoi = SpatialRelationUtil.isCircleContainsPoint(currentInfo, aroundDistance, pt);//检测停车位是否再请求范围内

			if (checkPoi) {// 在请求的范围内
				num++;// 附近车位+1

				int distance = (int) DistanceUtil.getDistance(currentInfo, pt);

				// 输出范围内泊位的距离
				Log.e("aaaassssssssss", distance + "ss");
				
				// Distances are truncated to whole metres and minDistance starts at the radius, so
				// a spot wins only when strictly closer: radius 200 with spots at 150.7 m and 90.2
				// m gives 150, then 90. With no match, name stays empty, both coordinates stay -1
				// and minDistance stays 200.
				if (distance < minDistance) {// 计算最近距离
					minDistance = distance;
					name = carportInfo.getName();
					latitude = carportInfo.getLatitude();
					longitude = carportInfo.getLongitude();
				}
			} 
			checkedCount++;
		}

		map.put("name", name);// 停车位的标识名称
		map.put("minDistance", minDistance);// 距离
		map.put("num", num);// 符合条件的停车位数量
		map.put("latitude", latitude);// 距离最近的停车位纬度
		map.put("longitude", longitude);// 距离最近的停车位经度
		map.put("id", checkedCount);// 遍历的泊位总数
		mes.obj = map;
		mes.what = HANDLER_FLAG;
		handler.sendMessage(mes);
		// Reset only after the message is sent, so newInstance refuses a second scan until this
		// one has posted its result.
		aroundCarportDbRunnable = null;
	}
}
