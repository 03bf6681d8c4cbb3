/*
 * Keeps one process-wide instance holding keyword strings, removed request ids and a suggestions
 * string, and routes social actions to a provider looked up by type string from
 * ZalreNixComponents. Action methods such as init, login, logout, the request calls, fetchPic and
 * postStatus do not call the provider directly. Each wraps the provider and its arguments in a
 * Message and sends it to the activity's handler, so the work runs when that handler processes it.
 * A type with no provider is dropped silently. Lifecycle callbacks fan out to every registered
 * provider, and isLogged is the one query answered at once.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class ZalreNixSocialCore 
{
 /**
  * Created lazily by getCore; every static helper reaches the shared state through it.
  */
 private static ZalreNixSocialCore mInstance = null;
 /**
  * Filled by addRemovedReq and emptied by clearRemovedReq; getRemovedReqs hands out this list
  * itself, so callers see later changes.
  */
 private ArrayList<String> mRemovedReqs;
 /**
  * Written by setKeyWord and read by getString; putting an existing key replaces its value.
  */
 private HashMap<String,String> mKeyWords;
 /**
  * Built up by addSuggestion and reset to empty by clearSuggestions.
  */
 public String mSuggestions = "";
 
 private ZalreNixSocialCore()
 {
  mRemovedReqs = new ArrayList<String>();
  mKeyWords = new HashMap<String,String>();
 }
 
 /**
  * The first call creates the instance, and later calls return that same object.
  */
 public static ZalreNixSocialCore getCore()
 {
  if (mInstance == null)
  	mInstance = new ZalreNixSocialCore();
  return mInstance;
 }
 
 /**
  * May return null for a type with no provider; every caller in this class checks for null before
  * using the result.
  */
 private ZalreNixSocialInterface getSocialSDK(String pType)
 {
  return ZalreNixComponents.getInstance().getSocialObject(pType);
 }
 
 public ArrayList<String> getRemovedReqs()
 {
  return mRemovedReqs;
 }
 
 public static void setKeyWord(String pKey, String pValue)
 {
  ZalreNixSocialCore.getCore().mKeyWords.put(pKey, pValue);
 }
 
 public String getString(String pKey)
 {
 	String val = mKeyWords.get(pKey);
 	// A missing key yields an empty string, so callers never receive null.
 	if (val == null)
 		val = "";
  return val; 
 }
 
 public void clearStrings()
 {
  mKeyWords.clear(); 
 }

 public static void initSDK(String pType, String pPID, String pSecret)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	// The handler dispatches on this code; the payload carries the provider and credentials so
	// init runs when the handler processes it.
	msg.what=1025;
	msg.obj=new ZalreNixHandler.SocialInitMessage(pObj,pPID,pSecret);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 public boolean onActivityResult(int requestCode, int resultCode, Intent data) 
 {
  // The |= operator does not short-circuit, so every provider sees the result even after one has
  // handled it; for example, returns of false, true, false give true.
  boolean pResult=false;
  ArrayList<ZalreNixSocialInterface> pObjs = ZalreNixComponents.getInstance().getAllSocialObjects();
  for (int i=0;i<pObjs.size();i++)
  {
 	ZalreNixSocialInterface pObj = pObjs.get(i);
 	pResult|=pObj.handleActivityResult(requestCode, resultCode, data);
  }
  return pResult;
 }
 
 public void onSaveInstanceState(Bundle outState) 
 {
  ArrayList<ZalreNixSocialInterface> pObjs = ZalreNixComponents.getInstance().getAllSocialObjects();
  for (int i=0;i<pObjs.size();i++)
  {
 	ZalreNixSocialInterface pObj = pObjs.get(i);
 	pObj.onSaveInstanceState(outState);
  }
 }
 
 public void onPause()
 {
  ArrayList<ZalreNixSocialInterface> pObjs = ZalreNixComponents.getInstance().getAllSocialObjects();
  for (int i=0;i<pObjs.size();i++)
  {
 	ZalreNixSocialInterface pObj = pObjs.get(i);
 	pObj.onPause();
  }
 }

 public void onResume()
 {
  ArrayList<ZalreNixSocialInterface> pObjs = ZalreNixComponents.getInstance().getAllSocialObjects();
  for (int i=0;i<pObjs.size();i++)
  {
 	ZalreNixSocialInterface pObj = pObjs.get(i);
 	pObj.onResume();
  }
 }
 
 
 
 public static void login(String pType)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1026;
	msg.obj=new ZalreNixHandler.SocialLoginMessage(pObj);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 public static void logout(String pType)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1027;
	msg.obj=new ZalreNixHandler.SocialLogoutMessage(pObj);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 /**
  * Answered synchronously, unlike the queued actions: 0 when the type has no provider, otherwise
  * the provider's own state value.
  */
 public static int isLogged(String pType)
 {
  int pLogged=0;
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
	pLogged = pObj.getLoggedState();
  return pLogged;
 }

 public static void sendAppRequest(String pType, String pInfo, String pMessage, String pTo)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1028;
	msg.obj=new ZalreNixHandler.SocialSendAppRequestMessage(pObj,pInfo,pMessage, pTo);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 public static void fetchAppRequests(String pType)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1029;
	msg.obj=new ZalreNixHandler.SocialFetchAppRequestsMessage(pObj);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 public static void replyAppRequest(String pType,String pInfo, String pMessage, String pTo)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1030;
	msg.obj=new ZalreNixHandler.SocialReplyAppRequestMessage(pObj,pInfo,pMessage,pTo);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
  
 }
 
 public static void deleteAppRequest(String pType, String pId)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1031;
	msg.obj=new ZalreNixHandler.SocialDeleteAppRequestMessage(pObj,pId);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 public static void fetchPic(String pType, String pUser, int pWidth, int pHeight)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1032;
	msg.obj=new ZalreNixHandler.SocialFetchPicMessage(pObj,pUser,pWidth,pHeight);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }
 
 public static void clearRemovedReq()
 {
  ZalreNixSocialCore.getCore().mRemovedReqs.clear();
 }

 public static void addRemovedReq(String pId)
 {
  ZalreNixSocialCore.getCore().mRemovedReqs.add(pId);
 }
 
 public static void clearSuggestions()
 {
  ZalreNixSocialCore.getCore().mSuggestions="";
 }
 
 /**
  * Appends to the suggestions, which start empty.
  */
 public static void addSuggestion(String pSuggestion) {
  // Plain concatenation with no separator, so adding "a" and then "b" gives "ab".
  ZalreNixSocialCore.getCore().mSuggestions=ZalreNixSocialCore.getCore().mSuggestions+pSuggestion;
 }
 
 
 public static void postStatus(String pType)
 {
  ZalreNixSocialInterface pObj = ZalreNixSocialCore.getCore().getSocialSDK(pType);
  if (pObj != null)
  {
	Message msg = new Message();
	msg.what=1033;
	msg.obj=new ZalreNixHandler.SocialPostStatusMessage(pObj);
	ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
  }
 }

 /**
  * Needs no provider lookup, so the share is queued whatever social types are registered.
  */
 public static void nativeShare(String pText, String pImgFile, String pUrl)
 {
  Message msg = new Message();
  msg.what=1040;
  msg.obj=new ZalreNixHandler.SocialNativeShareMessage(pText, pImgFile, pUrl);
  ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
 }

}
