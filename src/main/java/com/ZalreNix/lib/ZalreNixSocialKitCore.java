/*
 * Groups the social-network commands behind static methods. Each command looks up a plugin
 * registered under the given name in the "SocialKit" component group. When no plugin is found it
 * returns silently; otherwise the plugin call is handed to the activity's runOnUiThread. A single
 * private instance also holds state filled in through static setters: a keyword-to-string map read
 * by getString, a list of removed request ids, and an accumulated suggestions string. nativeShare
 * does not use plugins; it builds an Android send intent and first copies any image into the app's
 * external files directory.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that wraps commands for the social plugin realated ZalreNixSdk extensions,
 * i.e. getters, setaers etc.
*/
public class ZalreNixSocialKitCore {
   /**
    * Eagerly created sole instance; every static method reads and writes state through it.
    */
   private static final ZalreNixSocialKitCore mInstance = new ZalreNixSocialKitCore();
   
   /**
    * Request ids added through addRemovedReq, emptied by clearRemovedReq and exposed live, not as
    * a copy, by getRemovedReqs.
    */
   private ArrayList<String> mRemovedReqs = new ArrayList<String>();
   /**
    * Ids are appended with no separator, so adding "a" then "b" yields "ab".
    */
   private String mSuggestions = "";
   /**
    * Setting an existing key replaces its value, since HashMap.put overwrites.
    */
   private HashMap<String, String> mKeyWords = new HashMap<String, String>();
   
   /**
    * Private so that mInstance stays the only instance.
    */
   private ZalreNixSocialKitCore() { };
   
   public ArrayList<String> getRemovedReqs() { return mRemovedReqs; }
   
   public static void setKeyWord(String pKey, String pValue) {
		mInstance.mKeyWords.put(pKey, pValue);
   }
   
   /**
    * A missing key returns an empty string instead of null, so callers cannot tell an absent key
    * from one set to "".
    */
   public String getString(String pKey) {
		String lVal = mInstance.mKeyWords.get(pKey);
		if (lVal == null) return "";
		else              return lVal;
   }
   
   public void clearStrings() {
		mInstance.mKeyWords.clear();
  }
   
