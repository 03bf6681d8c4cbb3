/*
 * Static entry points that pass analytics calls to registered plugins. initPlugin sets up one
 * plugin found by name under "Analytics". The other methods send each event to every plugin in
 * that category, in the order ZalreNixComponents returns them. Unlike the advertising entry
 * points, all of these run directly on the caller's thread.
 */
package com.ZalreNix.lib;

import java.util.ArrayList;

public class ZalreNixAnalyticsCore {
    private ZalreNixAnalyticsCore()
    {
    }

    public static void  initPlugin(String pName, String pParams)
    {
        ZalreNixPlugin pPlugin = ZalreNixComponents.getInstance().getComponent("Analytics", pName);
        // An unregistered name is ignored, and the parameters go nowhere.
        if(pPlugin == null){
            return;
        }
        pPlugin.initPlugin(pParams);
    }

    public static void flushData()
    {
        ArrayList<ZalreNixPlugin> pPlugins = ZalreNixComponents.getInstance().getComponent("Analytics");
        // Every component registered under "Analytics" must implement ZalreNixAnalyticsPlugin,
        // or the cast throws.
        for( ZalreNixPlugin pPlugin : pPlugins){
            ((ZalreNixAnalyticsPlugin)pPlugin).flushData();
        }
    }

    public static void logEvent(String pEvent,String pJsonParams)
    {
        // If one plugin throws, the loop stops and the plugins after it miss the event.
        ArrayList<ZalreNixPlugin> pPlugins = ZalreNixComponents.getInstance().getComponent("Analytics");
        for( ZalreNixPlugin pPlugin : pPlugins){
            ((ZalreNixAnalyticsPlugin)pPlugin).logForEvent(pEvent,pJsonParams);
        }
    }

    public static void traceBegin(String pEvent,String pValue)
    {
        ArrayList<ZalreNixPlugin> pPlugins = ZalreNixComponents.getInstance().getComponent("Analytics");
        for( ZalreNixPlugin pPlugin : pPlugins){
            ((ZalreNixAnalyticsPlugin)pPlugin).traceBegin(pEvent,pValue);
        }
    }

    public static void traceEnd(String pEvent)
    {
        ArrayList<ZalreNixPlugin> pPlugins = ZalreNixComponents.getInstance().getComponent("Analytics");
        for( ZalreNixPlugin pPlugin : pPlugins){
            ((ZalreNixAnalyticsPlugin)pPlugin).traceEnd(pEvent);
        }
    }

    public static  void tracePurchase(String productId, String title,String price, float priceValue)
    {
        ArrayList<ZalreNixPlugin> pPlugins = ZalreNixComponents.getInstance().getComponent("Analytics");
        for( ZalreNixPlugin pPlugin : pPlugins){
            ((ZalreNixAnalyticsPlugin)pPlugin).tracePurchase(productId,title,price,priceValue);
        }
    }
}
