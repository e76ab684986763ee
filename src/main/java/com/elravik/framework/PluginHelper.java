/*
 * Gives the plugins shared developer settings, a network check, form POSTs and log output.
 * getParamsInfo loads developerInfo.properties once into one table that every caller then shares
 * and can change. The other getters and the wrappers read keys such as DebugMode, Orientation,
 * OrderURL and LoginCheckURL from that table. httpPost sends a table as a form on its own thread
 * and answers through SdkHttpListener on that thread.
 */
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Developer info, device state, logging and HTTP for the plugins.
 */
public class PluginHelper {

    private final static String LOG_TAG         = "PluginHelper";
    /**
     * The leading slash makes getResourceAsStream look at the classpath root rather than this
     * class's package.
     */
    private final static String PARAMS_FILE     = "/developerInfo.properties";
    private static Hashtable<String, String> sParamsInfo = null;

    /**
     * Returns the developer info, read once from developerInfo.properties.
     */
    public static synchronized Hashtable<String, String> getParamsInfo() {
        if (sParamsInfo == null) {
            sParamsInfo = new Hashtable<String, String>();
            Properties props = new Properties();
            // A missing file gives a null stream, so load throws and the error is only logged. The
            // table then stays empty for good, because it is already non-null.
            try (InputStream in = PluginHelper.class.getResourceAsStream(PARAMS_FILE)) {
                props.load(in);
            } catch (Exception e) {
                LogE(LOG_TAG, "read " + PARAMS_FILE + " error", e);
            }
            for (String key : props.stringPropertyNames()) {
                sParamsInfo.put(key, props.getProperty(key));
            }
        }
        // The live table is returned, not a copy, so a put by any caller changes what every later
        // reader sees.
        return sParamsInfo;
    }

    public static boolean getDebugModeStatus() {
        // A missing key gives null, which parses as false; only "true", in any case, turns debug
        // on.
        return Boolean.parseBoolean(getParamsInfo().get("DebugMode"));
    }

    public static String getApplicationOrientation() {
        return getParamsInfo().get("Orientation");
    }

    public static boolean networkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts info as a form to url on a background thread; the reply body goes to
     * listener.onResponse, any failure to listener.onError.
     */
    public static void httpPost(final String url, final Hashtable<String, String> info, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : info.entrySet()) {
                        // Pairs are joined with & from the second pair on, and each side is
                        // URL-encoded. For example, name=Gold and count=3 give name=Gold&count=3,
                        // in the table's own iteration order.
                        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // For an HTTP status of 400 or more getInputStream throws, so error replies
                    // reach onError, not onResponse.
                    try (InputStream in = conn.getInputStream()) {
                        response = new String(in.readAllBytes(), "UTF-8");
                    }
                } catch (Exception e) {
                    LogE(LOG_TAG, "httpPost " + url + " error", e);
                    // The return keeps onResponse from also running, so each call gets one
                    // callback, on this background thread.
                    listener.onError();
                    return;
                }
                // Kept outside the try so that an exception thrown by onResponse is not turned
                // into a second, onError callback.
                listener.onResponse(response);
            }
        }).start();
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
