/*
 * Buys in-app products end to end against PlayStore, a fake of Google Play's billing service. The
 * test registers a com.android.vending package and binds the store to the billing service's
 * component name. The engine then hands over the store's public key and the SKUs, and each buy
 * delivers the purchase screen's answer back to the activity. Results are read as StoreIAP lines
 * from engine(). installGooglePlay must run first, because mStore and its key come from it.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.vending.billing.PlayStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** In-app billing through Google Play, called as the engine calls it. */
public class BillingTest extends AppHost {
	/**
	 * A cancelled purchase must report result 2 with an empty sig; a completed one, PURCHASED,
	 * only result 0.
	 */
	private static final String CANCELED = "nativeSendResult StoreIAP {\"action\":\"purchase\",\"result\":2,\"info\":\"User Canceled\",\"sig\":\"\"}";
	private static final String PURCHASED = "nativeSendResult StoreIAP {\"action\":\"purchase\",\"result\":0}";

	/**
	 * Set only by installGooglePlay; it stays null in the test without Google Play, which
	 * therefore cannot use purchase().
	 */
	private PlayStore mStore;

	/** The engine hands the key and the SKUs over in pieces, then starts billing. */
	private static void engineStartsBilling(String pPublicKey) {
		ZalreNixBillingCore.startNewString("GooglePlay.PublicKey");
		// The key is split at 64 characters, so it must be longer than that or substring throws; a
		// 2048-bit RSA key from PlayStore is 392 base64 characters, giving pieces of 64 and 328.
		ZalreNixBillingCore.appendNewString(pPublicKey.substring(0, 64));
		ZalreNixBillingCore.appendNewString(pPublicKey.substring(64));
		ZalreNixBillingCore.endNewString();
		ZalreNixBillingCore.startNewString("GooglePlay.Skus");
		ZalreNixBillingCore.appendNewString("gem_pack;coin_pack");
		ZalreNixBillingCore.endNewString();
		ZalreNixBillingCore.initPayTerm(0, "", "", "", "", "", false);
		ZalreNixBillingCore.queryProducts("");
		idle();
	}

