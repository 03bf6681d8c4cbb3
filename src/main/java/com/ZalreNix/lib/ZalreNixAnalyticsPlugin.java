package com.ZalreNix.lib;

/**
 * Event hooks that ZalreNixAnalyticsCore broadcasts to all analytics plugins.
 */
public interface ZalreNixAnalyticsPlugin extends ZalreNixPlugin {
    public void logForEvent(String pEvent,String pJsonParams);
    public void traceBegin(String pEvent,String pValue);
    public void traceEnd(String pEvent);
    public void tracePurchase(String productId, String title,String price, float priceValue);
}
