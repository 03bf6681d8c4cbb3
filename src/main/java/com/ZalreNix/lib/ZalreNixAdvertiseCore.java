/*
 * Static entry points that route advertising calls to a plugin chosen by name. Each method looks
 * the name up under the "Advertise" category in ZalreNixComponents. If nothing is registered it
 * returns silently; otherwise it posts the matching plugin call to the activity's UI thread. The
 * lookup runs on the caller's thread, but the plugin call usually runs later. So a method can
 * return before the plugin has acted, and results come back only through the plugins' own
 * notifications.
 */
package com.ZalreNix.lib;

public class ZalreNixAdvertiseCore {
    /**
     * The constructor is private: the class only holds static methods.
     */
    private ZalreNixAdvertiseCore()
    {
    }

    public static void initPlugin(final String pName,final  String  pParams)
    {
        // The cast assumes that every component registered under "Advertise" implements
        // ZalreNixAdvertisePlugin; anything else throws ClassCastException here, on the caller's
        // thread.
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        // An unregistered name is ignored: no plugin call is made and no notification is sent.
        if(pPlugin == null){
            return;
        }
        // Plugins create and change views, which Android allows only on the UI thread; if the
        // caller is already on it, runOnUiThread runs the call at once.
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.initPlugin(pParams);
            }
        });
    }

    public static void checkConnectState(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.checkConnectState();
            }
        });
    }

    public static void loadAdBanner(final String pName, final int pPos)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot index is passed through unchanged; its meaning, such as 0 to 8 in the
                // Admob plugin, belongs to the plugin.
                pPlugin.loadAdBanner(pPos);
            }
        });
    }

    public static void showAdBanner(final String pName, final boolean pShow)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.showAdBanner(pShow);
            }
        });
    }

    public static void loadFullscreenAd(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plugins implement formats they don't support as empty methods, so these calls
                // may do nothing; the Admob plugin, for one, ignores fullscreen, video and
                // offer-wall calls.
                pPlugin.loadFullscreenAd();
            }
        });
    }

    public static void showFullScreenAd(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.showFullScreenAd();
            }
        });
    }

    public static void loadVideoAd(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For Tapjoy this requests video content; playVideoAd only shows something after a
                // "TapjoyVideo" request notification with result 1.
                pPlugin.loadVideoAd();
            }
        });
    }

    public static void playVideoAd(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.playVideoAd();
            }
        });
    }

    public static void loadOffersWall(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.loadOffersWall();
            }
        });
    }

    public static void showOffersWall(final String pName)
    {
        ZalreNixAdvertisePlugin pPlugin = (ZalreNixAdvertisePlugin) ZalreNixComponents.getInstance().getComponent("Advertise", pName);
        if(pPlugin == null){
            return;
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pPlugin.showOffersWall();
            }
        });
    }
}
