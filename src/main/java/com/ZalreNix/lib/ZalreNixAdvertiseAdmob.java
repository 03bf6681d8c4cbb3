/*
 * Shows a Google Mobile Ads banner in its own panel window over the activity and reports load
 * results to native code. loadAdBanner creates the AdView once, adds it to the window at the
 * bottom and requests an ad. The AdListener then calls adDidOkay or adDidFailed, which send an
 * "AdmobBanner" notification through ZalreNixActivity. On success, setBannerPos moves the window
 * to the slot stored by the latest loadAdBanner. The view field is shared by every method:
 * initPlugin has to run before the first loadAdBanner so the unit ID is set, and onDestroy
 * detaches the view and drops it.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAdvertiseAdmob implements ZalreNixAdvertisePlugin{
    @Override
    public String getCategory() {
        return "Advertise";
    }

    @Override
    public String getTypeName() {
        return "Admob";
    }

    @Override
    public void initPlugin(String pParams) {
        try {
            JSONObject paramsJson = (new JSONObject(pParams));
            // A missing key or malformed JSON is only logged; mPID then keeps its previous value,
            // and the banner is built with that value.
            mPID = paramsJson.getString("AdmobUnitID");
        }catch (JSONException e )
        {
            e.printStackTrace();
        }
        Log.d("ccLOG","admob init " + mPID + " " + mKeyWords);
    }

    @Override
    public void onPause() {
        // Pause and resume reach the AdView only while one exists; before the first loadAdBanner
        // or after onDestroy they do nothing.
        if (mAdmobView != null) {
            mAdmobView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mAdmobView != null) {
            mAdmobView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner leaves the window with its activity; the next loadAdBanner makes a new one.
        if (mAdmobView != null) {
            ((WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mAdmobView);
            mAdmobView.destroy();
            mAdmobView = null;
        }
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
        //admob
        mAdBannerPos = pPos;
        AdRequest.Builder _builder = null;
        // The view, its listener and its window are set up once; later calls reuse them and only
        // send a new request, until onDestroy clears the field.
        if( mAdmobView == null ) {
            mAdmobView = new AdView(ZalreNixActivity.getInstance());
            // The unit ID is read only when the view is built, so a later initPlugin does not
            // change a banner that already exists.
            mAdmobView.setAdUnitId(mPID);
            AdSize size = AdSize.BANNER;
            mAdmobView.setAdSize(size);

            mAdmobView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                // Native code gets the text "AdRequest.ErrorCode:" followed by the number, e.g.
                // code 3 becomes "AdRequest.ErrorCode:3".
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    adDidFailed("AdRequest.ErrorCode:"+errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdOpened() {
                }

                // Every successful load repositions the window and sends a new notification.
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    adDidOkay();
                }

            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // FLAG_NOT_FOCUSABLE keeps key focus with the activity, and on Android it also lets
            // touches outside the banner pass to the window behind.
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // The window starts at the bottom; the slot in mAdBannerPos is applied only by
            // setBannerPos, once an ad has loaded.
            lp.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // Adding the view attaches it to the window manager; setBannerPos and onDestroy depend
            // on this, because removeViewImmediate throws for a view that is not attached.
            wm.addView(mAdmobView, lp);
        }


        _builder = new AdRequest.Builder();
        _builder.addTestDevice("4878126D27C29CE6BA9ACFD4766EE594");
        // Keywords are optional: an empty string sends none, and "a,b" adds the two keywords "a"
        // and "b".
        if( !mKeyWords.equals("") ) {
            String[] splits = mKeyWords.split(",");
            for( int i = 0; i < splits.length ; i++)
                _builder.addKeyword(splits[i]);
        }

        // The outcome arrives later through the AdListener, not as a result of this call.
        mAdmobView.loadAd(_builder.build());
    }

    @Override
    public void showAdBanner(boolean pShow) {
        // Only visibility changes; the window stays attached and keeps its position.
        mAdmobView.setVisibility(pShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadFullscreenAd() {

    }

    @Override
    public void showFullScreenAd() {

    }

    @Override
    public void loadVideoAd() {

    }

    @Override
    public void playVideoAd() {

    }

    @Override
    public void loadOffersWall() {

    }

    @Override
    public void showOffersWall() {

    }


    //private members
    private AdView mAdmobView = null;
    /**
     * Slot requested by the last loadAdBanner and read by setBannerPos: 0 to 8 each pick a spot,
     * and any other value falls back to the bottom.
     */
    private int     mAdBannerPos = 0;
    private String  mPID = "";           /*< admob id. */
    private String  mKeyWords = "";      /*< admob keywords. */

    /**
     * Returns the standard banner size in pixels for the activity's display instead of measuring
     * the view, e.g. 320x50 dp at density 2.0 gives (640, 100); with no view it returns (0, 0).
     */
    public Point getAdBannerSize()
    {
        if( mAdmobView != null ) {
            return new Point(AdSize.BANNER.getWidthInPixels(ZalreNixActivity.getInstance()),
                            AdSize.BANNER.getHeightInPixels(ZalreNixActivity.getInstance()));
        }
        return new  Point(0, 0);
    }

    public void adDidOkay()
    {
        //setup view position.
        Point size = getAdBannerSize();

        // The window is repositioned before the notification is sent, so native code hears of the
        // banner only once it sits in its requested slot.
        setBannerPos();

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("action", "request");
            jobj.put("result", 1);
            jobj.put("width", size.x);
            jobj.put("height", size.y);
            // Native code receives e.g. {"action":"request","result":1,"width":640,"height":100};
            // result 1 marks success here, and adDidFailed sends 0.
            ZalreNixActivity.getInstance().sendNativeNotify("AdmobBanner", jobj.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void adDidFailed(String pError)
    {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("action", "request");
            jobj.put("result", 0);
            jobj.put("error", pError);
            ZalreNixActivity.getInstance().sendNativeNotify("AdmobBanner", jobj.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setBannerPos()
    {
        if( mAdmobView != null) {
            int pos = 0;
            // For example, pPos 2 gives bottom-centered and 7 gives top-right; values 3 to 5
            // center the banner vertically.
            switch (mAdBannerPos) {
                case 0: pos = Gravity.LEFT | Gravity.BOTTOM;break;
                case 1: pos = Gravity.RIGHT | Gravity.BOTTOM;break;
                case 2: pos = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;break;
                case 3: pos = Gravity.LEFT | Gravity.CENTER_VERTICAL;break;
                case 4: pos = Gravity.RIGHT | Gravity.CENTER_VERTICAL;break;
                case 5: pos = Gravity.CENTER | Gravity.CENTER_VERTICAL ;break;
                case 6: pos = Gravity.LEFT | Gravity.TOP;break;
                case 7: pos = Gravity.RIGHT | Gravity.TOP;break;
                case 8: pos = Gravity.CENTER_HORIZONTAL | Gravity.TOP;break;
                default:pos = Gravity.BOTTOM;break;
            }

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.gravity = pos;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The view is detached and added again with the new parameters, which is how the new
            // gravity takes effect.
            wm.removeViewImmediate(mAdmobView);
            wm.addView(mAdmobView, lp);
        }
    }
}
