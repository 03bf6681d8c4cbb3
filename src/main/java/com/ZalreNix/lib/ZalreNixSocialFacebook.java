/*
 * Implements the social provider contract on the Facebook SDK, covering login, logout and fetching
 * the current user's id and name. init starts the SDK and registers a login callback that reports
 * result 0, 1 or 2 for success, cancel or error as a JSON "Facebook" native notification. Login
 * results reach that callback only through handleActivityResult, so the activity's
 * onActivityResult must be routed here via the core. The mIsLogged flag is shared by the
 * callbacks, login, logout and getLoggedState, and fetchMe runs after each successful login.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ZalreNixSocialFacebook implements ZalreNixSocialInterface 
{
 public static final int mTypeValue = 1;
 
 /**
  * init replaces this instance, and the manager registered with LoginManager there is the one
  * handleActivityResult feeds.
  */
 private CallbackManager callbackManager = CallbackManager.Factory.create();
 
 /**
  * Set true when init finds a current token or when login succeeds; only logout clears it.
  */
 private boolean mIsLogged;
 
 public ZalreNixSocialFacebook()
 {
  mIsLogged = false;
 }

 @Override
 public String getType() {
	return "facebook";
 }

 @Override
 public void init(String pPID, String pSecret)
 {
  // The callback runs after SDK setup. A cached current token counts as already logged in, so the
  // login notification and profile fetch happen without any user action.
  FacebookSdk.sdkInitialize(ZalreNixActivity.getInstance().getApplicationContext(), new FacebookSdk.InitializeCallback() 
  {
   @Override
   public void onInitialized() 
   {
	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    if (accessToken != null) 
    {
  	 mIsLogged = true;
  	 try
  	 {
	  JSONObject jsonObject = new JSONObject();
	  jsonObject.put("action","login");
	  // Result 0 is also what onSuccess sends; onCancel sends 1 and onError sends 2.
	  jsonObject.put("result", 0 );
	  ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
  	 }
  	 catch (Exception e)
  	 {
	  e.printStackTrace();
  	 }
  	 // Reports id and name as a separate "addUser" notification once the Graph request completes.
  	 fetchMe();
    }
   }
  });

  // FACEBOOK LOGIN
  callbackManager = CallbackManager.Factory.create();

  LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() 
  {
	@Override
	public void onSuccess(LoginResult loginResult) 
	{
	 mIsLogged = true;
	 try
	 {
	  JSONObject jsonObject = new JSONObject();
	  jsonObject.put("action","login");
	  jsonObject.put("result", 0 );
	  ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
	 }
	 catch (Exception e)
	 {
	  e.printStackTrace();
	 }
	 fetchMe();
	}

    @Override
	public void onCancel() 
    {
	 try
	 {
	  JSONObject jsonObject = new JSONObject();
	  jsonObject.put("action","login");
	  jsonObject.put("result", 1 );
	  ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
	 }
	 catch (Exception e)
	 {
	  e.printStackTrace();
	 }
	}

	@Override
    public void onError(FacebookException exception) 
	{
	 try
	 {
	  JSONObject jsonObject = new JSONObject();
	  jsonObject.put("action","login");
	  jsonObject.put("result", 2 );
	  ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
	 }
	 catch (Exception e)
	 {
	  e.printStackTrace();
	 }
	}
  });
 }
 
 public void destroy()
 {
	
 }

 @Override
 public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
 {
  callbackManager.onActivityResult(requestCode, resultCode, data);
  // Always returns false, so this provider never turns the core's combined result true.
  return false;
 }

 public void onSaveInstanceState(Bundle outState)
 {
  
 }
 
 public void onPause()
 {
  
 }

 public void onResume()
 {
  
 }

 public void login()
 {
  // When already logged in, nothing is started and no notification is sent.
  if (!mIsLogged)
  {
	List<String> permissionNeeds = Arrays.asList("public_profile");
	// The outcome arrives later through the callback registered in init, not as a return value
	// here.
	LoginManager.getInstance().logInWithReadPermissions(ZalreNixActivity.getInstance(), permissionNeeds);
  }
 }

 public void logout()
 {
  // Does nothing when not logged in, so repeated calls send only one "logout" notification.
  if (mIsLogged)
  {
   LoginManager.getInstance().logOut();
   mIsLogged = false;
   
   try
   {
	JSONObject jsonObject = new JSONObject();
	jsonObject.put("action","logout");
	ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
   }
   catch (Exception e)
   {
	e.printStackTrace();
   }
  }
 }
 
 public int getLoggedState()
 {
  // Maps the flag to 1 for logged in and 0 otherwise, the value the core's isLogged returns.
  return mIsLogged?1:0;
 }

 public void fetchFriends()
 {

 }

 public void fetchMe()
 {
  //FETCH USERID AND USERNAME
  AccessToken accessToken = AccessToken.getCurrentAccessToken();
  // Without a current token no request is made and no "addUser" notification is sent.
  if (accessToken != null)
  {
   GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() 
   {
	@Override
	public void onCompleted(JSONObject me, GraphResponse response) 
	{
	 // the request failed, there is no user data
	 if (me == null)
	  return;

	 try
	 {
	  JSONObject jsonObject = new JSONObject();
	  jsonObject.put("action","addUser");
	  jsonObject.put("isMe", 1);
	  // optString gives an empty string when a field is absent, so the notification still carries
	  // both keys.
	  jsonObject.put("userId", me.optString("id"));
	  jsonObject.put("userName",me.optString("name"));
	  ZalreNixActivity.getInstance().sendNativeNotify("Facebook",jsonObject.toString());
	 }
	 catch (Exception e)
	 {
	  e.printStackTrace();
	 }

	 SharedPreferences sp = ZalreNixActivity.getInstance().getSharedPreferences("facebook", Context.MODE_PRIVATE);
	 SharedPreferences.Editor editor = sp.edit();
	 editor.putString("fb.myInfo.Id", me.optString("id"));
	 editor.putString("fb.myInfo.Name", me.optString("name"));
	 // commit writes the preferences synchronously, before the debug logging below.
	 editor.commit();

	 // Logs the saved id and name only in debug builds.
	 if (ZalreNixBuildConfig.BuildWithDebug())
	 {
	  Log.d("ccLOG", "Save UserInfo ["+me.optString("id")+"] ["+me.optString("name")+"]");
	  Log.d("ccLOG", me.optString("id")+" "+me.optString("name"));
	 }
   }
  });
  Bundle parameters = new Bundle();
  // Picture is requested too, but only id and name are read from the response.
  parameters.putString("fields", "id,name,picture");
  request.setParameters(parameters);
  // Sent in the background; onCompleted above runs once the response arrives.
  GraphRequest.executeBatchAsync(request);
 }
 }

 public void sendAppRequest(String pInfo, String pMessage, String pTo)
 {

 }

 public void fetchAppRequests()
 {

 }
 
 public void replyAppRequest(String pInfo, String pMessage, String pTo)
 {

 }

 public void deleteAppRequest(String pID)
 {

 }

 public void fetchPic(String pUser, int pWidth, int pHeight) 
 {
  
 }

 public void postStatus()
 {

 }
 
}
