/*
 * Payment adapter for the same platform, built on the shared BDYouxiWrapper. Its constructor
 * starts SDK init on the main thread and reports the outcome as payResult 5 or 6. payForProduct
 * checks init, network, product info and login, logging in first if needed. addPayment then asks
 * the server for an order id through IAPWrapper, and payInSDK passes that order to BDGameSDK.pay.
 * Every outcome goes through payResult to IAPWrapper.onPayResult, and mOrderId keeps the latest
 * server order id for getOrderId.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * BDGame support online payment. 
 */
public class IAPOnlineBDYouxi implements InterfaceIAP {

    private final static String LOG_TAG         = "IAPOnlineBDGame";
    /**
     * Default notify address; payInSDK passes it through IAPWrapper.replaceNotifyURL before
     * handing it to the SDK.
     */
    private final String DEBUGNOTIFYURL         = "http://pay.example/v5/BdYouxiPayNotice/payNotice/";
    private Activity     mActivity              = null;
    private InterfaceIAP mIAPOnline             = null;
    /**
     * Stays empty until the server returns the first order id.
     */
    private String       mOrderId               = "";

    public IAPOnlineBDYouxi(Context context) {
        // The context must be an Activity, since this cast throws ClassCastException for any other
        // Context.
        this.mActivity = (Activity) context;
        // Kept as a field so the anonymous callbacks can pass this adapter to the wrapper calls.
        this.mIAPOnline = this;
        // Get developer info first.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }
    
    /**
     * Set developer info.
     * @param Hashtable : developer information
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback(){

                    @Override
                    public void onSuccessed(int code, String msg) {
                        payResult(5 , msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        payResult(6 , "initSDK failed! " + msg);
                    }
                };
                // Passing this adapter makes the wrapper record it as the IAP adapter. If the SDK
                // is already initialized, the call returns true at once and neither listener
                // method runs.
                boolean ret = BDYouxiWrapper.getInstance().initSDK(mActivity, cpInfo, mIAPOnline, listener);
                // In the shown wrapper code, initSDK returns false only when the app id, app key
                // or listener is missing.
                if (!ret) {
                    payResult(6 , "BDYouxiWrapper.getInstance().initSDK return false");
                }
            }
        });
        
    }

    /**
     * Go to payment.
     * @param Hashtable : product information
     */
    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("ProductInfo:" + productInfo);
        
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                
                // Checks run in a fixed order: init, network, product info, then login. The first
                // failing check alone produces a result, with code 1 for init and product errors
                // and code 3 for the network.
                if (!BDYouxiWrapper.getInstance().isInited()) {
                    payResult(1, "inited fialed!");
                    return;
                } else if (!PluginHelper.networkReachable(mActivity)) {
                    payResult(3, "Network not available!");
                } else if(productInfo == null){
                    payResult(1, "ProductInfo error!");
                } else if (BDYouxiWrapper.getInstance().isLogined()) {
                    addPayment(productInfo);
                } else{
                    //login
                    BDYouxiWrapper.getInstance().userLogin(mActivity, new ILoginCallback(){
                        @Override
                        public void onSuccessed(int code, String msg) {
                            addPayment(productInfo);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, "Login failed");
                        }});
                }
            }
        });
    }

    /**
     * add payment via sdk
     */
    private void addPayment(final Hashtable<String, String> info) {
        
        try{
            // The order request is built for the uid saved by the last successful SDK login. A
            // null result stops the payment with code 1.
            Hashtable<String,String> orderInfo = IAPWrapper.getOrderInfo(info, BDYouxiWrapper.getInstance().getUserID());
            if(orderInfo ==null){
                payResult(1, "getOrderInfo error");
                return;
            }
            orderInfo.put("plugin_id", getPluginId());
            LogD("orderInfo:" + orderInfo.toString());
        
            IAPWrapper.getPayOrderId(mActivity, orderInfo, new SdkHttpListener(){
            
                @Override
                public void onResponse(String response) {
                    LogD("onResponse:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Expects {"status":"ok","data":{"order_id":...}}; a missing field throws
                        // and is caught below as code 1.
                        if(json.getString("status").equals("ok")){
                            JSONObject jsonData = json.getJSONObject("data");
                            // Each payment keeps its own order id; mOrderId holds the last one.
                            final String orderId = jsonData.getString("order_id");
                            mOrderId = orderId;
                            // Runs payInSDK on the main thread, like the other SDK calls in this
                            // class.
                            PluginWrapper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                 // 向sdk发起支付
                                    payInSDK(info, orderId);
                                }
                            });
                            
                        }else{
                            payResult(1, "getPayOrderId faild");
                        }
                        
                    } catch (Exception e) {
                        LogE("getPayOrderId error",e);
                        payResult(1, "getPayOrderId faild" + e.toString());
                    }
                }
            
                @Override
                public void onError() {
                    payResult(1, "getPayOrderId->onError");
                }
        
            }); 
        

        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild "+ e.toString());
        }
    }
    
    /**
     * @param payInfo
     */
    private void payInSDK(Hashtable<String, String> payInfo, String orderId) {
        try{
            final String productPrice = payInfo.get("Product_Price");
            final String productName = payInfo.get("Product_Name");
            final String productCount = payInfo.get("Product_Count");
            final String ext = payInfo.get("EXT");
            
            // Product_Price and Product_Count must parse, or the exception is caught below as code
            // 1. For example, price "6.5" and count "3" give 19.5, which is sent as 1950 cents.
            float price = Float.parseFloat(productPrice);
            int count = Integer.parseInt(productCount);
            final float money = price * count;
            
            //支付
            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(orderId); //填入cp生成的订单号
            payOrderInfo.setProductName(productName);         //填入商品名称
            payOrderInfo.setTotalPriceCent(Math.round(money*100));//支付totalPrice分
            payOrderInfo.setCpUid(BDGameSDK.getLoginUid());  //填入cp用户id
            payOrderInfo.setExtInfo(ext);       
        
            String debugNotifyUrl = IAPWrapper.replaceNotifyURL(mIAPOnline.getClass(), DEBUGNOTIFYURL);
        
            BDGameSDK.pay(mActivity, payOrderInfo, debugNotifyUrl, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                    // SDK codes 0 and -32 both report 0, -31 reports 1 and -30 reports 2. Any
                    // other code produces no pay result at all.
                    switch(resultCode){
                        case -32:
                            payResult(0 , resultDesc);
                            break;
                        case 0:  
                            payResult(0 , resultDesc);
                            break;
                        case -31:
                            payResult(1 , resultDesc);
                            break;
                        case -30:
                            payResult(2 , resultDesc);
                            break;
                        default:
                            break;
                    }
                }
            });
        
        }catch(Exception e){
            LogE("payInSDK error", e);
            payResult(1 , "payInSDK error");
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
        // The flag is only logged; the wrapper takes debug mode from PluginHelper during initSDK.
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }
        
    /**
     * Returns the SDK Version. 
     */    
    @Override
    public String getSDKVersion(){
        return BDYouxiWrapper.getInstance().getSDKVersion();
    }
    
    /**
     * Returns the Plugin Version. 
     */    
    @Override
    public String getPluginVersion(){
        return BDYouxiWrapper.getInstance().getPluginVersion();
    }
    
    /**
     * Returns the Plugin ID. 
     */    
    @Override
    public String getPluginId(){
        return BDYouxiWrapper.getInstance().getPluginId();
    }
 
    /**
     * Returns the order ID. 
     */ 
    @Override
    public String getOrderId(){
        return mOrderId;
    }
    
    /**
     * print error log
     * @param msg information, e exception instance
     */    
    protected void LogE(String msg, Exception e) {
        if(e==null){
            PluginHelper.LogE(IAPOnlineBDYouxi.LOG_TAG, msg);
            
        }else{
            PluginHelper.LogE(IAPOnlineBDYouxi.LOG_TAG, msg, e);
        }
    }
    
    /**
     * print debug log
     * @param msg log information
     */    
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(IAPOnlineBDYouxi.LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
    
    /**
    * The result of payment.
    * @param ret : payment result code
    * @param msg : result message
    */
    private void payResult(int ret, String msg){
        // The result is reported through IAPWrapper first and logged afterwards.
        IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg);
    }
}
