// Stand-in for the host's input method, as a Robolectric shadow: it is active while the soft
// keyboard shows, as on a device (Robolectric's own never is).
package com.ZalreNix.lib.host;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@Implements(InputMethodManager.class)
public class ShadowActiveInputMethodManager extends ShadowInputMethodManager {
	@Implementation
	@Override
	protected boolean isActive() {
		// Tied to keyboard visibility here; Android reports whether any view is served.
		return isSoftInputVisible();
	}
}
