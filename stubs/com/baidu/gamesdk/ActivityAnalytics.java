// Stand-in for Baidu's game SDK analytics (a service, not rebuilt): it only notes the lifecycle
// it is given in BDGameSDK.calls.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
        BDGameSDK.calls.add("analytics.onResume");
    }

    public void onPause() {
        BDGameSDK.calls.add("analytics.onPause");
    }
}
