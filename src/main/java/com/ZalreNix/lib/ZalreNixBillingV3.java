/*
 * Sells in-app products through the IabHelper billing v3 wrapper and reports each step to the
 * native side as JSON strings, sent with sendNativeNotify on the "StoreIAP" channel. initPayment
 * must run first: it checks that the Play Store package is present and creates mHelper with the
 * configured public key. queryProducts starts helper setup and then an inventory query, whose
 * listener announces each product and caches its texts in preferences. Setup is started only in
 * queryProducts, so tryPurchase relies on that having run. A purchase goes from tryPurchase
 * through mPurchaseFinishedListener to consumption, and mConsumeFinishedListener reports the
 * outcome; handleActivityResult must be forwarded from the activity for this to happen.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ZalreNix.lib.iabv3.IabHelper;
import com.ZalreNix.lib.iabv3.IabResult;
import com.ZalreNix.lib.iabv3.Inventory;
import com.ZalreNix.lib.iabv3.Purchase;
import com.ZalreNix.lib.iabv3.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZalreNixBillingV3 implements ZalreNixBillingInterface
{
	/**
	 * Request code handed to launchPurchaseFlow; the helper recognises the purchase reply by it
	 * when handleActivityResult forwards activity results.
	 */
	static final int RC_REQUEST = 10110170;
	// The helper object
	private IabHelper mHelper;
	/**
	 * Set to true just before setup starts and set back to false at the end of a successful
	 * inventory callback; while it is true, further queryProducts calls return at once.
	 */
	private boolean mIsQuerying = false;
	/**
	 * Result of initPayment's Play Store check; queryProducts and tryPurchase do nothing while it
	 * is false, because mHelper is never created in that case.
	 */
	private boolean mIsServiceInstalled = false;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory)
		{
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "ZalreNixBillingV3 query inventory finished.");}
			
			// Is it a failure?
			if(result.isFailure())
			{
				if(ZalreNixBuildConfig.BuildWithDebug()) {Log.e("ccLOG", "ZalreNixBillingV3 failed to query inventory: " + result);}
				return;
			}
			
			// Holds the details of every SKU the inventory query returned, keyed by SKU; an empty
			// map still leads to the closing idx -1 message below.
			Map<String, SkuDetails> skus = inventory.getAllSku();
			
			if(ZalreNixBuildConfig.BuildWithDebug())
			{
				Log.d("ccLOG", "ZalreNixBillingV3 query inventory was successful.");
				Log.d("ccLOG", "ZalreNixBillingV3 Total [" + skus.size() + "] products.");
			}
			
			// Numbers products from 0 in the order the map's key set yields them, which need not
			// match the order of the configured SKU list.
			int Idx = 0;
			// Product texts are cached under "<sku>.title", "<sku>.desc" and "<sku>.price", so the
			// SKU "coins" writes "coins.title", "coins.desc" and "coins.price".
			SharedPreferences sp = ZalreNixActivity.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        
			for(Object m: skus.keySet())
			{
				SkuDetails val = skus.get(m);
				if(ZalreNixBuildConfig.BuildWithDebug())
					Log.d("ccLOG", val.getSku() + " "+ val.getTitle() +" "+ val.getDescription() +" "+val.getPrice());
				// The try covers one product: a failure skips that product's remaining puts but
				// not the loop, and Idx still advances, so later products keep their position
				// numbers.
				try
				{
	                JSONObject jsonObject = new JSONObject();
	        		jsonObject.put("action", "addProduct");
	        		jsonObject.put("idx", Idx);
	                jsonObject.put("id", val.getSku());
	                jsonObject.put("title", val.getTitle());
	                jsonObject.put("desc", val.getDescription());
	                jsonObject.put("priceStr", val.getPrice());
	                // The numeric price is always 0.0; only priceStr carries the store's formatted
	                // price text.
	                jsonObject.put("price", 0.0);
	                ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());	        		
	        		
	        		editor.putString( val.getSku()+".title", val.getTitle() );
	        		editor.putString( val.getSku()+".desc", val.getDescription() );
	        		editor.putString( val.getSku()+".price", val.getPrice() );
	        	}
				catch(Exception e)
	        	{
	                e.printStackTrace();
	        	}
				
				Idx = Idx + 1;
			}
			// All cached entries are written at once, synchronously, after the loop.
			editor.commit();
			
			try
			{
                // After all products comes one more addProduct message that has only an idx of -1
                // and no product fields.
                JSONObject jsonObject = new JSONObject();
        		jsonObject.put("action", "addProduct");
        		jsonObject.put("idx", -1);
                ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());	        		
        	}
			catch(Exception e)
        	{
                e.printStackTrace();
        	}
			
			mIsQuerying = false;
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(final Purchase purchase, final IabResult result)
		{
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "Consumption finished.");}
			
			// On success three messages go out in this order: iapInfo with the purchase's original
			// JSON, iapSig with its signature, then purchase with result 0; a failed consume sends
			// nothing to the native side.
			if(result.isSuccess())
			{
				try
				{	
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("action", "iapInfo");
					jsonObject.put("info", purchase.getOriginalJson());
					ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{	
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("action", "iapSig");
					jsonObject.put("sig", purchase.getSignature());
					ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Successfully consumed, so report the purchase result
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("action", "purchase");
					jsonObject.put("result", 0);
					ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "Purchase successful.");}
			}
			else
			{
				if(ZalreNixBuildConfig.BuildWithDebug()) {Log.e("ccLOG", "Error while consuming: " + result);}
			}
		}
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase)
		{
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "Purchase finished.");}
			
			// Failures report purchase result 2 for a cancel and 1 for any other error, each with
			// an empty sig; result 0 only ever comes from the consume listener.
			if(result.isFailure())
			{
				if(ZalreNixBuildConfig.BuildWithDebug()) {Log.e("ccLOG", "Error purchasing: " + result.getMessage());}
				
				// -1005: user cancelled
				if(result.getResponse() == -1005)
				{
					try
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("action", "purchase");
						jsonObject.put("result", 2);
						jsonObject.put("info", "User Canceled");
						jsonObject.put("sig", "");
						ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// 7: item already owned, consume it
				else if(result.getResponse() == 7)
				{
					// An owned item is consumed instead of being reported as an error, so on a
					// successful consume this case ends as a purchase with result 0.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				else
				{
					try
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("action", "purchase");
						jsonObject.put("result", 1);
						jsonObject.put("info", result.getMessage());
						jsonObject.put("sig", "");
						ZalreNixActivity.getInstance().sendNativeNotify("StoreIAP", jsonObject.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Returning here keeps a failed purchase from reaching the consume call below.
				return;
			}
			
			// Purchase successful
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

		}
	};

	@Override
	public void initPayment(String pArg0, String pArg1, String pArg2, String pArg3, String pArg4, boolean pSandBox)
	{
		// The check runs on every initPayment call, so a later call can turn billing on or off.
		mIsServiceInstalled = isGooglePlayInstalled();
		if (!mIsServiceInstalled)
		{
		    Log.d("ccLOG","GooglePlay Service Is Not Installed.");
		}
		else
		{
			// The public key comes from the billing core configuration and, in debug builds, is
			// written to the log.
			String strPublicKey = ZalreNixBillingCore.getCore().getString( "GooglePlay.PublicKey" );
			// mHelper is created only on this branch, so it stays null when no Play Store was
			// found.
			mHelper = new IabHelper(ZalreNixActivity.getInstance(), strPublicKey);
			mHelper.enableDebugLogging(ZalreNixBuildConfig.BuildWithDebug());
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", strPublicKey);}
		}
	}
	
	@Override
	public void destroyPayment()
	{
		
	}
	
	@Override
	public void queryProducts(final String pProducts)
	{
		if(mIsServiceInstalled)
		{
			if(mIsQuerying)
			{
				if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "ZalreNixBillingV3 is querying.");}
				return;
			}
			
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "ZalreNixBillingV3 starting setup.");}
			
			// The SKU list is one configuration string separated by semicolons: "a;b;c" becomes
			// the three SKUs a, b and c.
			final String strSkus = ZalreNixBillingCore.getCore().getString( "GooglePlay.Skus" );
			
			// The flag is set before the asynchronous setup starts, so a second call made while
			// setup is still running is turned away.
			mIsQuerying = true;
			
			// Start setup. This is asynchronous and the specified listener will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				@Override
				public void onIabSetupFinished(final IabResult result)
				{
					if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "ZalreNixBillingV3 setup finished.");}
					
					if(result.isSuccess())
					{
						// Asynchronous inventory query
						if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "ZalreNixBillingV3 setup successful. Querying inventory " + strSkus);}
						
						final String[] strArray = strSkus.split(";");
						List<String> querySkus = new ArrayList<String>();
						
						for(int i = 0; i < strArray.length; i++)
						{
							querySkus.add( strArray[i] );
						}
						// The true flag requests SKU details for querySkus, which the inventory
						// listener reads through getAllSku.
						mHelper.queryInventoryAsync(true, querySkus, mGotInventoryListener);
						
					}
					else
					{
						// Handle failure
						if(ZalreNixBuildConfig.BuildWithDebug()) {Log.e("ccLOG", "ZalreNixBillingV3 problem setting up in-app billing: " + result);}
					}
				}
			});
		}
	}
	

	@Override
	public void tryPurchase(final String pSku, final String pPayload)
	{
		if(mIsServiceInstalled)
		{
			if(ZalreNixBuildConfig.BuildWithDebug()) {Log.d("ccLOG", "Launching purchase flow for " + pSku);}
			// Products are bought as the "inapp" type, and pPayload is handed to the helper as the
			// purchase's developer payload; the outcome arrives later in
			// mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(ZalreNixActivity.getInstance(), pSku, "inapp", RC_REQUEST, mPurchaseFinishedListener, pPayload);
		}
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// mHelper is null whenever initPayment found no Google Play; no result is billing's then.
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void addProduct(String pProductId, String pTitle, String pDesc, String pPriceStr, float pPrice)
	{	
	}
	
	/**
	 * Counts the Play Store as installed only when the "com.android.vending" package exists and
	 * its label is not "Market": the label "Google Play Store" gives true, "Market" gives false,
	 * and a missing package gives false.
	 */
	public static boolean isGooglePlayInstalled()
	{
        PackageManager pm = ZalreNixActivity.getInstance().getPackageManager();
        boolean app_installed;
        try
        {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            app_installed = (label != null && !label.equals("Market"));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }
}