	/** The host: Google Play installed, its billing service bound to the store. */
	private void installGooglePlay() throws Exception {
		PackageInfo pPlay = new PackageInfo();
		pPlay.packageName = "com.android.vending";
		pPlay.applicationInfo = new ApplicationInfo();
		pPlay.applicationInfo.packageName = pPlay.packageName;
		pPlay.applicationInfo.nonLocalizedLabel = "Google Play Store";
		shadowOf(mActivity.getPackageManager()).installPackage(pPlay);
		mStore = new PlayStore(mActivity);
		mStore.putOnSale("gem_pack", "Gems", "100 gems", "$0.99");
		mStore.putOnSale("coin_pack", "Coins", "500 coins", "$1.99");
		shadowOf(mActivity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), mStore);
	}

	/** The engine buys; the purchase screen answers and its result reaches the activity. */
	private void purchase(String pSku) throws Exception {
		ZalreNixBillingCore.tryPurchase(pSku, "payload");
		idle();
		// The request code of the last intent sender request is returned together with the
		// screen's answer, as the system would return it to the activity.
		ShadowActivity.IntentSenderRequest pRequest = shadowOf(mActivity).getLastIntentSenderRequest();
		Instrumentation.ActivityResult pAnswer = mStore.purchaseScreen();
		shadowOf(mActivity).callOnActivityResult(pRequest.requestCode, pAnswer.getResultCode(), pAnswer.getResultData());
		idle();
	}

	/**
	 * The sublist is a view of the engine's list, so use it before more lines arrive: an
	 * ArrayList's sublist throws once the list behind it grows.
	 */
	private List<String> engineSince(int pFrom) {
		return engine().subList(pFrom, engine().size());
	}

	@Test
	public void productsAndPurchasesReachTheEngine() throws Exception {
		installGooglePlay();
		engineStartsBilling(mStore.publicKey());
		// One addProduct line per SKU, with idx 0 and 1 in the order given, then idx -1 after the
		// last.
		assertEquals(Arrays.asList(
				"nativeSendResult StoreIAP {\"action\":\"addProduct\",\"idx\":0,\"id\":\"gem_pack\",\"title\":\"Gems\",\"desc\":\"100 gems\",\"priceStr\":\"$0.99\",\"price\":0}",
				"nativeSendResult StoreIAP {\"action\":\"addProduct\",\"idx\":1,\"id\":\"coin_pack\",\"title\":\"Coins\",\"desc\":\"500 coins\",\"priceStr\":\"$1.99\",\"price\":0}",
				"nativeSendResult StoreIAP {\"action\":\"addProduct\",\"idx\":-1}"), engine());
		SharedPreferences pPrefs = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(Arrays.asList("Coins", "500 coins", "$1.99"),
				Arrays.asList(pPrefs.getString("coin_pack.title", ""), pPrefs.getString("coin_pack.desc", ""), pPrefs.getString("coin_pack.price", "")));

		// Unpaid: the user cancelled
		int pFrom = engine().size();
		// Without payNextPurchase the screen answers cancelled, which must reach the engine as
		// result 2.
		purchase("gem_pack");
		assertEquals(Arrays.asList(CANCELED), engineSince(pFrom));

		// Paid: consumed, then reported with its JSON and signature
		pFrom = engine().size();
		mStore.payNextPurchase();
		purchase("gem_pack");
		List<String> pPaid = engineSince(pFrom);
		assertEquals(3, pPaid.size());
		// The purchase JSON travels as a string inside the engine's JSON, so its own quotes appear
		// escaped.
		assertTrue(pPaid.get(0).startsWith("nativeSendResult StoreIAP {\"action\":\"iapInfo\",\"info\":\"{\\\"orderId\\\""));
		assertTrue(pPaid.get(0).contains("gem_pack"));
		assertTrue(pPaid.get(1).startsWith("nativeSendResult StoreIAP {\"action\":\"iapSig\",\"sig\":\""));
		assertEquals(PURCHASED, pPaid.get(2));
		// consumed: the same item can be bought again
		pFrom = engine().size();
		// The store hands out a buy intent only for items not owned, so reaching its screen again,
		// which cancels this time, shows the item was consumed.
		purchase("gem_pack");
		assertEquals(Arrays.asList(CANCELED), engineSince(pFrom));
	}

	@Test
	public void aPurchaseThatDoesNotVerifyIsFailedAndStaysOwned() throws Exception {
		installGooglePlay();
		// A second PlayStore makes its own key pair, so the key the engine holds cannot verify
		// mStore's signatures.
		engineStartsBilling(new PlayStore(mActivity).publicKey());
		int pFrom = engine().size();
		mStore.payNextPurchase();
		purchase("coin_pack");
		assertEquals(Arrays.asList("nativeSendResult StoreIAP {\"action\":\"purchase\",\"result\":1,\"info\":\"Signature verification failed.\",\"sig\":\"\"}"),
				engineSince(pFrom));

		// With the right key the owned item is consumed, then reported as a purchase
		engineStartsBilling(mStore.publicKey());
		pFrom = engine().size();
		// No screen answer is delivered here; idle() alone must produce these lines.
		ZalreNixBillingCore.tryPurchase("coin_pack", "payload");
		idle();
		List<String> pOwned = engineSince(pFrom);
		assertTrue(pOwned.get(0).contains("coin_pack"));
		assertEquals(PURCHASED, pOwned.get(2));
	}

	@Test
	public void withoutGooglePlayNothingIsSentAndResultsPassBy() {
		// No package is installed and no service is bound; the key is 79 characters, enough for
		// the split at 64.
		engineStartsBilling("key-without-store-0123456789012345678901234567890123456789012345678901234567890");
		ZalreNixBillingCore.tryPurchase("gem_pack", "payload");
		idle();
		shadowOf(mActivity).callOnActivityResult(4242, Activity.RESULT_OK, null);
		assertEquals(0, engine().size());
	}
}
