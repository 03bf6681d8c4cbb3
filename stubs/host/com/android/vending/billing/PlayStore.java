// Stand-in for Google Play's billing service, version 3, and its store: the products that the
// host puts on sale, purchases signed with the store's own RSA key, owned items and their
// consumption. Its purchase screen answers that the user cancelled, unless the host has paid for
// the next purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {
	private final Context mContext;
	private final KeyPair mKeys;
	private final Map<String, String> mOnSale = new LinkedHashMap<>();
	/** Owned items: SKU to the purchase's JSON, its signature and its token. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<>();
	private String[] mPending = null;
	private boolean mPayNext = false;
	private int mOrders = 0;

	public PlayStore(Context pContext) throws Exception {
		mContext = pContext;
		KeyPairGenerator pGenerator = KeyPairGenerator.getInstance("RSA");
		pGenerator.initialize(2048);
		mKeys = pGenerator.generateKeyPair();
	}

	/** The store's public key, base64 X.509, as an app carries it. */
	public String publicKey() {
		return Base64.encodeToString(mKeys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	public void putOnSale(String pSku, String pTitle, String pDescription, String pPrice) throws JSONException {
		mOnSale.put(pSku, new JSONObject().put("productId", pSku).put("type", "inapp").put("title", pTitle)
				.put("description", pDescription).put("price", pPrice).toString());
	}

	/** The host's own call: the user pays for the next purchase. */
	public void payNextPurchase() {
		mPayNext = true;
	}

	/** The purchase screen's answer to the buy intent last handed out. */
	public Instrumentation.ActivityResult purchaseScreen() throws Exception {
		Intent pData = new Intent();
		boolean pPaid = mPayNext && mPending != null;
		mPayNext = false;
		if (!pPaid) {
			pData.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, pData);
		}
		String pJson = new JSONObject().put("orderId", "order." + (++mOrders)).put("packageName", mContext.getPackageName())
				.put("productId", mPending[0]).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", mPending[1]).put("purchaseToken", "token." + mOrders).toString();
		Signature pSigner = Signature.getInstance("SHA1withRSA");
		pSigner.initSign(mKeys.getPrivate());
		pSigner.update(pJson.getBytes("UTF-8"));
		String pSignature = Base64.encodeToString(pSigner.sign(), Base64.NO_WRAP);
		mOwned.put(mPending[0], new String[] {pJson, pSignature, "token." + mOrders});
		mPending = null;
		pData.putExtra("RESPONSE_CODE", 0);
		pData.putExtra("INAPP_PURCHASE_DATA", pJson);
		pData.putExtra("INAPP_DATA_SIGNATURE", pSignature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, pData);
	}

	@Override
	public int isBillingSupported(int pApiVersion, String pPackageName, String pType) {
		// Gives 0 only for version 3 with inapp, whereas Google Play also accepts later API
		// versions.
		return (pApiVersion == 3 && pType.equals("inapp")) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int pApiVersion, String pPackageName, String pType, Bundle pSkus) {
		ArrayList<String> pDetails = new ArrayList<>();
		for (String pSku : pSkus.getStringArrayList("ITEM_ID_LIST")) {
			if (mOnSale.containsKey(pSku)) {
				pDetails.add(mOnSale.get(pSku));
			}
		}
		Bundle pResult = new Bundle();
		pResult.putInt("RESPONSE_CODE", 0);
		pResult.putStringArrayList("DETAILS_LIST", pDetails);
		return pResult;
	}

	@Override
	public Bundle getBuyIntent(int pApiVersion, String pPackageName, String pSku, String pType, String pPayload) {
		Bundle pResult = new Bundle();
		if (!mOnSale.containsKey(pSku)) {
			pResult.putInt("RESPONSE_CODE", 4);
		} else if (mOwned.containsKey(pSku)) {
			pResult.putInt("RESPONSE_CODE", 7);
		} else {
			mPending = new String[] {pSku, pPayload};
			Intent pScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", pSku);
			pResult.putInt("RESPONSE_CODE", 0);
			pResult.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, pScreen, PendingIntent.FLAG_IMMUTABLE));
		}
		return pResult;
	}

	@Override
	public Bundle getPurchases(int pApiVersion, String pPackageName, String pType, String pContinuationToken) {
		ArrayList<String> pItems = new ArrayList<>(), pData = new ArrayList<>(), pSignatures = new ArrayList<>();
		for (Map.Entry<String, String[]> pOwned : mOwned.entrySet()) {
			pItems.add(pOwned.getKey());
			pData.add(pOwned.getValue()[0]);
			pSignatures.add(pOwned.getValue()[1]);
		}
		Bundle pResult = new Bundle();
		pResult.putInt("RESPONSE_CODE", 0);
		pResult.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", pItems);
		pResult.putStringArrayList("INAPP_PURCHASE_DATA_LIST", pData);
		pResult.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", pSignatures);
		return pResult;
	}

	@Override
	public int consumePurchase(int pApiVersion, String pPackageName, String pToken) {
		for (Map.Entry<String, String[]> pOwned : mOwned.entrySet()) {
			if (pOwned.getValue()[2].equals(pToken)) {
				mOwned.remove(pOwned.getKey());
				return 0;
			}
		}
		return 8;
	}
}
