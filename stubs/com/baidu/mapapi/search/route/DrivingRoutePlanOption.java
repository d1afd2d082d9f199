// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.route;

/**
 * 驾车路线规划的参数。
 */
public class DrivingRoutePlanOption {
	/** 驾车策略 */
	public enum DrivingPolicy {
		/** 躲避拥堵 */
		ECAR_AVOID_JAM(-1),
		/** 最短距离 */
		ECAR_DIS_FIRST(0),
		/** 较少费用 */
		ECAR_FEE_FIRST(1),
		/** 时间优先 */
		ECAR_TIME_FIRST(2);

		private final int value;

		DrivingPolicy(int value) {
			this.value = value;
		}

		public int getInt() {
			return value;
		}
	}

	PlanNode from;
	PlanNode to;
	DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		this.policy = policy;
		return this;
	}
}
