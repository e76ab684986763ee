/*
 * Singleton that connects the BDGameSDK platform to the plugin framework. It initializes the SDK
 * once from a developer-info table and registers account-switch, session-invalid and
 * activity-lifecycle hooks. It also runs login, where a successful SDK login is followed by a
 * server token exchange whose "status" decides mIsLogined and, on success, shows the floating
 * toolbar. The user adapter and the IAP adapter share this instance, so mIsInited, mIsLogined and
 * mUid are written from SDK callbacks and read by the payment class. initSDK has to run first,
 * because it stores mActivity, which login, the toolbar and the lifecycle hooks all use.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class about BDGame plugin.
 */

public class BDYouxiWrapper {
    
    /**
     * Sent as the "channel" entry of the token-exchange request built by getInfo.
     */
    private final static String CHANNEL             = "bdyouxi";    // Channel ID

    private final static String LOG_TAG             = "BDYouxiWrapper";
    /**
     * Both parts are compile-time constants, so this is "2.2.6_4.0.3" even though SDK_VERSION is
     * declared below it.
     */
    private final static String PLUGIN_VERSION      = "2.2.6" + "_" + BDYouxiWrapper.SDK_VERSION;
    private final static String PLUGIN_ID           = "107";
    private final static String SDK_VERSION         = "4.0.3";
    
    /**
     * Built once in setAccountSwitch and reused; it turns switch results into user action codes 15
     * (success) and 16 (failure).
     */
    private ILoginCallback mAccountSwitchListener   = null;
    private Activity       mActivity                = null;
    private boolean        mIsInited;                              // Identify whether plugin init is success

