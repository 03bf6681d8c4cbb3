// Stand-in for the Facebook SDK's GraphRequest. No Graph API server is reached: the me request
// answers, on the main looper, the id and name of the token's user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken pToken, GraphJSONObjectCallback pCallback) {
		mToken = pToken;
		mCallback = pCallback;
	}

	public static GraphRequest newMeRequest(AccessToken pToken, GraphJSONObjectCallback pCallback) {
		return new GraphRequest(pToken, pCallback);
	}

	public void setParameters(Bundle pParameters) {
		// Stored but never read: the reply is always id and name, whatever fields are asked for.
		mParameters = pParameters;
	}

	public static void executeBatchAsync(final GraphRequest... pRequests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (GraphRequest pRequest : pRequests) {
					pRequest.mCallback.onCompleted(pRequest.me(), new GraphResponse());
				}
			}
		});
	}

	private JSONObject me() {
		try {
			return new JSONObject().put("id", mToken.mUserId).put("name", mToken.mUserName);
		} catch (JSONException e) {
			return null;
		}
	}
}