   /**
    *  Init a specific social plugin
    *  @keywords init
    */
   public static void initPlugin(String pName, final String pParams) {
	    // getComponent returns a generic component, so it is cast to the social plugin interface
	    // here.
	    final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
		// An unknown plugin name makes the command a no-op with no error reported.
		if (pPlugin == null) return;
		// The plugin call is posted to the UI thread instead of being made on the calling thread;
		// pParams is final so the anonymous Runnable can capture it.
		ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
			@Override public void run () {
				pPlugin.initPlugin(pParams);
			}
		});
   }
   
   /**
    *  Login with a specific social network
    *  @keywords init
    */
   public static void login(String pName) {	   
		final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
		if (pPlugin == null) return;
		ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
			@Override public void run () {
				pPlugin.login();
			}
		});
   }
   
   /**
    *  logout from a specific social network
    *  @keywords exit
    */
   public static void logout(String pName) {
		final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
		if (pPlugin == null) return;
		ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
			@Override public void run () {
				pPlugin.logout();
			}
		});
   }

   /**
    *  Get logged state from a specific social network
    *  @keywords query, logged
    */
   public static int isLogged(String pName) {
		final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
		// Unlike the other commands, this is read on the calling thread so that a value can be
		// returned; 0 is also returned when no plugin has the name.
		if (pPlugin != null) return pPlugin.getLoggedState();
		else                 return 0;
   }	
   
   /**
   * Post request from specific social network
   * @keywords post, request, sdk
   */
  public static void sendAppRequest(String pName, final String pInfo, final String pMessage, final String pTo) {
	 // The same lookup-then-post pattern as initPlugin; the info, message and recipient strings
	 // reach the plugin unchanged.
	 final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
	 if (pPlugin == null) return;
	 ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
		@Override public void run () {
			pPlugin.sendAppRequest(pInfo, pMessage, pTo);
		}
	});
  }

   /**
   * Fetch request from specific social network
   * @keywords post, request, sdk
   */
  public static void fetchAppRequests(String pName) {
	 final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
	 if (pPlugin == null) return;
	 ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
		@Override public void run () {
			pPlugin.fetchAppRequests();
		}
	});
  }
  
  /**
   * replyAppRequest
   * @keywords social, request, sdk
   */
  public static void replyAppRequest(String pName, final String pInfo, final String pMessage, final String pRequestId) {
	  final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
	  if (pPlugin == null) return;
	  ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
		@Override public void run() {
			pPlugin.replyAppRequest(pInfo, pMessage, pRequestId);
		}
	});
  }
  
  /**
   * deleteAppRequest
   * @keywords social, request, sdk
   */
  public static void deleteAppRequest(String pName, final String pRequestId) {
	  final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
	  if (pPlugin == null) return;
	  ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
		@Override public void run() {
			pPlugin.deleteAppRequest(pRequestId);
		}
	});
  }

	/**
	* Download picture asyncron
	*/
	public static void fetchPic(String pName, final String pId, final int pWidth, final int pHeight) {
	// The width and height are passed through unchecked, so any range rules belong to the plugin.
	final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
	if (pPlugin == null) return;
	ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
	@Override public void run () {
		pPlugin.fetchPic(pId, pWidth, pHeight);
	}
	});
	}

   
    
	public static void clearRemovedReq() {
		mInstance.mRemovedReqs.clear();
	}
   
	public static void addRemovedReq(String pId) {
		mInstance.mRemovedReqs.add(pId);
	}
   
	public static void clearSuggestions() {
		mInstance.mSuggestions = "";
	}
	
	/**
	 * Concatenates onto the existing string; clearSuggestions resets it to "".
	 */
	public static void addSuggestion(String pId) {
		mInstance.mSuggestions += pId;
	}
	
	/**
	* Post status on specific social network
	* @keywords post, status, sdk
	*/
   public static void postStatus(String pName, final String pStatus)  {
		final ZalreNixSocialKitPlugin pPlugin = (ZalreNixSocialKitPlugin)ZalreNixComponents.getInstance().getComponent("SocialKit", pName);
		if (pPlugin == null) return;
		ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
			@Override public void run () {
				pPlugin.postStatus(pStatus);
			}
		});
   }
   
   /**
	* Shows the android share gui
	* @keywords share
	*/
   public static void nativeShare(final String pText, final String pImgFile, String pSpare)  {
		// Intents are built and the chooser is started on the UI thread.
		ZalreNixActivity.getInstance().runOnUiThread (new Runnable () {
			@Override public void run () {
				
				Intent lShare = new Intent(android.content.Intent.ACTION_SEND);
				
				 if(pImgFile.equals("")) {
					 lShare.setType("text/*");
				 }
				 else {
					 lShare.setType("image/*");
				 }
				 // The subject is always blank; only the text and the optional image carry
				 // content.
				 lShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				 lShare.putExtra(android.content.Intent.EXTRA_TEXT, pText);
				 
				 if(!pImgFile.equals("")) {
					 try {
						 
						 // The source file is copied rather than shared in place, so the shared
						 // URI points into the app's own external files directory.
						 InputStream lIn = new FileInputStream(new File(pImgFile));
						 
						 
						 
						 File lDir = ZalreNixActivity.getInstance().getExternalFilesDir(null);
							
						 // A fixed file name, so each share overwrites the previous copy.
						 File lFile = new File(lDir, "shared.png");
						 
						 OutputStream lOut = new FileOutputStream(lFile.getAbsolutePath());
						 
						 // Transfer bytes from lIn to lOut
						 byte[] buf = new byte[1024];
						 int len;
						 // read returns -1 at end of stream, which ends the loop; each chunk is at
						 // most 1024 bytes.
						 while ((len = lIn.read(buf)) > 0) {							
							 lOut.write(buf, 0, len);
						 }
						 lOut.flush();
						 lOut.close();
						 lIn.close();						 
						 
					 } catch (IOException e) {
						 e.printStackTrace();
					 }
					 
					 // The directory is fetched again because lDir from the try block is out of
					 // scope here.
					 File lDir = ZalreNixActivity.getInstance().getExternalFilesDir(null);
					 
					 lShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(lDir, "shared.png")));
				 }
				
			 // Starts the chooser as a new task.
			 lShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			 ZalreNixActivity.getInstance().startActivity(Intent.createChooser(lShare, "Share"));
			}
		});
  }
}