    private boolean        mDebug                   = false;
    private String         BaiduGameAppId;
    private String         BaiduGameAppKey;
    private String         BaiduGameOrientation;
    private static BDYouxiWrapper sInstance         = null;
    private UserBDYouxi           mUserAdapter      = null;
    private IAPOnlineBDYouxi      mIAPAdapter       = null;
    private boolean mIsLogined;
    private String  mUid;

    
    /**
     * Creates the single shared instance on first use, so the user and IAP adapters see the same
     * init, login and uid state.
     */
    public static BDYouxiWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new BDYouxiWrapper();
        }
        return sInstance;
    }
    /**
     * Init SDK information.
     * @param Activity
     * @param Hashtable : SDK information
     * @param Object    : Interface Object   
     * @return Boolean  : True-success or false-fail 
     */
    public boolean initSDK(Activity act, Hashtable<String, String> curInfo, Object adapter, final ILoginCallback listener) {

        // set user object or iap object
        if (adapter instanceof InterfaceUser) {
            // Adapters are recorded before the init-once check, so each adapter is registered even
            // when the other one initialized the SDK first.
            this.mUserAdapter = (UserBDYouxi) adapter;
        } else if (adapter instanceof InterfaceIAP){
            this.mIAPAdapter = (IAPOnlineBDYouxi) adapter;
        }
        
        // Repeat calls return true without reading curInfo again and without ever calling the
        // listener passed this time.
        if(this.mIsInited) {
            return true;
        }
        this.mActivity = act;
        this.BaiduGameAppId = curInfo.get("BaiduGameAppId");
        this.BaiduGameAppKey = curInfo.get("BaiduGameAppKey");
        
        // mIsInited stays false on this path, so a later call can retry with corrected info.
        if (BaiduGameAppId == null || BaiduGameAppKey == null || listener == null) {
            LogD("DeveloperInfo something is null.");
            return false;
        }

        // Set before the asynchronous SDK answer so that the final return reports true; the
        // response callback below resets it to false when init fails.
        this.mIsInited = true;
        this.mDebug = PluginHelper.getDebugModeStatus();
        
        // DK游戏对接参数
        final boolean showAnnouncement = Boolean.parseBoolean(curInfo.get("BDAnnouncement"));
        String dkAppId = curInfo.get("BaiduDKGameAppId");
        String dkAppKey = curInfo.get("BaiduDKGameAppKey");
        // This second credential pair is optional; setDuoKuSDK ignores it when either value is
        // null or empty.
        setDuoKuSDK(dkAppId,dkAppKey);
        

        // BDGame platform only support follow orientation types.
        this.BaiduGameOrientation = PluginHelper.getApplicationOrientation();
        
        //初始化设置
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        // Any other orientation value, including null, selects portrait, because equals is called
        // on the literal.
        if("landscape".equals(BaiduGameOrientation)){
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        
        // BaiduGameAppId must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException, which this method does not catch.
        mBDGameSDKSetting.setAppID(Integer.parseInt(this.BaiduGameAppId));
        mBDGameSDKSetting.setAppKey(this.BaiduGameAppKey);
        // The debug domain is used only when PluginHelper reports debug mode; otherwise the SDK
        // keeps its default domain.
        if(mDebug){
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        }
        
        //初始化
        BDGameSDK.init(act, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only resultCode 0 counts as success; every other code clears mIsInited and
                // reports failure code 1 to the listener.
                switch(resultCode){
                    case 0:  
                        mIsInited = true;
                        
                        // Boolean.parseBoolean is case-insensitive and returns false for null, so
                        // announcements are fetched only when BDAnnouncement reads "true".
                        if(showAnnouncement){
                            mUserAdapter.getAnnouncementInfo();
                        }
                        listener.onSuccessed(0, "INIT_SUCCESS");
                        break;
                    default:
                        mIsInited = false;
                        listener.onFailed(1, "INIT_FAIL");
                        break;
                }
            }
        });
        
        // These hooks are registered right after BDGameSDK.init is called, without waiting for its
        // response.
        setAccountSwitch();
        setSessionInvalid();
        setActivityCallback();
        return mIsInited;
    }

    /**
     * 设置多酷sdk
     * @param dkAppId
     * @param dkAppKey
     */
    private void setDuoKuSDK(String dkAppId, String dkAppKey) {
        LogD("setDuoKuSDK dkAppId="+dkAppId+" dkAppKey"+dkAppKey);
        // The legacy SDK is set up only when both id and key are non-null and non-empty.
        if(dkAppId ==null ||  dkAppId.length() <=0 || dkAppKey ==null || dkAppKey.length()<=0 ){
            return;
        }
        // Exceptions from the legacy setup are logged and swallowed, so initSDK goes on with the
        // main SDK setup.
        try {
            BDGameSDK.oldDKSdkSetting(dkAppId,dkAppKey);
        } catch (Exception e) {
            LogE("call oldDKSdkSetting error",e);
        }
    }
    /**
     * Activity callback for ad page.
     * 
     */
    private void setActivityCallback(){
        LogD("setActivityCallback");
        //支持数据统计
        final ActivityAnalytics mActivityAnalytics = new ActivityAnalytics(mActivity);
                    
        //交叉推广
        final ActivityAdPage mActivityAdPage = new ActivityAdPage(mActivity , new ActivityAdPage.Listener() {

                @Override
                public void onClose() {
                    // Closing the cross-promotion ad page is reported to the user adapter as
                    // action code 11.
                    mUserAdapter.actionResult(11, "action pause page");
                }
            });
        
        // On resume, analytics, ad page and SDK are resumed in that order, and pause goes through
        // ad page, analytics, then SDK. The ad page alone also receives stop and destroy, and
        // restart, new intent and activity result are ignored.
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onStop() {
                LogD("onStop");
                mActivityAdPage.onStop();
            }

            @Override
            public void onResume() {
                LogD("onResume");
                mActivityAnalytics.onResume();
                mActivityAdPage.onResume();
                BDGameSDK.onResume(mActivity);
            }

            @Override
            public void onRestart() {
                
            }

            @Override
            public void onPause() {
                LogD("onPause");
                mActivityAdPage.onPause();
                mActivityAnalytics.onPause();
                BDGameSDK.onPause(mActivity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                
            }

            @Override
            public void onDestroy() {
                LogD("onDestroy");
                mActivityAdPage.onDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                
            }
        });
        
    }
    
    private void setAccountSwitch(){
        LogD("setAccountSwitch");

        // The null check keeps a single listener instance across repeated registrations.
        if(mAccountSwitchListener == null){
            mAccountSwitchListener = new ILoginCallback (){
            
                @Override
                public void onSuccessed(int code, String msg) {
                    mUserAdapter.actionResult(15, msg);
                    
                }
            
                @Override
                public void onFailed(int code, String msg) {
                    mUserAdapter.actionResult(16, msg);
                    
                }
            };
            
        }
        
        // Account switches from the floating window go through the same token exchange as a normal
        // login, so the server decides the final 15 or 16 result.
        BDGameSDK.setSuspendWindowChangeAccountListener(mActivity, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogD("onResponse:resultDesc"+ resultDesc);
            
                if(mAccountSwitchListener != null){
                    switch(resultCode){
                        case 0:  
                            LogD("切换账号 LOGIN_SUCCESS");
                            // mUid must be refreshed before getInfo runs, because getInfo reads it
                            // as ext1.
                            mUid = BDGameSDK.getLoginUid();
                            getAccessToken(mActivity, getInfo(BDGameSDK.getLoginAccessToken()), mAccountSwitchListener);
                            break;
                        // -20 is treated as cancel and, unlike other failures, leaves mIsLogined
                        // unchanged.
                        case -20:  
                            mAccountSwitchListener.onFailed(16, "account switch cancel");
                            break;
                        default:
                            mIsLogined = false;
                            mAccountSwitchListener.onFailed(16, resultDesc);
                            break;
                    }
                }
            
            }
        });
        
    }
    
    // session invalid, login failed
    private void setSessionInvalid(){
        LogD("setSessionInvalid");
        // Only resultCode 0 is treated as an expired session; it clears the login flag and reports
        // action code 5.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                if(resultCode == 0){
                    mIsLogined = false;
                    LogD("SESSION_INVALID:" + resultDesc);
                    mUserAdapter.actionResult(5, "SESSION_INVALID");
                }
            }
        });
    }
    
    /**
     * Get initialization state.
     * This tells you whether init is success or not.
     * @return Boolean : true-success or false-fail
     */          
    public boolean isInited() {
        return this.mIsInited;
    }
 
    // 用户操作
    /**
     * Login function.
     * @param Activity
     * @param loginListener
     */
    public void userLogin(final Activity act, final ILoginCallback listener){
        // The SDK login uses mActivity saved by initSDK, while act is used only for the token
        // request. Code 0 starts the token exchange, -20 reports 6 (cancel), and any other code
        // reports 5. With a null listener, no state is changed.
        BDGameSDK.login(mActivity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogD("resultCode:" + resultCode + "resultDesc:" + resultDesc);
                
                if(listener != null){
                    switch(resultCode){
                        case 0:  
                            mUid = BDGameSDK.getLoginUid();
                            getAccessToken(act, getInfo(BDGameSDK.getLoginAccessToken()), listener);
                            break;
                        case -20:  
                            mIsLogined = false;
                            listener.onFailed(6, "login cancel");
                            break;
                        default:
                            mIsLogined = false;
                            listener.onFailed(5, "login fail");
                            break;
                    }
                }
            }
        });
        
    }

    /**
     * show toolbar if login.
     */
    public void showToolBar() {
        // Runs on the main thread and checks the login state when it runs, not when it is
        // scheduled.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(BDYouxiWrapper.getInstance().isLogined()){
                    BDGameSDK.showFloatView(mActivity);
                }else{
                    LogD("not login");
                }
            }
        });
    }

    /**
     * update login status
     * @param value true or false.
     */
    public void setLogined(boolean value){
        this.mIsLogined = value;
    }
    
    /**
     * Get login status.
     * @return status. 
     */
    public boolean isLogined(){
        return this.mIsLogined;
    }

    /**
     * Returns user ID of authorized user.
     * @return user ID.
     */      
    public String getUserID() {
        return this.mUid;
    }

    /**
     * Returns the SDK version. 
     */
    public String getSDKVersion(){
        return SDK_VERSION;
    }

    /**
     * Returns the plugin version. 
     */
    public String getPluginVersion(){
        return PLUGIN_VERSION;
    }

    /**
     * Returns plugin ID. 
     */
    public String getPluginId(){
        return PLUGIN_ID;
    }
    
    /**
     * get elravik token
     * @param context Activity context
     * @param info user information
     * @param listener callback listener
     */
    private void getAccessToken(Context context, final Hashtable<String, String> info,
            final ILoginCallback listener) {

        // The response must be JSON with a "status" field. "ok" marks the user logged in, passes
        // "ext" with code 2 and shows the toolbar, and every failure path, including a missing
        // field or a network error, clears the login and reports 5.
        UserWrapper.getAccessToken(context, info, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                try {
                    LogD("getAccessToken response:" + response);
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("ok")) {
                        mIsLogined = true;
                        String ext = json.optString("ext");
                        if (ext == null)
                            ext = "";
                        listener.onSuccessed(2, ext);
                        
                        showToolBar();
                    } else {
                        mIsLogined = false;
                        listener.onFailed(5, "status fail");
                    }
                } catch (JSONException e) {
                    LogE("getAccessToken response error", e);
                    mIsLogined = false;
                    listener.onFailed(5, "getAccessToken response error");
                }
            }

            @Override
            public void onError() {
                LogD("getAccessToken onError");
                mIsLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    /**
     * mUid must be set before this is called; ext1 carries the uid and ext2 the SDK token.
     * Hashtable rejects nulls, so a null uid or token throws NullPointerException.
     */
    private Hashtable<String, String> getInfo(String token) {
        // Example: after uid "42" logs in with token "t", the table is channel=bdyouxi,
        // plugin_id=107, ext1=42, ext2=t.
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("channel", BDYouxiWrapper.CHANNEL);
        info.put("plugin_id", getPluginId());
        info.put("ext1", mUid);
        info.put("ext2", token);
        return info;
    }
    
    /**
     * print error log
     * @param msg information, e exception instance
     */    
    protected void LogE(String msg, Exception e) {
        // With a null exception, only the message is logged.
        if(e==null){
            PluginHelper.LogE(BDYouxiWrapper.LOG_TAG, msg);
            
        }else{
            PluginHelper.LogE(BDYouxiWrapper.LOG_TAG, msg, e);
        }
    }
    
    /**
     * print debug log
     * @param msg log information
     */    
    protected void LogD(String msg) {
        // A failure inside debug logging is passed to LogE rather than thrown to the caller.
        try {
            PluginHelper.LogD(BDYouxiWrapper.LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
    
    /**
     * print information log
     * @param msg log information
     */    
    protected void LogI(String msg) {
        try {
            PluginHelper.LogI(BDYouxiWrapper.LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogI error", e);
        }
    }
   
}
