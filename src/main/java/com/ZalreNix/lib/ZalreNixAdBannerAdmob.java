/*
 * Shows one AdMob banner as a panel window over the activity and reports each load result to
 * native code as JSON. initAdBanner stores the unit id and keywords, and must come first because
 * loadAdBanner reads both. loadAdBanner creates the view on first use, adds it at the bottom and
 * requests an ad. A successful load moves the panel to the stored position and reports its pixel
 * size, while a failure reports the error code. showAdBanner needs the view, so it must follow
 * loadAdBanner.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public class ZalreNixAdBannerAdmob implements ZalreNixAdBannerInterface {
	private String mPID;
	private String mKeyWords;
	private AdView mAdmobView = null;
	/**
	 * Position index from 0 to 8 that setBannerPos maps to gravity; any other value keeps plain
	 * Gravity.BOTTOM.
	 */
	private int mAdBannerPos = 0;

	@Override
	public String getType() {
		return "admob";
	}

	@Override
	public void initAdBanner(String pPid, String pExtra1, String pExtra2, String pKeyWords) {
		mPID = pPid;
		mKeyWords = pKeyWords;
		Log.d("ccLOG", "admob init "+pPid+" "+pKeyWords);
	}

	@Override
	public void loadAdBanner(int pPos) {
		mAdBannerPos = pPos;
		// The view is created and added only once; later calls only send a new request, so a new
		// position takes effect when that request loads.
		if (mAdmobView == null) {
			mAdmobView = new AdView(ZalreNixActivity.getInstance());
			mAdmobView.setAdUnitId(mPID);
			mAdmobView.setAdSize(AdSize.BANNER);
			mAdmobView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {}

				@Override
				public void onAdFailedToLoad(int error) {
					adDidFailed("AdRequest.ErrorCode:"+error);
				}

				@Override
				public void onAdLeftApplication() {}

				@Override
				public void onAdOpened() {}

				@Override
				public void onAdLoaded() {
					adDidOkay();
				}
			});
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			// Not focusable, so the panel does not take key input from the activity window.
			lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.gravity = Gravity.BOTTOM;
			WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
			wm.addView(mAdmobView, lp);
		}
		AdRequest.Builder pBuilder = new AdRequest.Builder();
		// Keywords are split on commas without trimming, so "war, games" adds "war" and " games";
		// an empty string adds none.
		if (!mKeyWords.equals("")) {
			String[] tmp = mKeyWords.split(",");
			for (int i=0; i<tmp.length; i++) {
				pBuilder.addKeyword(tmp[i]);
			}
		}
		mAdmobView.loadAd(pBuilder.build());
	}

	@Override
	public void showAdBanner(boolean pShow) {
		if (pShow) {
			mAdmobView.setVisibility(View.VISIBLE);
		} else {
			mAdmobView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showFeature(String pFeature) {}

	@Override
	public void onPause() {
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
	
	/**
	 * Returns the fixed banner size in pixels for this activity, or 0 by 0 before any view exists;
	 * the view itself is not measured.
	 */
	public Point getAdBannerSize() {
		if (mAdmobView != null) {
			return new Point(AdSize.BANNER.getWidthInPixels(ZalreNixActivity.getInstance()), AdSize.BANNER.getHeightInPixels(ZalreNixActivity.getInstance()));
		}
		return new Point(0,0);
	}

	public void adDidOkay() {
		Point pt = getAdBannerSize();
		// The view is moved before the size is reported, so native code hears of the banner once
		// it is in place.
		setBannerPos();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "admob");
			jsonObject.put("action", "adRequest");
			jsonObject.put("result", 1);
			jsonObject.put("width", pt.x);
			jsonObject.put("height", pt.y);
			ZalreNixActivity.getInstance().sendNativeNotify("AdKit",jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void adDidFailed(String pError) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "admob");
			jsonObject.put("action", "adRequest");
			jsonObject.put("result", 0);
			jsonObject.put("error", pError);
			ZalreNixActivity.getInstance().sendNativeNotify("AdKit",jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: position 7 gives RIGHT|TOP. The view is removed and added again with new parameters
	 * to apply the gravity, and this happens on every successful load, refreshes included.
	 */
	public void setBannerPos() {
		if (mAdmobView != null) {
			int gravity = Gravity.BOTTOM;
			switch (mAdBannerPos) {
				case 0: gravity = Gravity.LEFT | Gravity.BOTTOM; break;
				case 1: gravity = Gravity.RIGHT | Gravity.BOTTOM; break;
				case 2: gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; break;

				case 3: gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; break;
				case 4: gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; break;
				case 5: gravity = Gravity.CENTER; break;

				case 6: gravity = Gravity.LEFT | Gravity.TOP; break;
				case 7: gravity = Gravity.RIGHT | Gravity.TOP; break;
				case 8: gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; break;
				default: break;
			}
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.gravity = gravity;
			WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
			wm.removeViewImmediate(mAdmobView);
			wm.addView(mAdmobView, lp);
		}
	}
}
