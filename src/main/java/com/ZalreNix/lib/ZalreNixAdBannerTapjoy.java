package com.ZalreNix.lib;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Tapjoy adapter that offers no banner; only the "DirectVideo" feature plays anything, and earned
 * points are derived from currency balance changes.
 */
public class ZalreNixAdBannerTapjoy implements ZalreNixAdBannerInterface {
	private String						mTapjoySdkKey;
	/**
	 * Last known currency balance, the baseline for computing points earned by a video; -1 until
	 * a balance is known.
	 */
	private int							mTapjoyPts = -1;
	/**
	 * Set while a video request is in flight or playing, so repeated "DirectVideo" calls are
	 * ignored until an error, failure, request without content or completion clears it.
	 */
	private boolean						mFullScreenAd = false;
	private TJPlacement					mDirectPlayPlacement;
	private TJPlacement					mOfferwallPlacement;

	public ZalreNixAdBannerTapjoy() {
		mTapjoyPts = -1;
	}
	
	@Override
	public String getType() {
		return "tapjoy";
	}

	@Override
	public void initAdBanner(String pSdkKey, String pExtra1, String pExtra2, String pKeyWords) {
		// Only the first argument is used, as the SDK key; the other three are ignored.
		mTapjoySdkKey = pSdkKey;
		Hashtable<String, String> flags = new Hashtable<String, String>();
		if (ZalreNixBuildConfig.BuildWithDebug()) {
			flags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		}
		else {
			flags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		}
		// setupTapjoy runs only after a successful connect, so the placement does not exist until
		// then.
		Tapjoy.connect(ZalreNixActivity.getInstance(), mTapjoySdkKey, flags, new TJConnectListener() {
		    @Override
		    public void onConnectSuccess() {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.d("ccLOG", "connectSuccess");
				}
				ZalreNixAdBannerTapjoy.this.setupTapjoy();
		    }

		    @Override
		    public void onConnectFailure() {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.e("ccLOG", "Tapjoy connect call failed.");
				}
		    }
		});	
		// Called right after connect is requested, without waiting for its result; onDestroy makes
		// the matching onActivityStop call.
		Tapjoy.onActivityStart(ZalreNixActivity.getInstance());
	}
	
	@Override
	public void loadAdBanner(int iPosition) {
		// no banner ad
	}

	@Override
	public void showAdBanner(boolean bShow) {
		// bShow true:showAd false:hide
	}
	
	@Override
	public void showFeature(String feature) {
		if(feature.equals("OffersWall") == true){
			// offer wall is not shown
		}
		else if(feature.equals("DirectVideo") == true){
			// Does nothing before a successful connect, because mDirectPlayPlacement is null until
			// setupTapjoy has run.
			if (mFullScreenAd == false && mDirectPlayPlacement != null) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.d("ccLOG", "showFeature ["+feature+"]");
				}
				mFullScreenAd = true;
				mDirectPlayPlacement.requestContent();
			}
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onDestroy() {
		Tapjoy.onActivityStop(ZalreNixActivity.getInstance());
	}

	public void setupTapjoy() {
		// Seeds the baseline balance so the first completed video reports only its own points.
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
			@Override
			public void onGetCurrencyBalanceResponse(String currencyName, 	int balance) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.d("ccLOG", "UserUpdatePoints.getUpdatePoints Total and Now " + balance + " " + ZalreNixAdBannerTapjoy.this.mTapjoyPts);
				}
				ZalreNixAdBannerTapjoy.this.mTapjoyPts = balance;
			}
			@Override
			public void onGetCurrencyBalanceResponseFailure(String error) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.d("ccLOG", "getCurrencyBalance error: " + error);
				}
			}
		});
		
		mDirectPlayPlacement = new TJPlacement(ZalreNixActivity.getInstance(), "video_unit", new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.i("ccLOG", "Tapjoy on request success, contentAvailable: " + placement.isContentAvailable());
				}
				// With no content, onContentReady never comes, so the in-flight flag is cleared here.
				if (!placement.isContentAvailable()) {
					ZalreNixAdBannerTapjoy.this.mFullScreenAd = false;
				}
			}

			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.i("ccLOG", "Tapjoy send event "+placement.getName()+" failed with error: " + error.message);
				}
				// Clears the in-flight flag so a later "DirectVideo" request can go through.
				ZalreNixAdBannerTapjoy.this.mFullScreenAd = false;
			}

			@Override
			public void onContentReady(TJPlacement placement) {
				// Shows the video as soon as it is ready, so requesting content effectively plays
				// it.
				ZalreNixAdBannerTapjoy.this.mDirectPlayPlacement.showContent();
			}

			@Override
			public void onContentShow(TJPlacement placement) {
			}

			@Override
			public void onContentDismiss(TJPlacement placement) {
			}

			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,	String productId) {
			}

			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request,	String itemId, int quantity) {
			}
		});
		
		Tapjoy.setVideoListener(new TJVideoListener() {
		    @Override
		    public void onVideoStart() {
		    	// video has started
		    }

		    @Override
		    public void onVideoError(int statusCode) {
				if (ZalreNixBuildConfig.BuildWithDebug()) {
					Log.i("ccLOG", "there was an error with the video: " + statusCode);
				}
				// A video error must release the flag too, or "DirectVideo" would stay blocked for
				// good.
				ZalreNixAdBannerTapjoy.this.mFullScreenAd = false;
		    }

		    @Override
		    public void onVideoComplete() {
		    	// video has finished and the user can be awarded
				Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
					@Override
					public void onGetCurrencyBalanceResponse(String currencyName, 	int balance) {
						if (ZalreNixBuildConfig.BuildWithDebug()) {
							Log.d("ccLOG", "UserUpdatePoints.getUpdatePoints Total and Now " + balance + " " + ZalreNixAdBannerTapjoy.this.mTapjoyPts);
						}
						try {
							JSONObject jObject = new JSONObject();
							jObject.put("type", "tapjoy");
							jObject.put("action", "adPoints");
							// Earned points are the new balance minus the stored one, e.g. 150
							// minus 100 reports 50. With no stored balance (its fetch failed) they
							// can't be told: the result is 0, with no points.
							boolean pKnown = ZalreNixAdBannerTapjoy.this.mTapjoyPts >= 0;
							jObject.put("result", pKnown ? 1 : 0);
							jObject.put("feature", "DirectVideo");
							jObject.put("method", "Earned");
							jObject.put("points", pKnown ? (balance - ZalreNixAdBannerTapjoy.this.mTapjoyPts) : 0);
							ZalreNixActivity.getInstance().sendNativeNotify("AdKit", jObject.toString());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						// Becomes the baseline for the next video, so awards are not counted
						// twice.
						ZalreNixAdBannerTapjoy.this.mTapjoyPts = balance;
					}
					@Override
					public void onGetCurrencyBalanceResponseFailure(String error) {
						if (ZalreNixBuildConfig.BuildWithDebug()) {
							Log.d("ccLOG", "getCurrencyBalance error: " + error);
						}
					}
				});
				// Cleared at once, before the balance query answers; a new video can start while
				// that reply is still pending.
				ZalreNixAdBannerTapjoy.this.mFullScreenAd = false;
		    }
		});
	}
}
