/*
 * Declares the operations that ZalreNixSocialKitCore forwards to a named social plugin.
 * getLoggedState is the only one returning a value, and isLogged reads it on the calling thread.
 */
package com.ZalreNix.lib;

/**
 *  Interface for social plugins
 */
public interface ZalreNixSocialKitPlugin extends ZalreNixPlugin {
	public void login();
	public void logout();
	public int getLoggedState();
	public void postStatus(String pStatus);
	
	public void sendAppRequest(String pInfo, String pMessage, String pTo);
	public void fetchAppRequests();
	public void replyAppRequest(String pInfo, String pMessage, String pRequestId);
	public void deleteAppRequest(String pRequestId);
	public void fetchPic(String pId, int pWidth, int pHeight);
}
