/*
 * Payment plugin contract: payForProduct returns nothing, and its outcome reaches the game through
 * IAPWrapper.onPayResult.
 */
package com.elravik.framework;

import java.util.Hashtable;

/**
 * Payment plugin.
 */
public interface InterfaceIAP {
    public void payForProduct(Hashtable<String, String> productInfo);

    public void setDebugMode(boolean debug);

    public String getSDKVersion();

    public String getPluginVersion();

    public String getPluginId();

    public String getOrderId();
}
