/*
 * Exercises the user and payment plugins on one shared Activity while the back end runs. The first
 * @Before starts the game, builds both plugins and consumes the init result. Every @Before then
 * clears BDGameSDK.calls, so each test checks only its own SDK calls. Tests steer outcomes by
 * presetting the next login or pay answer, setting the login flag, or pointing URLs in the shared
 * developer table elsewhere. They then compare the "code msg" strings that next takes from the
 * queues.
 */
package com.elravik.framework;

import static com.elravik.framework.BDYouxiExample.actionResults;
import static com.elravik.framework.BDYouxiExample.next;
import static com.elravik.framework.BDYouxiExample.payResults;
import static com.elravik.framework.BDYouxiExample.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login, pay, account switch, session end, lifecycle and plugin info, on one game set up as the
 * example sets it up: init runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /**
     * Static so that only the first test sets the game up and later tests reuse it.
     */
    private static Activity sActivity;
    private static IAPOnlineBDYouxi sIap;
    /**
     * JUnit makes a new instance for each test, so this queue starts empty each time.
     */
    private final LinkedBlockingQueue<String> logins = new LinkedBlockingQueue<String>();
    private final BDYouxiWrapper wrapper = BDYouxiWrapper.getInstance();
    /**
     * This is the live developer table: a put here changes the URLs the plugins read, so tests put
     * the old values back.
     */
    private final Hashtable<String, String> info = PluginHelper.getParamsInfo();

    @Before
    public void startGame() throws Exception {
        if (sActivity == null) {
            sActivity = BDYouxiExample.startGame();
            new UserBDYouxi(sActivity);
            sIap = new IAPOnlineBDYouxi(sActivity);
            assertEquals("0 INIT_SUCCESS", next(actionResults));
        }
        BDGameSDK.calls.clear();
    }

    private String login() throws Exception {
        wrapper.userLogin(sActivity, new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                logins.add(code + " " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                logins.add(code + " " + msg);
            }
        });
        return next(logins);
    }

    private String pay(Hashtable<String, String> productInfo) throws Exception {
        sIap.payForProduct(productInfo);
        return next(payResults);
    }

    @Test
    public void loginChecksTokenThenShowsFloatView() throws Exception {
        wrapper.setLogined(false);
        String result = login();
        assertEquals("2 bdyouxi_" + BDGameSDK.getLoginUid(), result);
        assertTrue(wrapper.isLogined());
        assertEquals(BDGameSDK.getLoginUid(), wrapper.getUserID());
        // Waits for background work and then runs what it posted, before checking that
        // showFloatView was the only SDK call.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showFloatView"), BDGameSDK.calls);
    }

    @Test
    public void loginFailures() throws Exception {
        String checkUrl = info.get("LoginCheckURL");
        BDGameSDK.setNextLoginResult(-20);
        assertEquals("6 login cancel", login());
        BDGameSDK.setNextLoginResult(-1);
        assertEquals("5 login fail", login());
        // The order service's reply is expected to fail the login check's status test.
        info.put("LoginCheckURL", info.get("OrderURL"));
        assertEquals("5 status fail", login());
        // Nothing is expected to listen on port 1, so httpPost fails to connect and calls onError.
        info.put("LoginCheckURL", "http://127.0.0.1:1/");
        assertEquals("5 getAccessToken onError", login());
        info.put("LoginCheckURL", checkUrl);
        assertFalse(wrapper.isLogined());
    }

    @Test
    public void payLogsInGetsOrderIdAndIsUnpaid() throws Exception {
        wrapper.setLogined(false);
        String result = pay(product("Gold", "0.99", "3"));
        assertTrue(wrapper.isLogined());
        // 0.99 × 3 = 2.97, so 297 cents. The pay answer was not preset, so it stays -31 (unpaid),
        // and the default notify URL is used.
        assertEquals("1 unpaid: order " + sIap.getOrderId() + ", 297 cents", result);
        assertTrue(BDGameSDK.calls.contains("pay " + sIap.getOrderId() + " 297 http://pay.example/v5/BdYouxiPayNotice/payNotice/"));
    }

    @Test
    public void payFollowsBillingAndNotifyURL() throws Exception {
        wrapper.setLogined(true);
        BDGameSDK.setNextPayResult(0);
        // 0.7 × 3 = 2.10, expected as 210 cents, with the pay answer preset to 0 (paid).
        String result = pay(product("Gold", "0.7", "3"));
        assertEquals("0 paid: order " + sIap.getOrderId() + ", 210 cents", result);
        BDGameSDK.setNextPayResult(-30);
        // replaceNotifyURL looks up the class's simple name plus NotifyURL, so this key overrides
        // the notify URL. The pay below is 1 × 2, giving 200 cents.
        info.put("IAPOnlineBDYouxiNotifyURL", "http://127.0.0.1/notify");
        result = pay(product("Gold", "1", "2"));
        assertEquals("2 cancelled: order " + sIap.getOrderId() + ", 200 cents", result);
        info.remove("IAPOnlineBDYouxiNotifyURL");
        assertTrue(BDGameSDK.calls.get(1).endsWith(" 200 http://127.0.0.1/notify"));
    }

    @Test
    public void twoPaymentsKeepTheirOwnOrderIds() throws Exception {
        wrapper.setLogined(true);
        sIap.payForProduct(product("Gold", "1", "1"));
        sIap.payForProduct(product("Gold", "2", "1"));
        // Both pays start before any result is taken, and idling plus a 1 s sleep lets both order
        // requests come back.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        // The part before the comma is "code state: order id", so the two results must differ in
        // their order ids.
        String first = next(payResults).split(",")[0];
        assertFalse(first.equals(next(payResults).split(",")[0]));
    }

    @Test
    public void payErrorPaths() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, networkReachable is false and the pay answers code 3.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("3 Network not available!", pay(product("Gold", "1", "1")));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("1 ProductInfo error!", pay(null));

        wrapper.setLogined(false);
        BDGameSDK.setNextLoginResult(-1);
        assertEquals("1 Login failed", pay(product("Gold", "1", "1")));
        // An empty Product_Name makes getOrderInfo return null.
        assertEquals("1 getOrderInfo error", pay(product("", "1", "1")));
        assertEquals("1 payInSDK error", pay(product("Gold", "abc", "1")));
        String orderUrl = info.get("OrderURL");
        // Posting the order to the login check is expected to give a failed order reply.
        info.put("OrderURL", info.get("LoginCheckURL"));
        assertEquals("1 getPayOrderId faild", pay(product("Gold", "1", "1")));
        info.put("OrderURL", "http://127.0.0.1:1/");
        assertEquals("1 getPayOrderId->onError", pay(product("Gold", "1", "1")));
        info.put("OrderURL", orderUrl);
    }

    @Test
    public void accountSwitch() throws Exception {
        // Code 0 makes BDGameSDK sign the next uid in, and the wrapper's user id must follow it.
        BDGameSDK.playerSwitchesAccount(0);
        assertEquals("15 bdyouxi_" + BDGameSDK.getLoginUid(), next(actionResults));
        assertEquals(BDGameSDK.getLoginUid(), wrapper.getUserID());
        // A code of -20 keeps the player logged in, while another failing code such as -5 logs the
        // player out.
        BDGameSDK.playerSwitchesAccount(-20);
        assertEquals("16 account switch cancel", next(actionResults));
        assertTrue(wrapper.isLogined());
        BDGameSDK.playerSwitchesAccount(-5);
        assertEquals("16 account switch -5", next(actionResults));
        assertFalse(wrapper.isLogined());
    }

    @Test
    public void sessionInvalid() throws Exception {
        wrapper.setLogined(true);
        BDGameSDK.playerSessionEnds();
        // The session listener is answered with code 0, yet the game is expected to get code 5.
        assertEquals("5 SESSION_INVALID", next(actionResults));
        assertFalse(wrapper.isLogined());
    }

    @Test
    public void lifecycleReachesAdPageAnalyticsAndSDK() throws Exception {
        PluginWrapper.onResume();
        PluginWrapper.onPause();
        PluginWrapper.onStop();
        PluginWrapper.onDestroy();
        // Resume reaches analytics, then the ad page, then the SDK. Pause reaches the ad page,
        // then analytics, then the SDK. Stop and destroy reach only the ad page.
        assertEquals(Arrays.asList("analytics.onResume", "adPage.onResume", "onResume", "adPage.onPause",
                "analytics.onPause", "onPause", "adPage.onStop", "adPage.onDestroy"), BDGameSDK.calls);
        BDGameSDK.playerClosesAdPage();
        assertEquals("11 action pause page", next(actionResults));
    }

    @Test
    public void pluginInfo() throws Exception {
        sIap.setDebugMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting debug mode must post no pay result.
        assertTrue(payResults.isEmpty());
        assertEquals("4.0.3", sIap.getSDKVersion());
        assertEquals("2.2.6_4.0.3", sIap.getPluginVersion());
        assertEquals("107", sIap.getPluginId());
    }
}
