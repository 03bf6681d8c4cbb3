/*
 * Contract that each social provider implements so the core can look it up by type, forward
 * activity results and lifecycle calls to it, and run the actions queued through the handler on
 * it.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;

public interface ZalreNixSocialInterface 
{
 public String getType();
 
 public void init(String pPID, String pSecret);
 
 public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
 
 public void onSaveInstanceState(Bundle outState);

 public void onPause();

 public void onResume();
 
 public void destroy();
 
 public void login();
 
 public void logout();
 
 /**
  * Read synchronously by the core's isLogged, which uses 0 when no provider exists.
  */
 public int getLoggedState();
 
 public void sendAppRequest(String pInfo, String pMessage, String pTo);
 
 public void fetchAppRequests();

 public void replyAppRequest(String pInfo, String pMessage, String pTo);

 public void deleteAppRequest(String pID);
 
 public void fetchPic(String pUser, int pWidth, int pHeight);
 
 public void postStatus();
}
