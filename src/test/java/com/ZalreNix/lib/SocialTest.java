/*
 * Drives Facebook login and the social core's stores through the engine's static calls. Each login
 * starts the login screen for a result. loginScreenAnswers takes that started intent and delivers
 * a result code and extras back, after which the engine's Facebook lines and the stored user info
 * are checked. AppHost clears the current access token before each test, so no login carries over
 * from another.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Facebook login and the social core, called as the engine calls them. */
public class SocialTest extends AppHost {
	private static final String LOGIN_OK = "nativeSendResult Facebook {\"action\":\"login\",\"result\":0}";

	/** The login screen's answer to the login that the app started. */
	private void loginScreenAnswers(int pResultCode, Intent pData) {
		// Robolectric removes the intent from its queue here, so each answer pairs with one
		// started login, and the later null check sees only logins started after it.
		ShadowActivity.IntentForResult pLogin = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(LoginManager.LOGIN_SCREEN, pLogin.intent.getAction());
		shadowOf(mActivity).receiveResult(pLogin.intent, pResultCode, pData);
		idle();
	}

	@Test
	public void facebookLoginReportsCancelErrorAndTheSignedInUser() {
		ZalreNixSocialCore.initSDK("facebook", "APP-ID", "SECRET");
		ZalreNixSocialCore.login("twitter"); // unknown: ignored
		idle();
		// isLogged answers with an int, 0 or 1.
		assertEquals(0, ZalreNixSocialCore.isLogged("facebook"));

		ZalreNixSocialCore.login("facebook");
		idle();
		// A cancelled screen must report result 1.
		loginScreenAnswers(Activity.RESULT_CANCELED, null);
		ZalreNixSocialCore.login("facebook");
		idle();
		// An OK result that carries an error extra still fails, as result 2.
		loginScreenAnswers(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
		ZalreNixSocialCore.login("facebook");
		idle();
		// An id and a name in the extras must give login result 0, an addUser line with isMe 1,
		// and both values stored in the facebook preferences.
		loginScreenAnswers(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001").putExtra(LoginManager.EXTRA_USER_NAME, "Ann"));
		assertEquals(1, ZalreNixSocialCore.isLogged("facebook"));
		SharedPreferences pPrefs = mActivity.getSharedPreferences("facebook", Context.MODE_PRIVATE);
		assertEquals("1001", pPrefs.getString("fb.myInfo.Id", ""));
		assertEquals("Ann", pPrefs.getString("fb.myInfo.Name", ""));

		ZalreNixSocialCore.login("facebook"); // logged in already: nothing starts
		idle();
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
		ZalreNixSocialCore.logout("facebook");
		idle();
		assertEquals(0, ZalreNixSocialCore.isLogged("facebook"));
		assertEquals(Arrays.asList("nativeSendResult Facebook {\"action\":\"login\",\"result\":1}",
				"nativeSendResult Facebook {\"action\":\"login\",\"result\":2}", LOGIN_OK,
				"nativeSendResult Facebook {\"action\":\"addUser\",\"isMe\":1,\"userId\":\"1001\",\"userName\":\"Ann\"}",
				"nativeSendResult Facebook {\"action\":\"logout\"}"), engine());
	}

	@Test
	public void facebookInitReportsATokenStillCurrent() {
		// A token that is current at init must be reported as a login, with no login screen
		// started.
		AccessToken.setCurrentAccessToken(new AccessToken("2002", "Bo"));
		ZalreNixSocialCore.initSDK("facebook", "APP-ID", "SECRET");
		idle();
		assertEquals(1, ZalreNixSocialCore.isLogged("facebook"));
		assertEquals(Arrays.asList(LOGIN_OK,
				"nativeSendResult Facebook {\"action\":\"addUser\",\"isMe\":1,\"userId\":\"2002\",\"userName\":\"Bo\"}"), engine());
	}

	@Test
	public void socialCoreKeepsStringsSuggestionsAndRemovedRequests() {
		ZalreNixSocialCore.setKeyWord("invite.title", "Join me");
		assertEquals("Join me", ZalreNixSocialCore.getCore().getString("invite.title"));
		// A missing key gives an empty string, as does any key after clearStrings.
		assertEquals("", ZalreNixSocialCore.getCore().getString("missing"));
		ZalreNixSocialCore.getCore().clearStrings();
		assertEquals("", ZalreNixSocialCore.getCore().getString("invite.title"));

		ZalreNixSocialCore.addSuggestion("ann;");
		ZalreNixSocialCore.addSuggestion("bo;");
		// Suggestions are joined as given, with no separator added: "ann;" and "bo;" make
		// "ann;bo;".
		assertEquals("ann;bo;", ZalreNixSocialCore.getCore().mSuggestions);
		ZalreNixSocialCore.clearSuggestions();
		assertEquals("", ZalreNixSocialCore.getCore().mSuggestions);

		ZalreNixSocialCore.addRemovedReq("req.1");
		ZalreNixSocialCore.addRemovedReq("req.2");
		// Removed requests come back as a list, in the order they were added.
		assertEquals(Arrays.asList("req.1", "req.2"), ZalreNixSocialCore.getCore().getRemovedReqs());
		ZalreNixSocialCore.clearRemovedReq();
		assertEquals(0, ZalreNixSocialCore.getCore().getRemovedReqs().size());
	}
}
