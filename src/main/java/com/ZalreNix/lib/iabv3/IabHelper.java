/*
 * Wraps the in-app billing v3 service. startSetup binds the service and stores its interface in
 * mService, which every later call uses, so setup must finish before queries, purchases or
 * consumes. Queries and consumes are posted to a main-looper handler and report through their
 * listener. A purchase is launched from an activity and completes when that activity forwards its
 * result to handleActivityResult, matched by the stored request code and listener. Purchase data,
 * fresh or already owned, must pass verifiedPurchase before a Purchase is built, and exceptions
 * from service calls become IabResults with negative helper codes.
 */
package com.ZalreNix.lib.iabv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, version 3. Every purchase that it passes on has
 * had its signature checked against the app's public key (base64 X.509, SHA1withRSA over the
 * purchase JSON); one whose check fails is reported as a failed purchase, without the purchase.
 * Results reach the listeners on the main thread.
 */
public class IabHelper {
	/**
	 * Zero and the positive codes are the service's responses; the negative ones are the helper's
	 * own, so the two sets cannot collide.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	public static final String ITEM_TYPE_INAPP = "inapp";
	static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Both async methods post their work here, so their listener callbacks run on the main thread
	 * whatever thread called them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Null until onServiceConnected runs, and reset to null on disconnect. While it is null, calls
	 * made inside the try blocks fail and are reported as IABHELPER_REMOTE_EXCEPTION.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/** The purchase flow under way: its request code and listener. */
	private int mRequestCode;
	/**
	 * Null when no purchase flow is pending. handleActivityResult clears it, so a second result
	 * with the same request code is ignored.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context pContext, String pBase64PublicKey) {
		// The application context is kept rather than the one passed in, so binding and package
		// lookups don't rely on whichever activity created the helper.
		mContext = pContext.getApplicationContext();
		mSignatureBase64 = pBase64PublicKey;
	}

	public void enableDebugLogging(boolean pEnable) {
		mDebugLog = pEnable;
	}

	private void logDebug(String pMsg) {
		if (mDebugLog) {
			Log.d("ccLOG", "IabHelper: " + pMsg);
		}
	}

	/**
	 * Binds the billing service; each call binds it anew. The listener hears whether in-app
	 * billing is supported.
	 */
	public void startSetup(final OnIabSetupFinishedListener pListener) {
		// Unbinding any earlier connection first means a repeated setup leaves only one binding in
		// place.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName pName, IBinder pService) {
				mService = IInAppBillingService.Stub.asInterface(pService);
				IabResult pResult;
				try {
					// Example: a response of 0 gives "Setup successful."; any other code passes
					// through as the result's response, with the not-supported message.
					int pResponse = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					pResult = new IabResult(pResponse, pResponse == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing v3 is not supported.");
				} catch (Exception e) {
					pResult = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup.");
				}
				logDebug(pResult.toString());
				// ServiceConnection callbacks run on the main thread, so setup listeners hear the
				// result there.
				pListener.onIabSetupFinished(pResult);
			}

			@Override
			public void onServiceDisconnected(ComponentName pName) {
				mService = null;
			}
		};
		Intent pIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the bind reach only the store app's billing service.
		pIntent.setPackage("com.android.vending");
		// A false return means nothing was bound, so onServiceConnected never runs; the listener
		// hears code 3 at once instead.
		if (!mContext.bindService(pIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			pListener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Queries the details of the given products, when asked to, into an inventory.
	 */
	public void queryInventoryAsync(final boolean pQuerySkuDetails, final List<String> pMoreSkus, final QueryInventoryFinishedListener pListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory pInventory = new Inventory();
				IabResult pResult;
				try {
					int pResponse = BILLING_RESPONSE_RESULT_OK;
					if (pQuerySkuDetails) {
						Bundle pQuery = new Bundle();
						// The list is copied into an ArrayList for the Bundle. A null pMoreSkus
						// throws here and is reported as IABHELPER_REMOTE_EXCEPTION with an empty
						// inventory.
						pQuery.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(pMoreSkus));
						Bundle pDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, pQuery);
						// Bundle.getInt returns 0 for a missing key, so an absent RESPONSE_CODE
						// reads as success.
						pResponse = pDetails.getInt("RESPONSE_CODE");
						if (pResponse == BILLING_RESPONSE_RESULT_OK) {
							for (String pJson : pDetails.getStringArrayList("DETAILS_LIST")) {
								SkuDetails pSku = new SkuDetails(pJson);
								pInventory.mSkuMap.put(pSku.getSku(), pSku);
							}
						}
					}
					// With pQuerySkuDetails false no service call is made, and the result is
					// success with an empty inventory.
					pResult = new IabResult(pResponse, pResponse == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error querying prices of items.");
				} catch (Exception e) {
					pResult = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				logDebug(pResult.toString());
				// The listener always gets an Inventory: it may be empty, or partial when an
				// exception came after some entries were added.
				pListener.onQueryInventoryFinished(pResult, pInventory);
			}
		});
	}

	/**
	 * Asks the service for the buy intent and starts it for a result, which handleActivityResult
	 * takes. An item that is already owned is reported at once, with the owned purchase.
	 */
	public void launchPurchaseFlow(Activity pActivity, String pSku, String pItemType, int pRequestCode, OnIabPurchaseFinishedListener pListener, String pExtraData) {
		IabResult pResult;
		Purchase pPurchase = null;
		try {
			Bundle pBuy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), pSku, pItemType, pExtraData);
			int pResponse = pBuy.getInt("RESPONSE_CODE");
			if (pResponse == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pIntent = pBuy.getParcelable("BUY_INTENT");
				// The request code and listener are stored only on the success path, just before
				// the intent starts, so handleActivityResult matches only this flow.
				mRequestCode = pRequestCode;
				mPurchaseListener = pListener;
				logDebug("Launching buy intent for " + pSku);
				// Returns without calling the listener; the outcome arrives later through
				// handleActivityResult.
				pActivity.startIntentSenderForResult(pIntent.getIntentSender(), pRequestCode, new Intent(), 0, 0, 0);
				return;
			}
			pResult = new IabResult(pResponse, "Unable to buy item " + pSku + ".");
			// For an owned item (7) the owned purchase is looked up and verified, so the caller
			// gets it back even though the result keeps code 7, not success.
			if (pResponse == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				pPurchase = ownedPurchase(pItemType, pSku);
				if (pPurchase == null) {
					pResult = new IabResult(IABHELPER_VERIFICATION_FAILED, "The owned purchase of " + pSku + " did not verify.");
				}
			}
		} catch (Exception e) {
			pResult = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send the buy intent.");
		}
		logDebug(pResult.toString());
		pListener.onIabPurchaseFinished(pResult, pPurchase);
	}

	/**
	 * Takes the buy intent's result. Returns false for a result that is not the purchase flow's.
	 */
	public boolean handleActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		// A different request code, or no pending flow, returns false so the caller can pass the
		// result on elsewhere.
		if (pRequestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener pListener = mPurchaseListener;
		// Cleared before the callback, so the same flow cannot be reported twice.
		mPurchaseListener = null;
		IabResult pResult;
		Purchase pPurchase = null;
		if (pResultCode == Activity.RESULT_CANCELED) {
			pResult = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (pData == null) {
			pResult = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in the purchase result.");
		} else {
			// A missing RESPONSE_CODE extra defaults to OK, leaving the result code to decide.
			int pResponse = pData.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			if (pResultCode != Activity.RESULT_OK || pResponse != BILLING_RESPONSE_RESULT_OK) {
				// Example: RESULT_OK with response 1 reports 1. A result code that is neither OK
				// nor canceled, with response 0, reports IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
				pResult = new IabResult(pResponse != BILLING_RESPONSE_RESULT_OK ? pResponse : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
			} else {
				// A missing data or signature extra makes verifiedPurchase return null, so that
				// case is reported as a verification failure.
				pPurchase = verifiedPurchase(pData.getStringExtra("INAPP_PURCHASE_DATA"), pData.getStringExtra("INAPP_DATA_SIGNATURE"));
				pResult = (pPurchase == null) ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.")
						: new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
			}
		}
		logDebug(pResult.toString());
		pListener.onIabPurchaseFinished(pResult, pPurchase);
		return true;
	}

	public void consumeAsync(final Purchase pPurchase, final OnConsumeFinishedListener pListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IabResult pResult;
				try {
					// mToken comes from the purchase JSON's token field, or from purchaseToken
					// when token is absent.
					int pResponse = mService.consumePurchase(API_VERSION, mContext.getPackageName(), pPurchase.mToken);
					pResult = new IabResult(pResponse, (pResponse == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + pPurchase.mSku + ".");
				} catch (Exception e) {
					pResult = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				logDebug(pResult.toString());
				pListener.onConsumeFinished(pPurchase, pResult);
			}
		});
	}

	/**
	 * The owned purchase of a SKU, or null when the service lists none that verifies.
	 */
	private Purchase ownedPurchase(String pItemType, String pSku) throws Exception {
		Bundle pOwned = mService.getPurchases(API_VERSION, mContext.getPackageName(), pItemType, null);
		ArrayList<String> pItems = pOwned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		// indexOf finds the first listing of the SKU. The same index then picks its data and
		// signature from the two parallel lists.
		int i = (pItems == null) ? -1 : pItems.indexOf(pSku);
		if (i < 0) {
			return null;
		}
		// If either parallel list is missing, the exception goes back to launchPurchaseFlow's
		// catch and is reported as IABHELPER_REMOTE_EXCEPTION.
		return verifiedPurchase(pOwned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(i), pOwned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(i));
	}

	/**
	 * The purchase, when its signature verifies against the public key; null otherwise.
	 */
	private Purchase verifiedPurchase(String pJson, String pSignature) {
		try {
			// The key is decoded and rebuilt on every check. Any failure in decoding, key parsing
			// or verifying lands in the catch and yields null.
			PublicKey pKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature pVerifier = Signature.getInstance("SHA1withRSA");
			pVerifier.initVerify(pKey);
			// The verified bytes are the JSON string's exact UTF-8 bytes, so it must be the text
			// the store signed, not a reparsed or reformatted copy.
			pVerifier.update(pJson.getBytes("UTF-8"));
			if (pVerifier.verify(Base64.decode(pSignature, Base64.DEFAULT))) {
				// Purchase's constructor can throw JSONException, which also ends in the catch and
				// a null return.
				return new Purchase(pJson, pSignature);
			}
		} catch (Exception e) {
			logDebug("Signature check failed: " + e);
		}
		logDebug("Signature does not verify: " + pJson);
		return null;
	}
}
