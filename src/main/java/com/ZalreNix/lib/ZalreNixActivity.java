/*
 * Runs the game as a NativeActivity and keeps a static reference to the latest instance, which
 * every static method below reaches through. On create it shows an optional startup dialog, keeps
 * the screen on and hides the system bars. It forwards pause, resume, results and destroy to the
 * analytics objects and to the ad banner, billing, social and game kit cores. Static helpers
 * report app and device data, open URLs and store preferences. Dialog requests are posted to the
 * handler, and results reach native code through nativeSendResult on the UI thread;
 * setStartupImgId must run before onCreate for the startup dialog to appear.
 */
package com.ZalreNix.lib;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.welvedex.GooglePlay.ALittleWar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ZalreNixActivity extends NativeActivity {
	/**
	 * Set by the constructor, so each static method needs an activity to have been constructed and
	 * uses the most recent one.
	 */
	private static ZalreNixActivity mActivity = null;
	private Bundle mSavedInstanceState;
	/**
	 * Analytics SDKs keyed by type string; analyticsStartSession adds at most one per type, and
	 * the lifecycle and analytics methods iterate over all of them.
	 */
	private HashMap<String, ZalreNixAnalyticsInterface> mAnalyticsObjs = new HashMap<>();
	private ZalreNixHandler mHandler;
	private String mFilesDirPath;
	private ExitInterface mExitInterface = null;
	private ZalreNixStartupDialog mStartupDlg = null;
	/**
	 * The value -1 means no startup image; onCreate and hideStartupDlg both test against it.
	 */
	private int mStartupImgId = -1;
	private boolean mStartupImgStretch = false;
	private int mStartUpBgClr = Color.BLACK;
	/**
	 * Resource id of the string getAppName tries first; it defaults to the app_name resource.
	 */
	private int mBundleStringId = R.string.app_name;
	/**
	 * Starts at 1.0 and changes only through setContentScale.
	 */
	private float mContentScale = 1.0f;

	public ZalreNixActivity() {
		mActivity = this;
	}

	public static ZalreNixActivity getInstance() {
		return mActivity;
	}

	public Bundle getSavedInstanceState() {
		return mSavedInstanceState;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		mSavedInstanceState = savedInstanceState;

		// The dialog is built only when setStartupImgId ran before this point. It cannot be
		// cancelled, and the key listener returns false so each key event keeps its default
		// handling.
		if (mStartupImgId != -1) {
			mStartupDlg = new ZalreNixStartupDialog(this, mStartUpBgClr, mStartupImgStretch);
			mStartupDlg.setCancelable(false);
			mStartupDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			mStartupDlg.show();
		}

		// The handler is created here, so getHandler and the message-posting methods must not be
		// used before onCreate has run.
		mHandler = new ZalreNixHandler();

		File filesDir = getFilesDir();
		// mkdirs makes the directory exist before its path is cached for getFilesDirPath.
		filesDir.mkdirs();
		mFilesDirPath = filesDir.getPath();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// On API 16 and above the bars are hidden here without the immersive sticky flag; that
		// flag comes from the delayed task below and from onWindowFocusChanged on API 19 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
			);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}

		// Four seconds after creation the immersive flags are applied again through the handler;
		// any exception is printed and ignored.
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 4000);
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are set again every time the window gains focus on API 19 and above, so the
		// bars stay hidden after focus returns, for example from a dialog.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}

	@Override
	protected void onDestroy() {
		// The cores are torn down before super.onDestroy while the activity is still usable; the
		// admob banner, for one, removes its view through this activity's window manager.
		ZalreNixAdBannerCore.getCore().onDestroy();
		ZalreNixBillingCore.getCore().onDestroy();
		ZalreNixGameKitCore.getCore().onDestroy();
		ZalreNixAudio.Destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each analytics SDK started through analyticsStartSession is paused after the activity
		// itself.
		for (String m:mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mAnalyticsObjs.get(m);
			val.onPause();
		}
		ZalreNixAudio.getInstance().onPause();
		ZalreNixSocialCore.getCore().onPause();
		ZalreNixAdBannerCore.getCore().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (String m:mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mAnalyticsObjs.get(m);
			val.onResume();
		}
		ZalreNixAudio.getInstance().onResume();
		ZalreNixSocialCore.getCore().onResume();
		ZalreNixAdBannerCore.getCore().onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same result goes to all three cores, whatever the request code.
		ZalreNixBillingCore.getCore().onActivityResult(requestCode, resultCode, data);
		ZalreNixSocialCore.getCore().onActivityResult(requestCode, resultCode, data);
		ZalreNixGameKitCore.getCore().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ZalreNixSocialCore.getCore().onSaveInstanceState(outState);
	}

	/**
	 * Dismissal is posted to the UI thread, so this may be called from any thread; it does nothing
	 * when no startup image was set.
	 */
	public static void hideStartupDlg() {
		if (mActivity.mStartupImgId != -1) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.mStartupDlg.dismiss();
					mActivity.mStartupDlg = null;
				}
			});
		}
	}

	public int getStartupImgId() {
		return mStartupImgId;
	}
	
	public void setBundleStringId(int pID) {
		mBundleStringId = pID;
	}

	/**
	 * onCreate reads these three values to decide whether the startup dialog is built and how it
	 * looks, so set them first.
	 */
	public void setStartupImgId(int pID, int pBgClr, boolean pStretch) {
		mStartupImgId = pID;
		mStartUpBgClr = pBgClr;
		mStartupImgStretch = pStretch;
	}

	public static String getFilesDirPath() {
		return mActivity.mFilesDirPath;
	}

	/**
	 * Returns whatever WifiInfo reports. Wi-Fi that is off is left off: switching the radio on is
	 * asynchronous, so no address would be read in time, and the user's setting would be toggled.
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Falls back to the package label when the bundle string is empty, and to "(unknown)" when the
	 * package lookup fails.
	 */
	public static String getAppName() {
		String appName = mActivity.getString(mActivity.mBundleStringId);
		if (appName.equals("")) {
			PackageManager pm = mActivity.getApplicationContext().getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
			} catch (final PackageManager.NameNotFoundException e) {
				ai = null;
			}
			appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		}

		return appName;
	}

	/**
	 * Unlike getAppName, this always reads the label from the package manager.
	 */
	public static String getAppTitle(){
		PackageManager pm = mActivity.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
	}

	/**
	 * The version name is read from the package info; "1.0" is returned only when the package
	 * lookup fails.
	 */
	public static String getAppVersion() {
		PackageManager pm = mActivity.getApplicationContext().getPackageManager();
		String appVer;
		try {
			appVer = pm.getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			appVer = "1.0";
		}
		return appVer;
	}

	/**
	 * Gives the long display name of the default zone in the default locale, not its ID.
	 */
	public static String getTimeZone(){
		return TimeZone.getDefault().getDisplayName();
	}

	public static String getDeviceName(){
		return android.os.Build.MODEL;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * The country of the default locale, which is an empty string when the locale has none.
	 */
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * The metrics are read again on each call; the width logged and returned is in pixels.
	 */
	public static int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.d("ccLOG", "ScreenWidth = "+dm.widthPixels);
		return dm.widthPixels;
	}

	public static int getScreenHeight(){
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.d("ccLOG", "ScreenHeight = "+dm.heightPixels);
		return dm.heightPixels;
	}

	/**
	 * Returns 1 when the display is rotated 90 or 270 degrees from its natural orientation and 0
	 * otherwise, so on a device that is naturally landscape, 0 means landscape.
	 */
	public static int isLandscape() {
		int orien = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		if (orien == Surface.ROTATION_0 || orien == Surface.ROTATION_180) {
			return 0;
		} else {
			return 1;
		}
	}

	public interface ExitInterface {
		void onShow();
	}

	/**
	 * Returns 1 after asking the handler set by setExitInterface to show, and 0 when none is set.
	 */
	public static int showExit() {
		if (mActivity.mExitInterface != null) {
			mActivity.mExitInterface.onShow();
			return 1;
		} else {
			return 0;
		}
	}

	public void setExitInterface(ExitInterface pImpl) {
		mExitInterface = pImpl;
	}

	public static void scaleImage(final String pImgFile, final float pScale) {
		// The file is scaled by pScale on both sides and written back in place, in its own format.
		BitmapFactory.Options pOpts = new BitmapFactory.Options();
		// Example: a 200x100 image with pScale 0.5 becomes 100x50, and Math.round turns 0.25 into
		// 50x25. Any decoded MIME type other than PNG or WebP is written as JPEG at quality 100.
		// Any exception, such as one from a file that cannot be decoded, is printed and ends the
		// method.
		try {
			Bitmap pImg = BitmapFactory.decodeFile(pImgFile, pOpts);
			Bitmap pScaled = Bitmap.createScaledBitmap(pImg, Math.round(pImg.getWidth() * pScale), Math.round(pImg.getHeight() * pScale), true);
			FileOutputStream pOut = new FileOutputStream(pImgFile);
			pScaled.compress("image/png".equals(pOpts.outMimeType) ? Bitmap.CompressFormat.PNG
					: "image/webp".equals(pOpts.outMimeType) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG, 100, pOut);
			pOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finish ends the activity through its normal lifecycle, so onDestroy still tears down the
	 * cores.
	 */
	public static void terminateProcess() {
		getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().finish();
			}
		});
	}

	public static void killMe() {
		getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike terminateProcess, this ends the process with no further lifecycle
				// callbacks.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public ZalreNixHandler getHandler() {
		return mHandler;
	}

	/**
	 * Returns the manifest meta-data value as a string, so an integer value 5 comes back as "5". A
	 * missing key, absent meta-data or a failed lookup all return an empty string.
	 */
	public static String getMetaDataKey(String pKey) {
		Object value = null;
		PackageManager packageManager = mActivity.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					value = applicationInfo.metaData.get(pKey);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.d("ccLOG", "Could not read the name in the manifest file.");
		}
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Native code receives the result on the UI thread, whichever thread called this; pClazz names
	 * the receiver, such as "MessageBox" or "AdKit" used in this code.
	 */
	public void sendNativeNotify(final String pClazz, final String pInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeSendResult(pClazz, pInfo);
			}
		});
	}

	public static float getContentScale() {
		return mActivity.mContentScale;
	}

	public static void setContentScale(float pVal) {
		mActivity.mContentScale = pVal;
	}

	/**
	 * Only posts a request, so the box is built when the handler processes the message rather than
	 * inside this call.
	 */
	public static void showMessageBox(String pTitle, String pMsg, String pOkay, String pCancel) {
		Message msg = new Message();
		// Message codes 257 and 258 must match the cases handled by ZalreNixHandler.
		msg.what = 257;
		msg.obj = new ZalreNixHandler.MsgBoxMessage(pTitle, pMsg, pOkay, pCancel);
		mActivity.mHandler.sendMessage(msg);
	}

	public static void showEditDlg(String pText, String pHint, int pKbType, int pPassword, int pMaxLength, int pLeft, int pTop, int pRight) {
		Message msg = new Message();
		msg.what = 258;
		msg.obj = new ZalreNixHandler.EditDialogMessage(pText, pHint, pKbType, pPassword, pMaxLength, pLeft, pTop, pRight);
		mActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Reports the pressed button to native code under "MessageBox" as JSON; index 1 gives
	 * {"btn":1}.
	 */
	public static void handleMsgBtn(int Idx) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("btn", Idx);
			mActivity.sendNativeNotify("MessageBox",jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleEditDidEnd() {
		// The result is read from static fields of ZalreNixEditDialog, so the dialog must set
		// them before this is called.
		nativeEditDidEnd(ZalreNixEditDialog.mInputBoxValue, ZalreNixEditDialog.mDoneKey);
	}

	/**
	 * Returns 1 when an active network exists and reports itself available, and 0 otherwise,
	 * including when the lookup throws.
	 */
	public static int networkReachable() {
		int result = 0; //0- No , 1- yes
		try{
			ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				result = 1;
			}
		} catch(Exception e){
			result = 0;
		}
		return result;
	}

	/**
	 * The URI is parsed as given and nothing here catches ActivityNotFoundException.
	 */
	public static void openURL(String pUrl) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
	}

	/**
	 * The store app's market URI is tried first; when no activity handles it, the same package is
	 * opened as a web page.
	 */
	public static void openInGooglePlay() {
		final String appPackageName = mActivity.getPackageName();
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	/**
	 * Values are stored as strings in the private "user_info" file; commit writes synchronously,
	 * so the value is saved when this returns.
	 */
	public static void writePreference(String pKey, String pValue) {
		SharedPreferences sp = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(pKey, pValue);
		editor.commit();
	}

	/**
	 * A missing key reads as an empty string, so a stored empty value cannot be told from an
	 * absent one.
	 */
	public static String readPreference(String pKey) {
		SharedPreferences sp = mActivity.getSharedPreferences("user_info", MODE_PRIVATE);
		return sp.getString(pKey, "");
	}

	/**
	 * Each type is started once: while it is in the map, later calls are ignored even with a
	 * different key. A type that ZalreNixComponents does not supply is not stored.
	 */
	public static void analyticsStartSession(String pType, String pApiKey) {
		if (mActivity.mAnalyticsObjs.get(pType) == null) {
			ZalreNixAnalyticsInterface pObj = ZalreNixComponents.getInstance().getAnalyticsSDK(pType);
			if (pObj != null) {
				pObj.startSession(pApiKey);
				mActivity.mAnalyticsObjs.put(pType, pObj);
			}
		}
	}

	/**
	 * Sessions end, but the objects stay in the map, so a later analyticsStartSession for the same
	 * type does nothing and events still reach them.
	 */
	public static void analyticsEndSession() {
		for (String m:mActivity.mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mActivity.mAnalyticsObjs.get(m);
			val.endSession();
		}
	}

	public static void analyticsLogEvent(String pKey, String pInfo) {
		for (String m:mActivity.mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mActivity.mAnalyticsObjs.get(m);
			val.logForEvent(pKey, pInfo);
		}
	}

	public static void analyticsTraceBegin(String pKey, String pInfo) {
		for (String m:mActivity.mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mActivity.mAnalyticsObjs.get(m);
			val.traceBegin(pKey, pInfo);
		}
	}

	public static void analyticsTraceEnd(String pKey) {
		for (String m:mActivity.mAnalyticsObjs.keySet()) {
			ZalreNixAnalyticsInterface val = mActivity.mAnalyticsObjs.get(m);
			val.traceEnd(pKey);
		}
	}

	/**
	 * Implemented in native code; sendNativeNotify calls it on the UI thread.
	 */
	private static native void nativeSendResult(String pClazz, String pInfo);
	private static native void nativeEditDidEnd(String pValue, boolean pDone);
}
