// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback that
// was registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {
	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> mCallbacks = new HashMap<>();

	public void registerCallback(int pRequestCode, Callback pCallback) {
		mCallbacks.put(pRequestCode, pCallback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback pCallback = mCallbacks.get(requestCode);
		if (pCallback == null) {
			return false;
		}
		pCallback.onActivityResult(resultCode, data);
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
