/*
 * Runs the payment plugin's init through a missing key, a refused app id and a good one, and reads
 * each outcome from the pay queue.
 */
package com.elravik.framework;

import static com.elravik.framework.BDYouxiExample.next;
import static com.elravik.framework.BDYouxiExample.payResults;
import static com.elravik.framework.BDYouxiExample.product;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IAP plugin init; init runs once per process, so the failures come before the success. */
@RunWith(RobolectricTestRunner.class)
public class IAPInitTest {

    @Test
    public void initFailsWithoutKeyOrWhenRefusedThenSucceeds() throws Exception {
        Activity activity = BDYouxiExample.startGame();
        Hashtable<String, String> info = PluginHelper.getParamsInfo();
        info.put("BDAnnouncement", "false");
        // remove returns the key so it can be put back.
        String appKey = info.remove("BaiduGameAppKey");
        IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
        assertEquals("6 BDYouxiWrapper.getInstance().initSDK return false", next(payResults));

        info.put("BaiduGameAppKey", appKey);
        // An app id of 0 fails BDGameSDK's appId > 0 check.
        info.put("BaiduGameAppId", "0");
        new IAPOnlineBDYouxi(activity);
        assertEquals("6 initSDK failed! INIT_FAIL", next(payResults));
        // Paying on the first plugin after a failed init answers code 1.
        iap.payForProduct(product("Gold", "1", "1"));
        assertEquals("1 inited fialed!", next(payResults));

        // 10001 passes, now that the key is restored.
        info.put("BaiduGameAppId", "10001");
        new IAPOnlineBDYouxi(activity);
        assertEquals("5 INIT_SUCCESS", next(payResults));
    }
}
