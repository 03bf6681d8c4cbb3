/*
 * Drives the library's static ad and analytics calls in the order the engine would make them, then
 * checks two records: the messages logged under the FlurryAgent, Ads and Tapjoy tags, and the
 * lines the engine received through engine(). Each test starts from the MainActivity that AppHost
 * launches afresh. Calls whose work is posted to the main thread are followed by idle() before any
 * assertion, because until then neither record holds their result.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Ads and analytics, called as the engine calls them. */
public class AdsAndAnalyticsTest extends AppHost {
	/**
	 * Keeps only each entry's message, in logging order, so assertions compare text alone and
	 * ignore level and throwable.
	 */
	private static List<String> log(String pTag) {
		List<String> pLines = new ArrayList<>();
		for (ShadowLog.LogItem pItem : ShadowLog.getLogsForTag(pTag)) {
			pLines.add(pItem.msg);
		}
		return pLines;
	}

	@Test
	public void analyticsGoToOneFlurrySession() {
		ZalreNixActivity.analyticsStartSession("flurry", "FLURRY-KEY");
		// Neither this second start with another key nor the start for an unknown name below shows
		// in the expected log: it has one session start, and the end names the first key,
		// FLURRY-KEY.
		ZalreNixActivity.analyticsStartSession("flurry", "OTHER-KEY");
		ZalreNixActivity.analyticsStartSession("nobody", "KEY");
		// An empty parameter gives a bare event line, while a non-empty one is shown as
		// {Param=...}, as with tank and hard below.
		ZalreNixActivity.analyticsLogEvent("battle.won", "");
		ZalreNixActivity.analyticsLogEvent("unit.bought", "tank");
		ZalreNixActivity.analyticsTraceBegin("level.3", "hard");
		ZalreNixActivity.analyticsTraceEnd("level.3");
		ZalreNixActivity.analyticsEndSession();
		assertEquals(Arrays.asList("session start FLURRY-KEY", "event battle.won", "event unit.bought {Param=tank}",
				"timed event level.3 {Param=hard}", "end timed event level.3", "session end FLURRY-KEY"), log("FlurryAgent"));
	}

	@Test
	public void admobBannerLoadsMovesHidesAndPauses() {
		ZalreNixAdBannerCore.loadAdBanner("admob", 0); // never initialised: dropped
		ZalreNixAdBannerCore.initAdBanner("admob", "ca-app-pub-1/2", "", "", "war,strategy");
		ZalreNixAdBannerCore.loadAdBanner("admob", 8);
		idle();
		assertEquals(Arrays.asList("loadAd ca-app-pub-1/2 keywords [war, strategy]"), log("Ads"));
		// The expected size is 320 by 50 density-independent pixels, turned into pixels and
		// rounded; at a density of 1.5, for example, that is 480 by 75.
		int pWidth = Math.round(320 * mActivity.getResources().getDisplayMetrics().density);
		int pHeight = Math.round(50 * mActivity.getResources().getDisplayMetrics().density);
		// Result 1 marks the loaded banner; the failing load in the next test reports 0 with an
		// error text instead of a size.
		assertEquals(Arrays.asList("nativeSendResult AdKit {\"type\":\"admob\",\"action\":\"adRequest\",\"result\":1,\"width\":"
				+ pWidth + ",\"height\":" + pHeight + "}"), engine());

		List<View> pPanels = ((ShadowWindowManagerImpl) Shadow.extract(mActivity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View pBanner = pPanels.get(pPanels.size() - 1);
		assertTrue(pBanner instanceof AdView);
		WindowManager.LayoutParams pParams = (WindowManager.LayoutParams) pBanner.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, pParams.type);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, pParams.gravity);

		// Hiding must give GONE rather than INVISIBLE, and each change shows only after idle().
		ZalreNixAdBannerCore.showAdBanner("admob", false);
		idle();
		assertEquals(View.GONE, pBanner.getVisibility());
		ZalreNixAdBannerCore.showAdBanner("admob", true);
		idle();
		assertEquals(View.VISIBLE, pBanner.getVisibility());

		mController.pause().resume();
		// Index 0 of the Ads log is the loadAd line asserted above, so the next two must be pause
		// and then resume.
		assertEquals(Arrays.asList("pause", "resume"), log("Ads").subList(1, 3));
	}

	@Test
	public void admobBannerWithoutUnitIdFails() {
		ZalreNixAdBannerCore.initAdBanner("admob", "", "", "", "");
		ZalreNixAdBannerCore.loadAdBanner("admob", 2);
		idle();
		assertEquals(Arrays.asList("nativeSendResult AdKit {\"type\":\"admob\",\"action\":\"adRequest\",\"result\":0,\"error\":\"AdRequest.ErrorCode:1\"}"), engine());
	}

	@Test
	public void tapjoyVideoEarnsThePointsGainedSinceTheLastCheck() {
		Tapjoy.setCurrencyBalance(100);
		ZalreNixAdBannerCore.initAdBanner("tapjoy", "SDK-KEY", "", "", "");
		idle();
		// The balance rises by 50 between init and the video, and the expected points are 150
		// minus the 100 set before init.
		Tapjoy.setCurrencyBalance(150);
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo");
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo"); // one under way: ignored
		idle();
		assertEquals(Arrays.asList("nativeSendResult AdKit {\"type\":\"tapjoy\",\"action\":\"adPoints\",\"result\":1,"
				+ "\"feature\":\"DirectVideo\",\"method\":\"Earned\",\"points\":50}"), engine());

		mController.pause().stop().destroy();
		assertEquals("onActivityStop", log("Tapjoy").get(log("Tapjoy").size() - 1));
	}

	@Test
	public void tapjoyVideoWaitsForAConnectionContentAndAStartingBalance() {
		ZalreNixAdBannerCore.initAdBanner("tapjoy", "", "", "", ""); // the connect fails
		// This request comes while no connection exists and must not reach the engine; the empty
		// check below covers it.
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo");
		idle();
		// Connected, with no balance to start from and no video to serve
		Tapjoy.setCurrencyBalance(null);
		Tapjoy.setVideoAvailable(false);
		ZalreNixAdBannerCore.initAdBanner("tapjoy", "SDK-KEY", "", "", "");
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo");
		idle();
		assertEquals(Arrays.asList(), engine());

		// The first video's points can't be told; the next one's can
		Tapjoy.setVideoAvailable(true);
		Tapjoy.setCurrencyBalance(150);
		// With no starting balance known, this video is expected to report result 0 with 0 points,
		// and its balance of 150 becomes the base for the next.
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo");
		idle();
		Tapjoy.setCurrencyBalance(180);
		// 180 minus the 150 seen before gives the 30 points, reported with result 1.
		ZalreNixAdBannerCore.showFeature("tapjoy", "DirectVideo");
		idle();
		String pEarned = "nativeSendResult AdKit {\"type\":\"tapjoy\",\"action\":\"adPoints\",";
		assertEquals(Arrays.asList(pEarned + "\"result\":0,\"feature\":\"DirectVideo\",\"method\":\"Earned\",\"points\":0}",
				pEarned + "\"result\":1,\"feature\":\"DirectVideo\",\"method\":\"Earned\",\"points\":30}"), engine());
	}
}
