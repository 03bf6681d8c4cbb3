/*
 * A lazily created singleton through which the app reaches the billing back end. initPayTerm takes
 * the back end from ZalreNixComponents and posts initialization to the activity's handler;
 * queryProducts and tryPurchase are posted the same way, while addProduct calls the back end
 * directly. A separate keyed string store is filled piece by piece through startNewString,
 * appendNewString and endNewString, and read back with getString.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Message;

import java.util.HashMap;

public class ZalreNixBillingCore {
	private static ZalreNixBillingCore mInstance = null;
	private ZalreNixBillingInterface mBillingObject = null;
	private HashMap<String, String> mKeyWords = new HashMap<String, String>();
	/**
	 * Key and accumulated value of the string being built; endNewString resets both to empty.
	 */
	private String mNewStrKey = "";
	private String mNewStrVal = "";
	private int mBillingType = 0;
	
	private ZalreNixBillingCore() {
	}
	
	public static ZalreNixBillingCore getCore() {
		if(ZalreNixBillingCore.mInstance == null) {
			ZalreNixBillingCore.mInstance = new ZalreNixBillingCore();
		}
		return ZalreNixBillingCore.mInstance;
	}
	
	/**
	 * With the back end dropped, later query, add and purchase calls do nothing until initPayTerm
	 * runs again.
	 */
	public void onDestroy() {
		if(this.mBillingObject != null) {
			this.mBillingObject.destroyPayment();
			this.mBillingObject = null;
		}
	}
	
	public ZalreNixBillingInterface getBillingObject() {
		return this.mBillingObject;
	}
	
	public int getBillingType() {
		return this.mBillingType;
	}
	
	/**
	 * Returns false when no back end is set.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return (this.mBillingObject != null) ? this.mBillingObject.handleActivityResult(requestCode, resultCode, data) : false;
	}
	
	/**
	 * Calls must run as start, any number of appends, then end. For example,
	 * startNewString("sku"), appendNewString("ab"), appendNewString("cd") and endNewString() store
	 * "abcd" under "sku". A second start before end discards the unfinished value.
	 */
	public static void startNewString(String pKey) {
		ZalreNixBillingCore.getCore().mNewStrKey = pKey;
		ZalreNixBillingCore.getCore().mNewStrVal = "";
	}
	
	public static void appendNewString(String pStr) {
		ZalreNixBillingCore.getCore().mNewStrVal += pStr;
	}
	
	/**
	 * A repeated key replaces the value stored earlier.
	 */
	public static void endNewString() {
		ZalreNixBillingCore.getCore().mKeyWords.put(ZalreNixBillingCore.getCore().mNewStrKey, ZalreNixBillingCore.getCore().mNewStrVal);
		ZalreNixBillingCore.getCore().mNewStrKey = "";
		ZalreNixBillingCore.getCore().mNewStrVal = "";
	}
	
	/**
	 * A missing key yields an empty string, never null.
	 */
	public String getString(String pKey) {
		String val = this.mKeyWords.get(pKey);
		if(val == null) {
			val = "";
		}
		return val;
	}
	
	public void removeString(String pKey) {
		this.mKeyWords.remove(pKey);
	}
	
    /**
     * The back end comes from ZalreNixComponents; if it is null, init, query and purchase calls
     * all do nothing.
     */
    public static void initPayTerm(int pPayTerm, String AZ_East, String AZ_West, String GP_EU, String Order, String TWN, boolean AZ_UseSandBox) {
		// The pay term is recorded even when no back end is available.
		ZalreNixBillingCore.getCore().mBillingType = pPayTerm;
		ZalreNixBillingCore.getCore().mBillingObject = ZalreNixComponents.getInstance().getBillingObject();
		if(ZalreNixBillingCore.getCore().mBillingObject != null) {
			// initPayment is not called here; the message carries the store keys and the back end
			// to the activity's handler, and each request kind has its own what code.
			Message msg = new Message();
			msg.what = 769;
			msg.obj = new ZalreNixHandler.InitBillingMessage(AZ_East, AZ_West, GP_EU, Order, TWN, AZ_UseSandBox, ZalreNixBillingCore.getCore().mBillingObject);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}    	
    }
    
    public static void queryProducts(String strProducts)
    {
		if(ZalreNixBillingCore.getCore().mBillingObject != null) {
			Message msg = new Message();
			msg.what = 771;
			msg.obj = new ZalreNixHandler.QueryBillingMessage(strProducts, ZalreNixBillingCore.getCore().mBillingObject);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
    }
    
    public static void addProduct(String strProductId, String strTitle, String strDesc, String strPriceStr, float FloatPrice)
    {
		if(ZalreNixBillingCore.getCore().mBillingObject != null) {
			ZalreNixBillingCore.getCore().mBillingObject.addProduct(strProductId, strTitle, strDesc, strPriceStr, FloatPrice);
		}
    }
  
    public static void tryPurchase(String strProductId, String SkuType) {
		if(ZalreNixBillingCore.getCore().mBillingObject != null) {
			Message msg = new Message();
			msg.what = 770;
			msg.obj = new ZalreNixHandler.TryBillingMessage(strProductId, SkuType, ZalreNixBillingCore.getCore().mBillingObject);
			ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
    }
}
