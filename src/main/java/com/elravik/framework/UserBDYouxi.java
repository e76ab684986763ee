package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Hashtable;

/**
 * BDGame user plugin.
 */
public class UserBDYouxi implements InterfaceUser {

    private final static String LOG_TAG         = "UserBDYouxi";
    private Activity      mActivity             = null;
    private InterfaceUser mUser                 = null;

    public UserBDYouxi(Context context) {
        // context must be an Activity, or the cast throws ClassCastException.
        this.mActivity = (Activity) context;
        this.mUser = this;
        // Get developer info first.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    /**
     * Set developer info; the init codes (0 success, 1 failure) go to the game as action results.
     * @param Hashtable : developer information
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        // Init runs later on the main thread, so the constructor returns before any result. The
        // result arrives as an action result.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Success and failure both go to the game as action results, e.g. "0 INIT_SUCCESS"
                // or "1 INIT_FAIL".
                ILoginCallback listener = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(code, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(code, msg);
                    }
                };
                if (!BDYouxiWrapper.getInstance().initSDK(mActivity, cpInfo, mUser, listener)) {
                    // Code 1, the same as a failed init, so the game sees one failure code either
                    // way.
                    actionResult(1, "BDYouxiWrapper.getInstance().initSDK return false");
                }
            }
        });
    }

    /**
     * Asks the SDK for its announcement.
     */
    public void getAnnouncementInfo() {
        BDGameSDK.getAnnouncementInfo(mActivity);
    }

    /**
     * The result of a user action.
     * @param code : action result code
     * @param msg : result message
     */
    public void actionResult(int code, String msg) {
        // Delivered later on the main thread, so this log line is written before the game sees the
        // result.
        UserWrapper.onActionResult(mUser, code, msg);
        PluginHelper.LogD(LOG_TAG, "actionResult: " + code + " msg : " + msg);
    }
}
