/*
 * Contract for an analytics back end: a type name, session start and end, plain and timed event
 * logging, and pause and resume hooks.
 */
package com.ZalreNix.lib;

public interface ZalreNixAnalyticsInterface {
	public String getType();
	public void startSession(String apiKey);
	public void endSession();
	public void logForEvent(String Keywords, String strValue);
	public void traceBegin(String Keywords, String strValue);
	public void traceEnd(String Keywords);
	
	public void onResume();
	public void onPause();
}
