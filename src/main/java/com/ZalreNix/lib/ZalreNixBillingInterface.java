/*
 * Contract for a store back end driven by ZalreNixBillingCore: initialization with store keys,
 * product queries, registering product details, purchases, handling activity results and teardown.
 * Product holds one item's id, title, description, numeric price and display price string.
 */
package com.ZalreNix.lib;

import android.content.Intent;

public interface ZalreNixBillingInterface {
	public static class Product {
		public String mProductId;
		public String mTitle;
		public String mDesc;
		public float  mPrice;
		public String mPriceStr;
		/**
		 * Package-private, so only code in this package can create a Product; the display price
		 * string comes before the numeric price, as in addProduct.
		 */
		Product(String pProductId, String pTitle, String pDesc, String pPriceStr, float pPrice) {
			this.mProductId = pProductId;
			this.mTitle 	= pTitle;
			this.mDesc 		= pDesc;
			this.mPrice 	= pPrice;
			this.mPriceStr 	= pPriceStr;
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	
	public void initPayment(String AZ_East, String AZ_West, String GP_EU, String Order, String TWN, boolean AZ_UseSandBox);
	public void queryProducts(String strProducts);
	public void addProduct(String strProductId, String strTitle, String strDesc, String strPriceStr, float FloatPrice);
	public void tryPurchase(String strProductId, String SkuType);
	public void destroyPayment();
}
