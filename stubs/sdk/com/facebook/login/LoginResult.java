// Stand-in for the Facebook SDK's LoginResult: the token of a login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken mAccessToken;

	public LoginResult(AccessToken pAccessToken) {
		mAccessToken = pAccessToken;
	}
}
