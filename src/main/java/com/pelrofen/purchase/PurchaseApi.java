/*
 * Holds the static state of the purchase flow: one listener, the method codes, and the user,
 * property, product, country and extra values. startPurchase stores these values and then opens
 * PurchaseMethodActivity. The package's screens read the values through the getters and report
 * back through the two notify methods, so the listener must be set before startPurchase for
 * requests to reach it.
 */
package com.pelrofen.purchase;

import android.app.Activity;
import android.content.Intent;

/**
 * 使用vip购买模块，需要调用如下接口
 * 
 * 1、 setPurchaseListener()  设置购买回调
 * 
 * 2、 startPurchase() 启动vip界面
 */
public class PurchaseApi
{
	private static PurchaseListener listener;
	
	/**
	 * These codes are passed to the listener, and WebPurchaseFragment maps 4 to alipay, 6 to
	 * stripe and any other code to paypal.
	 */
	public static int METHOD_GOOGLE_PLAY = 1;
	public static int METHOD_RESERVED_B = 2;
	public static int METHOD_RESERVED_C = 3;
	public static int METHOD_ALIPAY = 4;
	public static int METHOD_PAYPAL = 5;
	public static int METHOD_STRIPE = 6;

	public static void setPurchaseListener(PurchaseListener listener) {
		PurchaseApi.listener = listener;
	}
	
	/**
	 * With no listener set, a request is only logged, while a finished purchase is dropped without
	 * a log.
	 */
	static void notifyPurchaseRequested(int method, Activity activity) {
		if (listener != null) {
			listener.onPurchaseRequested(method, activity);
		} else {
			PurchaseUtils.logError("PurchaseApi", "mPurchaseListener is null");
		}
	}
	
	static void notifyPurchaseFinished(int method, boolean success) {
		if (listener != null) {
			listener.onPurchaseFinished(method, success);
		}
	}

	/**
	 * The values go into static fields, so a second call replaces those of the first.
	 */
	public static void startPurchase(String userId, String propertyId, String productId, 
									 String countryCode, String extraParam, Activity activity) {
		PurchaseApi.userId = userId;
		PurchaseApi.propertyId = propertyId;
		PurchaseApi.productId = productId;
		PurchaseApi.extraParam = extraParam;
		PurchaseApi.countryCode = countryCode;
		
		activity.startActivity(new Intent(activity, PurchaseMethodActivity.class));
	}
	
	private static String userId;
	private static String propertyId;
	private static String productId;
	private static String extraParam;
	private static String countryCode;
	
	public static String getUserId() 
	{
		return  userId;
	}
	
	public static String getPropertyId() 
	{
		return propertyId;
	}

	public static String getProductId() 
	{
		return productId;
	}

	public static String getExtraParam() {
		return extraParam;
	}
	
	public static String getCountryCode() {
		return countryCode;
	}
}
