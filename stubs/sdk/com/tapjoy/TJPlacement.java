// Stand-in for Tapjoy's TJPlacement. No ad server is reached: a request answers on the main
// looper, with content at once while the host has a video to serve, and showing it plays the video
// through to its end.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
	private final String mName;
	private final TJPlacementListener mListener;
	private boolean mContentAvailable = false;

	public TJPlacement(Context pContext, String pName, TJPlacementListener pListener) {
		mName = pName;
		mListener = pListener;
	}

	public String getName() {
		return mName;
	}

	public boolean isContentAvailable() {
		return mContentAvailable;
	}

	public void requestContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mContentAvailable = Tapjoy.sVideoAvailable;
				mListener.onRequestSuccess(TJPlacement.this);
				if (mContentAvailable) {
					mListener.onContentReady(TJPlacement.this);
				}
			}
		});
	}

	public void showContent() {
		mContentAvailable = false;
		mListener.onContentShow(this);
		Tapjoy.playVideo();
		mListener.onContentDismiss(this);
	}
}
