/*
 * Stand-in for Alipay's payment SDK class com.alipay.sdk.app.PayTask (the real SDK can't be had).
 * It takes no payment: pay() answers "not paid" (6001, cancelled by the user) in Alipay's
 * resultStatus={…};memo={…};result={…} shape. Only a test's own call to
 * setAnswerPaidForTest(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
		// no payment screen is shown
	}

	/** For tests only: make pay() answer paid (true) or unpaid (false, the default). */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** Pays the signed order string; answers the result string. */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
