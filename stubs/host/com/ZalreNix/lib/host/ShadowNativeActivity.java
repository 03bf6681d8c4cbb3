// Stand-in for the host's NativeActivity, as a Robolectric shadow: there is no native code to
// load, so onCreate runs Activity's own onCreate only.
package com.ZalreNix.lib.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity mRealActivity;

	@Implementation
	protected void onCreate(Bundle pSavedInstanceState) {
		reflector(ActivityReflector.class, mRealActivity).onCreate(pSavedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle pSavedInstanceState);
	}
}
