/*
 * Builds an order string of quoted key=value pairs, signs it with the RSA private key using
 * SHA1WithRSA, and appends the signature and sign_type. The SDK's PayTask then runs on a pooled
 * background thread. The outcome is parsed into an AliPayResult and posted to the caller's handler
 * as a message with what 2088. The context must be an Activity, since PayTask is built from it.
 */
package com.belsalin.e_parking.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.belsalin.e_parking.thread.MyThreadPoll;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Alipay {
	
	//合作商户ID
	public final String  PARTNER ="";
	//商家支付宝账号（邮箱或手机号码格式）
	public final String  SELLER ="";
	//私钥 pkcs8格式的
	public final String  RSA_PRIVATE="";
	//支付宝公钥
	public final String RSA_PUBLIC="";
	//密钥算法
	private final String ALGORITHM="RSA";
	//签名算法
	private final String  SIGN_ALGORITHMS="SHA1WithRSA";
	//字符集方式
	private final String  DEFAULT_CHARSET = "UTF-8";

	// 上下文对象
	private Context  context=null;
	// 回调处理的Handler 
	private Handler  handler=null;

	//Alipay的构造函数
	public Alipay(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	/**
	 * 调用支付宝进行支付
	 * @param name	商品名称
	 * @param content	商品描述
	 * @param price	价格
	 */
	public void pay(String name,String content,String price){
		// 拼接的参数  name subject  content body  price total_fee
		String orderInfo = getBaseInfo(name,content,price);
		
		// 对订单信息进行签名，其中RSA_PRIVATE 是真正的私钥
		final String sign = sign(orderInfo);
		// 完整的参数信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ "sign_type"+ "=\""+"RSA"+"\"";
		
		// 调用支付宝的支付方法.
		MyThreadPoll.newThreadPoolInstance().addTask(
				new Runnable() {
						@Override
						public void run() {
							// 执行支付宝的方法
							PayTask payTask = new PayTask((Activity)context);
							// This runs on a pool thread, so the result reaches the caller only
							// through the handler message, never as a return value.
							String result = payTask.pay(payInfo);
							AliPayResult payResult = new AliPayResult(result);
							// 支付宝方法执行完毕后向handler发送一个Msg。
							Message msg = new Message();
							// Receivers must check what 2088 before casting obj to AliPayResult.
							msg.what = 2088;
							msg.obj = payResult;
							handler.sendMessage(msg);
						}
				});
	}
	
	/**
	 *
	 * 签名算法  签名信息。
	 * @param orderInfo 需要被获取到签名信息的字符串
	 * @return 签名之后的字符串信息
	 */
	private String sign(String orderInfo) {
		// If decoding the key or signing throws, the stack trace is printed and null is returned.
		// The pay string then carries sign="null".
		String ss = null;
		try {
			//base64编码后的私钥，需要进行解码之后才能被签名
			byte[] keybytes=Base64.decode(RSA_PRIVATE);
			// 转换私钥材料
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keybytes);
			// 实例化密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			// 生成私钥
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
			//初始化所需要的签名对象，使用SHA1WithRSA签名算法
			Signature sigEngine=Signature.getInstance(SIGN_ALGORITHMS);
			//使用私钥初始化签名对象
			sigEngine.initSign(privateKey);
			//设置需要进行RSA签名的待签名数据
			sigEngine.update(orderInfo.getBytes(DEFAULT_CHARSET));
			// 获取最终签名结果
			byte[] signture = sigEngine.sign();
			// 对签名结果进行base64编码，返回字符串值
			ss = Base64.encode(signture);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss; 
	}

	/**
	 *
	 * 获取所求的商品的基础信息，按照支付宝签名的要求进行key=value拼接
	 * 
	 * @param name 商品的名字
	 * @param content 商品的描述
	 * @param price 商品的价格
	 */
	private String getBaseInfo(String name, String content, String price) {
		// 合作身份者id
		String  orderInfo =  "partner=" + "\"" + PARTNER + "\"";
		// 收款支付宝账号
		orderInfo +=  "&seller_id=" +"\"" + SELLER + "\"";
		//商户订单号(商户网站订单系统中唯一订单号)
		orderInfo +="&out_trade_no="+"\""+getOutTradeNo()+"\"";
		//商品名称
		orderInfo +="&subject="+"\""+name+"\"";
		//商品描述信息
		orderInfo +="&body="+"\""+content+"\"";
		//商品金额(总金额)
		orderInfo +="&total_fee="+"\""+price+"\"";
		//服务器异步通知页面路径
		orderInfo +="&notify_url=\"http://notify.msp.hk/notify.htm\"";
		//接口名称
		orderInfo +="&service=\"mobile.securitypay.pay\"";
		//支付类型
		orderInfo +="&payment_type=\"1\"";
		//参数编码
		orderInfo +="&_input_charset=\"utf-8\"";
		//超时设置
		orderInfo +="&it_b_pay=\"30m\"";
		// This exact string is what gets signed, so the pay string must reuse it unchanged, with
		// the same pairs, quoting and order, for the signature to match.
		return orderInfo;
	}
	
	/**
	 * 
	 * 获取商品的编号信息，使其具有唯一性。
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",Locale.getDefault());
		Date date = new Date();
		String  key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		// The date gives 10 characters, e.g. "0315142530", and nextInt may be negative. For
		// -123456789 the result is "0315142530-1234". A random number shorter than five
		// characters, such as 7, makes substring(0, 15) throw StringIndexOutOfBoundsException.
		key = key.substring(0, 15);
		return key;
	}
}
