// Stand-in for Baidu's game SDK, a sign-in, billing, ad and analytics service that is not rebuilt
// here. Init checks the app id and key; login signs a player in with a uid and token of its own;
// pay answers unpaid (-31) unless a test's own call lets the next pay answer otherwise. The
// player* calls play what the SDK's own screens raise. Answers come on the main looper, and every
// other call is noted in calls, so that a run can show it.
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BDGameSDK {
    public static final List<String> calls = new ArrayList<String>();
    static ActivityAdPage.Listener sAdPageListener;
    private static IResponse<Void> sSwitchListener;
    private static IResponse<Void> sSessionListener;
    private static int sNextUid = 10001;
    private static String sUid;
    private static String sToken;
    private static int sNextLoginResult = 0;
    private static int sNextPayResult = -31;

    private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, data);
            }
        });
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        calls.add("init " + setting.orientation + " " + setting.domain);
        if (setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
            answer(response, 0, "init success", null);
        } else {
            answer(response, -10, "init fail: bad app id or key", null);
        }
    }

    public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
        calls.add("oldDKSdkSetting " + dkAppId + " " + dkAppKey);
    }

    public static void getAnnouncementInfo(Activity activity) {
        calls.add("getAnnouncementInfo");
    }

    public static void showFloatView(Activity activity) {
        calls.add("showFloatView");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> response) {
        sSwitchListener = response;
    }

    public static void setSessionInvalidListener(IResponse<Void> response) {
        sSessionListener = response;
    }

    private static void signIn() {
        sUid = String.valueOf(sNextUid++);
        sToken = UUID.randomUUID().toString();
    }

    public static void login(Activity activity, IResponse<Void> response) {
        int code = sNextLoginResult;
        sNextLoginResult = 0;
        if (code == 0) {
            signIn();
        }
        answer(response, code, code == 0 ? "login success" : "login answered " + code, null);
    }

    public static String getLoginUid() {
        return sUid;
    }

    public static String getLoginAccessToken() {
        return sToken;
    }

    public static void pay(Activity activity, PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
        calls.add("pay " + info.cooperatorOrderSerial + " " + info.totalPriceCent + " " + notifyUrl);
        int code = sNextPayResult;
        sNextPayResult = -31;
        String state = code == 0 ? "paid" : code == -30 ? "cancelled" : "unpaid";
        answer(response, code, state + ": order " + info.cooperatorOrderSerial + ", " + info.totalPriceCent + " cents", info);
    }

    /** A test's own call: the next login answers code (-20 cancel, another failure). */
    public static void setNextLoginResult(int code) {
        sNextLoginResult = code;
    }

    /** A test's own call: the next pay answers code (0 paid, -30 cancelled). */
    public static void setNextPayResult(int code) {
        sNextPayResult = code;
    }

    /** The player switches account in the float window: code 0 signs another uid in. */
    public static void playerSwitchesAccount(int code) {
        if (code == 0) {
            signIn();
        }
        sSwitchListener.onResponse(code, "account switch " + code, null);
    }

    /** The player's session ends. */
    public static void playerSessionEnds() {
        sSessionListener.onResponse(0, "session invalid", null);
    }

    /** The player closes the ad page. */
    public static void playerClosesAdPage() {
        sAdPageListener.onClose();
    }
}
