/*
 * Runs the user plugin's init through a missing key, a refused app id and a good one. Each time it
 * checks both the action result and which SDK calls init made.
 */
package com.elravik.framework;

import static com.elravik.framework.BDYouxiExample.actionResults;
import static com.elravik.framework.BDYouxiExample.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * User plugin init, announcement and DK settings; init runs once per process, so the failures
 * come before the success.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInitTest {

    @Test
    public void initFailsThenSetsAnnouncementAndDK() throws Exception {
        Activity activity = BDYouxiExample.startGame();
        Hashtable<String, String> info = PluginHelper.getParamsInfo();
        // remove returns the key so it can be put back.
        String appKey = info.remove("BaiduGameAppKey");
        new UserBDYouxi(activity);
        assertEquals("1 BDYouxiWrapper.getInstance().initSDK return false", next(actionResults));

        info.put("BaiduGameAppKey", appKey);
        info.put("BaiduGameAppId", "0");
        info.put("BaiduDKGameAppId", "dk1");
        new UserBDYouxi(activity);
        assertEquals("1 INIT_FAIL", next(actionResults));
        // With only the DK app id set, no oldDKSdkSetting call is expected, and init is expected
        // with LANDSCAPE and a null domain.
        assertEquals(Arrays.asList("init LANDSCAPE null"), BDGameSDK.calls);

        BDGameSDK.calls.clear();
        info.put("BaiduGameAppId", "10001");
        info.put("BaiduDKGameAppKey", "dkkey");
        // Portrait orientation and debug mode should show up as PORTRAIT and DEBUG in the init
        // call.
        info.put("Orientation", "portrait");
        info.put("DebugMode", "true");
        new UserBDYouxi(activity);
        assertEquals("0 INIT_SUCCESS", next(actionResults));
        // With both DK values set, the DK setting comes first, and a successful init is followed
        // by the announcement request.
        assertEquals(Arrays.asList("oldDKSdkSetting dk1 dkkey", "init PORTRAIT DEBUG", "getAnnouncementInfo"), BDGameSDK.calls);
    }
}
