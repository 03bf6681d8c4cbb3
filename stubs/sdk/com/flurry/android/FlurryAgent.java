// Stand-in for Flurry's FlurryAgent. Nothing is sent to an analytics server: it keeps the
// session and the timed events that are open, and logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the Flurry SDK, which reports events and timed-event durations to its service, this stub
 * records no times and only writes to the log.
 */
public final class FlurryAgent {
	private static String sApiKey = null;
	private static final Set<String> sTimedEvents = new HashSet<>();

	public static void onStartSession(Context pContext, String pApiKey) {
		sApiKey = pApiKey;
		Log.i("FlurryAgent", "session start " + pApiKey);
	}

	public static void onEndSession(Context pContext) {
		Log.i("FlurryAgent", "session end " + sApiKey);
		sApiKey = null;
		sTimedEvents.clear();
	}

	public static void logEvent(String pEvent) {
		logEvent(pEvent, null, false);
	}

	public static void logEvent(String pEvent, Map<String, String> pParams) {
		logEvent(pEvent, pParams, false);
	}

	public static void logEvent(String pEvent, boolean pTimed) {
		logEvent(pEvent, null, pTimed);
	}

	public static void logEvent(String pEvent, Map<String, String> pParams, boolean pTimed) {
		if (pTimed) {
			sTimedEvents.add(pEvent);
		}
		Log.i("FlurryAgent", (pTimed ? "timed event " : "event ") + pEvent + (pParams == null ? "" : " " + pParams));
	}

	public static void endTimedEvent(String pEvent) {
		Log.i("FlurryAgent", (sTimedEvents.remove(pEvent) ? "end timed event " : "no open timed event ") + pEvent);
	}
}
