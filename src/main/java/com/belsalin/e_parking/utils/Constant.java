/*
 * Holds the app's shared constants: a database name, an image cache path under external storage,
 * and the server endpoint URLs. Each endpoint is built by appending an action query parameter to
 * HEAD. All of these are static fields, so they are evaluated once, when the class is first
 * loaded.
 */
package com.belsalin.e_parking.utils;

import android.os.Environment;

/**
 * 客户端常量操作类，该类用于存放创建工程和逻辑所需的常量数据
 * 
 * 
 */
public class Constant
{

	/**
	 * Static but not final, so unlike the endpoint strings it can be reassigned at runtime.
	 */
	public static String DBNAME = "com.belsalin.e_parking";

	/**
	 * 图片缓存路径
	 */
	public static String BITMAP_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/belsalin/e_parking/image_cache/cache";

	/**
	 * Every endpoint below is HEAD plus an action query parameter, so changing HEAD moves all of
	 * them. The system property parking.api.head sets HEAD; without it the value below is used.
	 */
	public static final String HEAD=System.getProperty("parking.api.head", "https://api.parking.example/API.ASHX");

	/**
	 * HEAD comes from System.getProperty, so it is not a compile-time constant and these URLs are
	 * not inlined into other classes. They are computed when Constant initializes, which means the
	 * property must be set before any code first touches this class.
	 */
	public static final  String REGISTER=HEAD+"?action=register";

	public static final  String FORGET=HEAD+"?action=forget";

	public static final  String FORGETNOTE=HEAD+"?action=forgetnote";

	public static final  String NOTE=HEAD+"?action=note";

	public static final  String LOGIN=HEAD+"?action=login";

	public static final  String GETCAR=HEAD+"?action=getcar";

	// 车辆管理
	public static final String FINDCAR = HEAD + "?action=findcar";
	//4S点
	public static final  String TENANTS=HEAD+"?action=tenants";

	//4S点
	public static final  String GETTENANTS=HEAD+"?action=gettenants";

	public static final  String LOOKTENANTS=HEAD+"?action=looktenants";

	public static final  String ORDERS=HEAD+"?action=orders";

	public static final String LOOKORDERS = HEAD + "?action=lookorders";

	/**
	 * The field name and the action differ: this sends action=registercar.
	 */
	public static final String MODIFY_LICENSE = HEAD+ "?action=registercar";
	// 订阅
	public static final String TREATY = HEAD + "?action=treaty";

	/**
	 * Sends action=collect, while adding and deleting use their own actions below.
	 */
	public static final String GET_COLLECT = HEAD + "?action=collect";

	public static final String ADD_COLLECT = HEAD + "?action=addcollect";

	public static final String DELETC_COLLECT = HEAD + "?action=deletecollect";

	public static final String LOOKCOLLECT = HEAD + "?action=lookcollect";
	//我的信息  积分  余额 礼品卡
	public static final String BLANCE = HEAD + "?action=blance";
	//领取头像
	public static final String GETHEAD = HEAD + "?action=gethead";

	public static final String INTERGRALS = HEAD + "?action=intergrals";

	public static final String GIFTS = HEAD + "?action=gifts";
	//关于我
	public static final String ABOUTME = HEAD + "?action=aboutwe";
	//意见反馈
	public static final String FEEDBACK = HEAD + "?action=feedback";
	//4S点下单
	public static final String RINDENT = HEAD + "?action=rindent";
	//4S点下单详人
	public static final String LOOKINDENT = HEAD + "?action=lookindent";
	//礼品详情
	public static final String GIFTINDET = HEAD + "?action=giftindet";
	//充值
	public static final String RTOPUP = HEAD + "?action=rtopup";
	//积分
	public static final String GETINTERGRAL = HEAD + "?action=inter";
	//查看充值
	public static final String LOOKRTOPUP = HEAD + "?action=lookrtopup";
	//查看兑换记录
	public static final String LOOKGIFTS = HEAD + "?action=lookgifts";
	//消费记录
	public static final String LOOKREXPEND = HEAD + "?action=lookrexpend";
	//积分切换记录
	public static final String LOOKINTER = HEAD + "?action=lookinter";
	//消费
	public static final String REXPEND = HEAD + "?action=rexpend";
	//点验签到
	public static final String SIGNS = HEAD + "?action=signs";
	//预定车位
	public static final String ORDERPARK = HEAD + "?action=orderpark";
	//我的积分
	public static final String GETPOINT = HEAD + "?action=getpoint";

}
