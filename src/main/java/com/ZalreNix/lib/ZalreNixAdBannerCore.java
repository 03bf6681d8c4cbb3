/*
 * Keeps one banner per ad type in a lazily created singleton and passes calls to it through the
 * activity's handler. initAdBanner gets the type's implementation from ZalreNixComponents, records
 * it and posts the init. Load, show and feature calls look up the type and are dropped when it was
 * never initialised. These arrive as messages, so each banner method runs later, in posting order,
 * not inside the call. Lifecycle calls from the activity go straight to every recorded banner.
 */
package com.ZalreNix.lib;

import android.os.Message;

import java.util.HashMap;

public class ZalreNixAdBannerCore {
	private static ZalreNixAdBannerCore mInstance = null;

	private ZalreNixAdBannerCore() {}

	public static ZalreNixAdBannerCore getCore() {
		if (mInstance == null) {
			mInstance = new ZalreNixAdBannerCore();
		}
		return mInstance;
	}

	/**
	 * A second initAdBanner for the same type replaces the entry with whatever getAdBanner returns
	 * this time.
	 */
	private HashMap<String, ZalreNixAdBannerInterface> mAdBanners = new HashMap<>();

	public static void initAdBanner(String pAdType, String pPid, String pExtra1, String pExtra2, String pKeyWords) {
		ZalreNixAdBannerInterface pBanner = ZalreNixComponents.getInstance().getAdBanner(pAdType);
		if (pBanner != null) {
			ZalreNixAdBannerCore.getCore().mAdBanners.put(pAdType, pBanner );
			Message msg = new Message();
			msg.what = 513;
			msg.obj = new ZalreNixHandler.InitAdBannerMessage(pBanner, pPid, pExtra1, pExtra2, pKeyWords);
			// The init runs when the handler processes the message, so it follows the map entry
			// and comes before any load posted later.
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
	}

	public static void loadAdBanner(String pAdType, int pPos) {
		ZalreNixAdBannerInterface pBanner = ZalreNixAdBannerCore.getCore().mAdBanners.get(pAdType);
		if (pBanner != null) {
			Message msg = new Message();
			msg.what = 514;
			msg.obj = new ZalreNixHandler.LoadAdBannerMessage(pBanner, pPos);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
	}

	public static void showAdBanner(String pAdType, boolean pShow) {
		ZalreNixAdBannerInterface pBanner = ZalreNixAdBannerCore.getCore().mAdBanners.get(pAdType);
		if (pBanner != null) {
			Message msg = new Message();
			msg.what = 515;
			msg.obj = new ZalreNixHandler.ShowAdBannerMessage(pBanner, pShow);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
	}
	
	public static void showFeature(String pAdType, String pFeature) {
		ZalreNixAdBannerInterface pBanner = ZalreNixAdBannerCore.getCore().mAdBanners.get(pAdType);
		if (pBanner != null) {
			Message msg = new Message();
			msg.what = 516;
			msg.obj = new ZalreNixHandler.ShowAdFeatureMessage(pBanner, pFeature);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
	}

	public void onPause() {
		for (String m:mAdBanners.keySet()) {
			ZalreNixAdBannerInterface val = mAdBanners.get(m);
			val.onPause();
		}
	}

	public void onResume() {
		for (String m:mAdBanners.keySet()) {
			ZalreNixAdBannerInterface val = mAdBanners.get(m);
			val.onResume();
		}
	}

	/**
	 * Entries stay in the map after destroy, so later calls by type still reach the same objects.
	 */
	public void onDestroy() {
		for (String m:mAdBanners.keySet()) {
			ZalreNixAdBannerInterface val = mAdBanners.get(m);
			val.onDestroy();
		}
	}
}
