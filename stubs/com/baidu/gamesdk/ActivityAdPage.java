// Stand-in for Baidu's game SDK ad page (an ad service, not rebuilt): it notes the lifecycle it
// is given in BDGameSDK.calls; BDGameSDK.playerClosesAdPage() plays the player closing it.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
        BDGameSDK.sAdPageListener = listener;
    }

    public void onResume() {
        BDGameSDK.calls.add("adPage.onResume");
    }

    public void onPause() {
        BDGameSDK.calls.add("adPage.onPause");
    }

    public void onStop() {
        BDGameSDK.calls.add("adPage.onStop");
    }

    public void onDestroy() {
        BDGameSDK.calls.add("adPage.onDestroy");
    }
}
