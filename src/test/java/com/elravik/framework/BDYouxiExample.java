/*
 * Plays the game's side of the plugins, and the other tests reuse its helpers. startGame starts
 * the back end, registers listeners that print each action and pay result and queue it as "code
 * msg", and builds an Activity. next pumps the main looper until one such string arrives. playGame
 * builds both plugins and waits for the first action result. It then forwards resume and pause,
 * buys a product set by system properties, waits for its pay result, and prints the order id and
 * the recorded SDK calls.
 */
package com.elravik.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.elravik.backend.BackEndServer;

import java.net.URI;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: mvn -B test -Dtest=BDYouxiExample -DProduct_Price=0.99 -DProduct_Count=3
 */
@RunWith(RobolectricTestRunner.class)
public class BDYouxiExample {

    /**
     * Static and shared with the other tests; the listeners fill them on the main looper and next
     * drains them.
     */
    static final LinkedBlockingQueue<String> actionResults = new LinkedBlockingQueue<String>();
    static final LinkedBlockingQueue<String> payResults = new LinkedBlockingQueue<String>();

    /**
     * The game's Activity, the back end, and the game's listeners, which print each result.
     */
    static Activity startGame() throws Exception {
        // The back end listens on the port of LoginCheckURL; a URL with no explicit port gives -1.
        BackEndServer.start(URI.create(PluginHelper.getParamsInfo().get("LoginCheckURL")).getPort());
        UserWrapper.setActionResultListener(new UserWrapper.ActionResultListener() {
            @Override
            public void onActionResult(InterfaceUser plugin, int code, String msg) {
                System.out.println("action result " + code + ": " + msg);
                actionResults.add(code + " " + msg);
            }
        });
        IAPWrapper.setPayResultListener(new IAPWrapper.PayResultListener() {
            @Override
            public void onPayResult(InterfaceIAP plugin, int code, String msg) {
                System.out.println("pay result " + code + ": " + msg);
                payResults.add(code + " " + msg);
            }
        });
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper until a result comes.
     */
    static String next(LinkedBlockingQueue<String> results) throws Exception {
        // Up to 500 rounds with a 10 ms sleep, so roughly 5 s. idle runs the results posted to the
        // main looper, while the sleep gives HTTP threads time to finish.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = results.poll();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        fail("no result");
        // Never reached, since fail throws, but the method must still return a value.
        return null;
    }

    static Hashtable<String, String> product(String name, String price, String count) {
        Hashtable<String, String> productInfo = new Hashtable<String, String>();
        productInfo.put("Product_Name", name);
        productInfo.put("Product_Price", price);
        productInfo.put("Product_Count", count);
        productInfo.put("EXT", System.getProperty("EXT", "example"));
        return productInfo;
    }

    @Test
    public void playGame() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = startGame();
        try {
            new UserBDYouxi(activity);
            IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
            next(actionResults);
            PluginWrapper.onResume();
            PluginWrapper.onPause();
            iap.payForProduct(product(System.getProperty("Product_Name", "Gold"),
                    System.getProperty("Product_Price", "0.99"), System.getProperty("Product_Count", "3")));
            next(payResults);
            System.out.println("order id: " + iap.getOrderId());
            System.out.println("SDK calls: " + BDGameSDK.calls);
        } finally {
            // Stops the back end even when a step fails.
            BackEndServer.stop();
        }
    }
}
