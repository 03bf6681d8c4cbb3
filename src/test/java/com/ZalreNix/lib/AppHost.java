package com.ZalreNix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ZalreNix.lib.host.ShadowZalreNixActivity;
import com.facebook.AccessToken;
import com.welvedex.GooglePlay.ALittleWar.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as Robolectric launches it, from a fresh process's state: the library's
 * singletons and the engine stand-in's record live as long as the process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected ActivityController<MainActivity> mController;
	protected MainActivity mActivity;

	@Before
	public void startApp() {
		// These singletons are static, so each would otherwise carry over from the previous test
		// into this one.
		ReflectionHelpers.setStaticField(ZalreNixComponents.class, "sInstance", null);
		ReflectionHelpers.setStaticField(ZalreNixAdBannerCore.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ZalreNixBillingCore.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ZalreNixSocialCore.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ZalreNixGameKitCore.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ZalreNixAudio.class, "mAudio", null);
		// No Facebook login carries over; a test that needs a current token sets it after this.
		AccessToken.setCurrentAccessToken(null);
		// The record is static, so it is emptied here for each test.
		ShadowZalreNixActivity.sReceived.clear();
		// setup() takes the activity through create, start and resume, so the start-up work runs
		// before each test body.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
	}

	/** Runs what was posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine received, one line a call. */
	protected static List<String> engine() {
		return ShadowZalreNixActivity.sReceived;
	}
}
