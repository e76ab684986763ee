package com.elravik.framework;

import android.content.Context;
import android.text.TextUtils;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

/**
 * Joins the payment plugins to the game and to the back end's order service.
 */
public class IAPWrapper {

    /** Set by the game to get the payment plugins' results. */
    public interface PayResultListener {
        public void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    /**
     * Only one listener is kept, and a later set replaces it. It is read on the main thread when a
     * result is delivered.
     */
    private static PayResultListener sListener = null;

    public static void setPayResultListener(PayResultListener listener) {
        sListener = listener;
    }

    /**
     * Builds the order request from the product info and the user id.
     * @return null when the user id, Product_Name, Product_Price or Product_Count is missing.
     */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
        // productInfo itself must be non-null. A key that is absent reads as null, which counts as
        // empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(productInfo.get("Product_Name"))
                || TextUtils.isEmpty(productInfo.get("Product_Price")) || TextUtils.isEmpty(productInfo.get("Product_Count"))) {
            return null;
        }
        // This is a copy, so adding uid leaves the caller's table unchanged.
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", userId);
        return orderInfo;
    }

    /**
     * Posts the order to the back end's order service (OrderURL).
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        // If OrderURL is not set, the url is null and httpPost reports that through
        // listener.onError. Either listener method runs on httpPost's thread.
        PluginHelper.httpPost(PluginHelper.getParamsInfo().get("OrderURL"), orderInfo, listener);
    }

    /**
     * Returns the notify URL that the developer info holds for this plugin class, else url.
     */
    public static String replaceNotifyURL(Class<?> cls, String url) {
        // The key is the plugin's simple class name followed by NotifyURL, e.g.
        // IAPOnlineBDYouxiNotifyURL.
        String notifyUrl = PluginHelper.getParamsInfo().get(cls.getSimpleName() + "NotifyURL");
        return TextUtils.isEmpty(notifyUrl) ? url : notifyUrl;
    }

    /**
     * Hands a payment plugin's result to the game on the main thread.
     */
    public static void onPayResult(final InterfaceIAP plugin, final int code, final String msg) {
        // The result is always posted. The listener is looked up when the task runs, so a listener
        // set before then still gets it. With no listener, the result is dropped.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onPayResult(plugin, code, msg);
                }
            }
        });
    }
}
