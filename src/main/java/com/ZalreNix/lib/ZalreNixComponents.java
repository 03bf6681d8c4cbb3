/*
 * Holds in one lazily created singleton the platform services registered by the app: one billing
 * object, one game kit object, and lists of ad banners, analytics SDKs and social objects. The
 * typed getters scan their list and return the first entry whose getType equals the requested
 * string, or null when none matches. Registration does not check for duplicates, so a later object
 * with an already registered type is never returned by these getters.
 */
package com.ZalreNix.lib;

import java.util.ArrayList;

public class ZalreNixComponents
{
	private static ZalreNixComponents	sInstance = null;

	private ZalreNixBillingInterface			mBillingObject = null;
	private ZalreNixGameKitInterface          mGameKitObject = null;
	private ArrayList<ZalreNixAdBannerInterface>      mAdBanners = new ArrayList<ZalreNixAdBannerInterface>();
	private ArrayList<ZalreNixAnalyticsInterface>     mAnalyticsSDKs = new ArrayList<ZalreNixAnalyticsInterface>();
	private ArrayList<ZalreNixSocialInterface>        mSocialObjects = new ArrayList<ZalreNixSocialInterface>();
	
	private ZalreNixComponents()
	{
		// The constructor also stores itself as the singleton, so getInstance keeps returning this
		// instance afterwards.
		ZalreNixComponents.sInstance = this;
	}
	
	public static ZalreNixComponents getInstance()
	{
		if (ZalreNixComponents.sInstance == null)
		{
			ZalreNixComponents.sInstance = new ZalreNixComponents();
		}
		return ZalreNixComponents.sInstance;
	}
	
    public void setBillingObject(final ZalreNixBillingInterface pObj)
    {
        this.mBillingObject = pObj;
    }
    
    public ZalreNixBillingInterface getBillingObject()
    {
        return this.mBillingObject;
    }
    
    public void addAdBanner(ZalreNixAdBannerInterface pObj)
    {
        this.mAdBanners.add(pObj);
    }
    
    /**
     * Matching is exact and case-sensitive through equals; an entry whose getType returns null
     * throws a NullPointerException here.
     */
    public ZalreNixAdBannerInterface getAdBanner(String pAdType)
    {
        for(int i = 0; i < this.mAdBanners.size(); i++)
        {
            ZalreNixAdBannerInterface pObj = this.mAdBanners.get(i);
            if(pObj.getType().equals(pAdType))
            {
                return pObj;
            }
        }
        
        return null;
    }
    
	public void addSocialObject(ZalreNixSocialInterface pObj)
    {
		this.mSocialObjects.add(pObj);
    }
    
    public ZalreNixSocialInterface getSocialObject(String pType)
    {
        for(int i = 0; i < this.mSocialObjects.size(); i++)
        {
        	ZalreNixSocialInterface pObj = this.mSocialObjects.get(i);
            if(pObj.getType().equals(pType))
            {
                return pObj;
            }
        }
        
        return null;
    }
    
    /**
     * The registry's own list is returned, not a copy, so changes the caller makes to it change
     * the registry.
     */
    public ArrayList<ZalreNixSocialInterface> getAllSocialObjects()
    {
        return this.mSocialObjects;
    }
    
	public void setGameKitObject(ZalreNixGameKitInterface pObj)
    {
        this.mGameKitObject = pObj;
    }
    
    public ZalreNixGameKitInterface getGameKitObject()
    {
        return this.mGameKitObject;
    }
    
    public void addAnalyticsSDK(ZalreNixAnalyticsInterface pObj)
    {
        this.mAnalyticsSDKs.add(pObj);
    }
    
    /**
     * Same first-match lookup as getAdBanner, applied to the analytics list.
     */
    public ZalreNixAnalyticsInterface getAnalyticsSDK(String pSDKType)
    {
        for (int i = 0; i < mAnalyticsSDKs.size(); ++i)
        {
            ZalreNixAnalyticsInterface pObj = mAnalyticsSDKs.get(i);
            if (pObj.getType().equals(pSDKType))
            {
                return pObj;
            }
        }
        
        return null;
    }
}
