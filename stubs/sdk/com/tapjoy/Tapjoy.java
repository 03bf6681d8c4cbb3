// Stand-in for Tapjoy's SDK entry point. No ad server is reached: an empty SDK key fails to
// connect, any other connects; the currency balance, and whether a video is there to serve, are the
// ad server's, set by the host.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
	private static Integer sBalance = 0;
	static boolean sVideoAvailable = true;
	private static TJVideoListener sVideoListener = null;

	public static void connect(Context pContext, String pSdkKey, Hashtable<String, ?> pFlags, TJConnectListener pListener) {
		Log.i("Tapjoy", "connect " + pSdkKey + " " + pFlags);
		// The listener is called before connect returns; the SDK answers only after reaching its
		// server.
		if (pSdkKey == null || pSdkKey.equals("")) {
			pListener.onConnectFailure();
		} else {
			pListener.onConnectSuccess();
		}
	}

	public static void onActivityStart(Activity pActivity) {
		Log.i("Tapjoy", "onActivityStart");
	}

	public static void onActivityStop(Activity pActivity) {
		Log.i("Tapjoy", "onActivityStop");
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener pListener) {
		if (sBalance == null) {
			pListener.onGetCurrencyBalanceResponseFailure("balance unavailable");
		} else {
			pListener.onGetCurrencyBalanceResponse("points", sBalance);
		}
	}

	public static void setVideoListener(TJVideoListener pListener) {
		sVideoListener = pListener;
	}

	/** The ad server's side: the user's currency balance, null while the server can't tell it. */
	public static void setCurrencyBalance(Integer pBalance) {
		sBalance = pBalance;
	}

	/** The ad server's side: whether it has a video to serve. */
	public static void setVideoAvailable(boolean pAvailable) {
		sVideoAvailable = pAvailable;
	}

	static void playVideo() {
		if (sVideoListener != null) {
			sVideoListener.onVideoStart();
			sVideoListener.onVideoComplete();
		}
	}
}
