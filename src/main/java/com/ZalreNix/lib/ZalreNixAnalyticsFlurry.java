/*
 * Forwards analytics calls to FlurryAgent, passing the app's single activity when a session starts
 * and ends. Plain and timed events follow the same rule: an empty value logs the event by name
 * alone, and any other value is attached as one parameter named Param. traceBegin opens a timed
 * event, and traceEnd closes it by the same name.
 */
package com.ZalreNix.lib;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ZalreNixAnalyticsFlurry implements ZalreNixAnalyticsInterface {

	public ZalreNixAnalyticsFlurry() {
	}
	
	@Override
	public String getType() {
		return "flurry";
	}

	@Override
	public void startSession(String apiKey) {
		FlurryAgent.onStartSession(ZalreNixActivity.getInstance(), apiKey);
	}

	@Override
	public void endSession() {
		FlurryAgent.onEndSession(ZalreNixActivity.getInstance());
	}

	@Override
	public void logForEvent(String Keywords, String strValue) {
			if (strValue.equals("")) {
				FlurryAgent.logEvent(Keywords);
			}
			else {
				Map<String,String> Params = new HashMap<String,String>();
				Params.put("Param",strValue);		
				FlurryAgent.logEvent(Keywords,Params);
			}
	}

	@Override
	public void traceBegin(String Keywords, String strValue) {
			if (strValue.equals("")) {
				FlurryAgent.logEvent(Keywords,true);
			}
			else {
				Map<String,String> Params = new HashMap<String,String>();
				Params.put("Param",strValue);		
				FlurryAgent.logEvent(Keywords,Params,true);
			}
	}

	@Override
	public void traceEnd(String Keywords) {
		FlurryAgent.endTimedEvent(Keywords);		
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
}
