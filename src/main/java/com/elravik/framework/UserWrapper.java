package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

/**
 * Joins the user plugins to the game and to the back end's login check.
 */
public class UserWrapper {

    /** Set by the game to get the user plugins' results. */
    public interface ActionResultListener {
        public void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and null stops delivery.
     */
    private static ActionResultListener sListener = null;

    public static void setActionResultListener(ActionResultListener listener) {
        sListener = listener;
    }

    /**
     * Posts the login info to the back end's login check (LoginCheckURL).
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        // If LoginCheckURL is not set, the url is null and httpPost reports that through onError.
        // The listener runs on httpPost's thread.
        PluginHelper.httpPost(PluginHelper.getParamsInfo().get("LoginCheckURL"), info, listener);
    }

    /**
     * Hands a user plugin's result to the game on the main thread.
     */
    public static void onActionResult(final InterfaceUser plugin, final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the task runs, not when the result is posted.
                // With none set, the result is dropped.
                if (sListener != null) {
                    sListener.onActionResult(plugin, code, msg);
                }
            }
        });
    }
}
