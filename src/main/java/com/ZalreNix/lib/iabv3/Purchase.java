package com.ZalreNix.lib.iabv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON, as signed, and the signature.
 */
public class Purchase {
	final String mSku;
	final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String pJson, String pSignature) throws JSONException {
		JSONObject o = new JSONObject(pJson);
		mSku = o.optString("productId");
		// "token" is read first, with "purchaseToken" as the fallback; when both are absent the
		// token is "".
		mToken = o.optString("token", o.optString("purchaseToken"));
		// Kept verbatim, because the signature covers these exact bytes.
		mOriginalJson = pJson;
		mSignature = pSignature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
