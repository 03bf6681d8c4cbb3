/*
 * Connects to Tapjoy and runs one rewarded video placement, reporting each step to native code as
 * JSON through ZalreNixActivity.sendNativeNotify. initPlugin reads the SDK key and connects, then
 * reports the outcome as an "initSDK" notification. On success it calls setupTapjoy, which seeds
 * the stored currency balance and builds the "video_unit" placement with its listeners.
 * loadVideoAd requests content, the placement listener reports request results, and playVideoAd
 * shows the content. The video listener then reports "dismiss", or "finish" with the points
 * earned. Banner, fullscreen and offer-wall calls do nothing here.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAdvertiseTapjoy implements ZalreNixAdvertisePlugin{
    /**
     * Read from the "TapjoySdkKey" entry of the init parameters.
     */
    private String mTapjoySdkKey;
    /**
     * Holds the last known currency balance, -1 until one is known. After a video completes, the
     * reward is worked out as the difference from this value.
     */
    private int    mTapjoyPts;
    private TJPlacement mOfferwallPlacement;
    /**
     * The single placement used for video; it stays null until the connection succeeds and
     * setupTapjoy runs.
     */
    private TJPlacement mDirectPlayPlacement;

    public ZalreNixAdvertiseTapjoy()
    {
        mTapjoySdkKey = "";
        // -1 marks the balance as unknown until the first balance response arrives.
        mTapjoyPts = -1;
    }
    @Override
    public String getCategory() {
        return "Advertise";
    }

    @Override
    public String getTypeName() {
        return "Tapjoy";
    }

    @Override
    public void initPlugin(String pParams) {
        try {
            JSONObject paramsJson = (new JSONObject(pParams));
            // On bad JSON the error is only logged, and Tapjoy.connect still runs with whatever
            // key the field already held.
            mTapjoySdkKey = paramsJson.getString("TapjoySdkKey");
        }catch (JSONException e )
        {
            e.printStackTrace();
        }

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // SDK logging follows the build type: "true" in debug builds, "false" otherwise.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", ZalreNixBuildConfig.BuildWithDebug() ? "true" : "false");
        Tapjoy.connect(ZalreNixActivity.getInstance(), mTapjoySdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.d("ccLOG","Tapjoy Connect Success");

                // The activity start is reported to Tapjoy only after connecting; onDestroy
                // reports the matching stop.
                Tapjoy.onActivityStart(ZalreNixActivity.getInstance());

                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("action", "initSDK");
                    // Here result 0 means success and 1 means failure, the reverse of the
                    // "AdmobBanner" and video request notifications, where 1 is the positive
                    // result.
                    jobj.put("result", 0);
                    ZalreNixActivity.getInstance().sendNativeNotify("Tapjoy", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The placement is created only after the connection succeeds. Until then
                // mDirectPlayPlacement is null, and video calls do nothing.
                setupTapjoy();
            }

            @Override
            public void onConnectFailure() {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("action", "initSDK");
                    jobj.put("result", 1);
                    ZalreNixActivity.getInstance().sendNativeNotify("Tapjoy", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("ccLOG","Tapjoy Connect Failed.");
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // This runs even if the connection never succeeded, so the stop may have no matching
        // start.
        Tapjoy.onActivityStop(ZalreNixActivity.getInstance());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void flushData() {

    }

    @Override
    public void checkConnectState() {

    }

    @Override
    public void loadAdBanner(int pPos) {

    }

    @Override
    public void showAdBanner(boolean pShow) {

    }

    @Override
    public void loadFullscreenAd() {

    }

    @Override
    public void showFullScreenAd() {

    }

    @Override
    public void loadVideoAd() {
        // Before the connection succeeds this does nothing and sends no notification, so native
        // code hears nothing back.
        if (Tapjoy.isConnected()) {
            // request the content for a placement
            mDirectPlayPlacement.requestContent();
            Log.d("ccLOG","VideoUnit request content");
        }
    }

    /**
     * If nothing is ready, the call is silently dropped; native code should wait for a request
     * result of 1 from onContentReady.
     */
    @Override
    public void playVideoAd() {
        // Check if the content is ready to be shown; there is none before the connection succeeds.
        if (mDirectPlayPlacement != null && mDirectPlayPlacement.isContentAvailable()) {
            // show the content
            mDirectPlayPlacement.showContent();
        }
    }

    @Override
    public void loadOffersWall() {

    }

    @Override
    public void showOffersWall() {

    }

    /**
     * Runs from onConnectSuccess. The balance fetch and the placement setup both start here, so
     * the stored balance may still be -1 when the first video finishes.
     */
    public void setupTapjoy() {
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) {
                Log.d("ccLOG", "Tapjoy: UserUpdatePoints.getUpdatePoints Total and Now " + balance + " " + mTapjoyPts);
                // This seed is the baseline for the first reward; if the fetch fails it stays -1.
                mTapjoyPts = balance;
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.d("ccLOG", "Tapjoy: getCurrencyBalance error: " + error);
            }
        });

        mDirectPlayPlacement = Tapjoy.getPlacement("video_unit", new TJPlacementListener() {
            @Override
            public void onContentShow(TJPlacement placement) {
            }

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // called when there was no error in contacting our servers.
                // a request does not trigger any UI, so onContentShow will not be fired from this call
                // because there has not be an ad show. onContentShow is only fired when an ad showed
                Log.i("ccLOG", "Tapjoy video request success, contentAvailable: " + placement.isContentAvailable());
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("action", "request");
                    jobj.put("result", 0);
                    jobj.put("error", "no content available");
                    ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                // an error occurred while requesting content
                Log.i("ccLOG", "Tapjoy send event " + placement.getName() +" failed with error: " + error.message);

                // The SDK's error message goes to native code unchanged in the "error" field.
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("action", "request");
                    jobj.put("result", 0);
                    jobj.put("error", error.message);
                    ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("action", "request");
                    // Result 1 means the placement can be shown now, so playVideoAd will call
                    // showContent; 0 means playVideoAd would do nothing.
                    jobj.put("result", placement.isContentAvailable() ? 1:0);
                    ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                try {
                    JSONObject jobj = new JSONObject();
                    // The dismiss notification carries no result; the reward comes separately, in
                    // a "finish" notification.
                    jobj.put("action", "dismiss");
                    ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId,  int quantity) {
            }
        });

        mDirectPlayPlacement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement placement) {
            }

            @Override
            public void onVideoError(TJPlacement tjPlacement, String error) {
                Log.i("ccLOG", "Tapjoy: there was an error with the video: " + error);
                try {
                    JSONObject jobj = new JSONObject();
                    // A video error is reported as a plain dismiss, so native code handles it like
                    // the user closing the ad.
                    jobj.put("action", "dismiss");
                    ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete(TJPlacement tjPlacement) {
                // The reward is worked out by fetching the balance again once the video completes.
                Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                    @Override
                    public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) {
                        Log.d("ccLOG", "Tapjoy: UserUpdatePoints.getUpdatePoints Total and Now " + balance + " " + mTapjoyPts);
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("action", "finish");
                            // The reward is the balance gain since the last check. For example, a
                            // new balance of 150 against a stored 100 reports 50 points. With no
                            // stored balance (its fetch failed) it can't be told: result 0, no
                            // points. The stored value is updated only after the notification is sent.
                            jobj.put("result", mTapjoyPts >= 0 ? 1 : 0);
                            jobj.put("points", mTapjoyPts >= 0 ? balance-mTapjoyPts : 0);
                            ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTapjoyPts = balance;
                    }

                    @Override
                    public void onGetCurrencyBalanceResponseFailure(String error) {
                        Log.d("ccLOG", "Tapjoy: getCurrencyBalance error: " + error);
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("action", "finish");
                            // On failure the stored balance is kept, so the next successful
                            // completion reports the gain from both videos: stored 100, this fetch
                            // fails, the next returns 200 and reports 200 - 100 = 100 points.
                            jobj.put("result", 0);
                            jobj.put("error", error);
                            ZalreNixActivity.getInstance().sendNativeNotify("TapjoyVideo", jobj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
