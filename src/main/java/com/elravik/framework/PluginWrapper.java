package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Main thread access for the plugins, and the Activity lifecycle that the game forwards to them.
 */
public class PluginWrapper {

    /**
     * Callbacks cannot be removed, and adding the same callback twice makes it get every event
     * twice.
     */
    private static List<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();

    public static void runOnMainThread(Runnable r) {
        // Always posts, even from the main thread, so r runs later and never inside this call.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallbacks.add(callback);
    }

    /** Called from the game's Activity.onResume. */
    public static void onResume() {
        // Callbacks get each event in the order they were added.
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onResume();
        }
    }

    /** Called from the game's Activity.onPause. */
    public static void onPause() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onPause();
        }
    }

    /** Called from the game's Activity.onStop. */
    public static void onStop() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStop();
        }
    }

    /** Called from the game's Activity.onDestroy. */
    public static void onDestroy() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onDestroy();
        }
    }
}
