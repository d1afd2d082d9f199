/*
 * Parses the raw string returned by the payment SDK into fixed fields, pulling each key's value
 * out with a regular expression. A null or empty input leaves every field as an empty string.
 */
package com.belsalin.e_parking.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理支付结果
 */
public class AliPayResult {
	private String resultStatus = "";
	private String memo = "";
	private String seller_id = "";
	private String out_trade_no = "";
	private String subject = "";
	private String body = "";
	private String total_fee = "";
	private String success = "";

	public AliPayResult(String rawResult) {
		if (!TextUtils.isEmpty(rawResult)) {
			resultStatus = getValue(rawResult, "resultStatus");
			memo = getValue(rawResult, "memo");
			seller_id = getValue(rawResult, "seller_id");
			out_trade_no = getValue(rawResult, "out_trade_no");
			subject = getValue(rawResult, "subject");
			body = getValue(rawResult, "body");
			total_fee = getValue(rawResult, "total_fee");
			success = getValue(rawResult, "success");
		}
	}

	private String getValue(String content, String key) {
		// This captures the text after key=" or key={ up to the first closing quote or brace. For
		// example, subject="park" gives park, and an absent key gives "". The lazy match cuts a
		// value short at any inner quote or brace, and the key is used unescaped and unanchored,
		// so the first occurrence in the string wins.
		Pattern pattern = Pattern.compile(key + "(=\"|=\\{)(.*?)(\"|\\})");
		Matcher matcher = pattern.matcher(content);
		// 如果有匹配
		if (matcher.find())
			return matcher.group(2);
		return "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getSuccess() {
		return success;
	}

	public String getSubject() {
		return subject;
	}
}
