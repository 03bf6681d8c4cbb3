// Stand-in for the native game, libALittleWar, as a Robolectric shadow of ZalreNixActivity's two
// native callbacks: it records every call that the engine receives, in order, and prints it.
package com.ZalreNix.lib.host;

import com.ZalreNix.lib.ZalreNixActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalreNixActivity.class)
public class ShadowZalreNixActivity extends ShadowNativeActivity {
	/** What the engine received, one line a call. */
	public static final List<String> sReceived = new ArrayList<>();

	@Implementation
	protected static void nativeSendResult(String pClazz, String pInfo) {
		receive("nativeSendResult " + pClazz + " " + pInfo);
	}

	@Implementation
	protected static void nativeEditDidEnd(String pValue, boolean pDone) {
		receive("nativeEditDidEnd " + pValue + " " + pDone);
	}

	private static void receive(String pLine) {
		sReceived.add(pLine);
		System.out.println("engine <- " + pLine);
	}
}
