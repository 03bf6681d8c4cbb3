// Stand-in for Google Mobile Ads' AdSize: a size in dp, turned into pixels by the display density.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mWidth;
	private final int mHeight;

	public AdSize(int pWidth, int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidthInPixels(Context pContext) {
		// A width of -1 gives a negative size here; the SDK reads it as full width.
		return Math.round(mWidth * pContext.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context pContext) {
		return Math.round(mHeight * pContext.getResources().getDisplayMetrics().density);
	}
}
