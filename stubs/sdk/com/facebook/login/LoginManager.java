// Stand-in for the Facebook SDK's LoginManager. Sign-in is not rebuilt: login starts a login
// screen for a result, and that result decides: OK with a user id signs that user in, cancelled
// cancels, anything else is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	/** The login screen: it answers with the signed-in user's id and name, or with an error. */
	public static final String LOGIN_SCREEN = "com.facebook.login.LOGIN";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_ERROR = "error";
	public static final int REQUEST_CODE = 0xFB01;

	private static LoginManager sInstance = null;

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void registerCallback(CallbackManager pManager, final FacebookCallback<LoginResult> pCallback) {
		pManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					pCallback.onCancel();
				} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
					AccessToken pToken = new AccessToken(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_USER_NAME));
					AccessToken.setCurrentAccessToken(pToken);
					pCallback.onSuccess(new LoginResult(pToken));
				} else {
					pCallback.onError(new FacebookException(data == null ? "login failed" : data.getStringExtra(EXTRA_ERROR)));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity pActivity, Collection<String> pPermissions) {
		Intent pIntent = new Intent(LOGIN_SCREEN);
		// No check that these are read permissions; the SDK throws FacebookException for publish
		// ones.
		pIntent.putStringArrayListExtra("permissions", new ArrayList<>(pPermissions));
		pActivity.startActivityForResult(pIntent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
