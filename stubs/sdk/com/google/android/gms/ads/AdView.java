// Stand-in for Google Mobile Ads' AdView. No ad server is reached: a request for an ad unit id
// loads a plain placeholder banner, one with an empty id fails; each answers on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId = "";
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mAdListener = new AdListener() {};

	public AdView(Context pContext) {
		super(pContext);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String pAdUnitId) {
		mAdUnitId = pAdUnitId;
	}

	public void setAdSize(AdSize pAdSize) {
		mAdSize = pAdSize;
	}

	public void setAdListener(AdListener pListener) {
		mAdListener = pListener;
	}

	public void loadAd(final AdRequest pRequest) {
		// An unset ad unit id reaches the listener as a failure; the SDK throws instead.
		Log.i("Ads", "loadAd " + mAdUnitId + " keywords " + pRequest.mKeywords);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdUnitId == null || mAdUnitId.equals("")) {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
		Log.i("Ads", "pause");
	}

	public void resume() {
		Log.i("Ads", "resume");
	}

	public void destroy() {
		Log.i("Ads", "destroy");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
	}
}
