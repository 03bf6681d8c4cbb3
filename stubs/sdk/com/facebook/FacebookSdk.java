// Stand-in for the Facebook SDK's entry point: there is no server to set up, so it is ready at once.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	public static void sdkInitialize(Context pContext, InitializeCallback pCallback) {
		pCallback.onInitialized();
	}
}
