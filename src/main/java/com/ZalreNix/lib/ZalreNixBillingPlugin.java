/*
 * Describes the calls a billing plugin offers, plus the Product record holding one item's ID,
 * title, description, price text and numeric price.
 */
package com.ZalreNix.lib;

public interface ZalreNixBillingPlugin extends ZalreNixPlugin {
    public void queryProducts(String pProductsId);
    public void tryPurchase(String pProductId,String pDevPayload);

    public void addProduct(String pProductId,String pTitle,String pDesc,String pPriceStr,float pPrice);


    public class Product{

        /**
         * The constructor is package-private, so only code in com.ZalreNix.lib can create a
         * Product.
         */
        Product(String pProductId,String pTitle,String pDesc,String pPriceStr,float pPrice) {
            mProductId = pProductId;
            mTitle = pTitle;
            mDesc = pDesc;
            mPrice = pPrice;
            mPriceStr = pPriceStr;
        }

        public String  mProductId;
        public String  mTitle;
        public String  mDesc;
        public float   mPrice;
        public String  mPriceStr;
    }
}
