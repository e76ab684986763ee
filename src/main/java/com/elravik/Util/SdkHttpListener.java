package com.elravik.Util;

/**
 * Answer of an HTTP request to the elravik back end.
 */
public interface SdkHttpListener {
    /**
     * Called on the background thread that PluginHelper.httpPost starts, not on the main thread.
     */
    public void onResponse(String response);

    public void onError();
}
