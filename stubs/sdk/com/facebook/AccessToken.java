// Stand-in for the Facebook SDK's AccessToken: the signed-in user, current until logout.
package com.facebook;

public final class AccessToken {
	private static AccessToken sCurrent = null;

	final String mUserId;
	final String mUserName;

	public AccessToken(String pUserId, String pUserName) {
		mUserId = pUserId;
		mUserName = pUserName;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken pToken) {
		// Kept in memory only; the SDK also caches the current token across restarts.
		sCurrent = pToken;
	}
}
