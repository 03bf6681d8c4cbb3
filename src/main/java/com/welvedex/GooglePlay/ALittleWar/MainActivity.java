/*
 * Sets up the game's entry activity. It loads the native ALittleWar library once when the class
 * loads. In onCreate it sets the bundle id and startup image, registers billing, two ad banners,
 * analytics and a social component with the shared ZalreNixComponents instance, and only then
 * calls the base onCreate.
 */
package com.welvedex.GooglePlay.ALittleWar;

import android.graphics.Color;
import android.os.Bundle;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixAdBannerAdmob;
import com.ZalreNix.lib.ZalreNixAdBannerTapjoy;
import com.ZalreNix.lib.ZalreNixAnalyticsFlurry;
import com.ZalreNix.lib.ZalreNixBillingV3;
import com.ZalreNix.lib.ZalreNixComponents;
import com.ZalreNix.lib.ZalreNixSocialFacebook;

public class MainActivity extends ZalreNixActivity {
    static {
        // Runs once when the class is first loaded, before onCreate on any instance.
        System.loadLibrary("ALittleWar");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Both setters run before super.onCreate, so the base class already has these resource ids
    	// when it starts.
    	setBundleStringId(R.string.bundle_id);
    	setStartupImgId(R.drawable.startup, Color.BLACK, false);

    	// Components must be registered before the base activity initialises them
    	ZalreNixComponents.getInstance().setBillingObject(new ZalreNixBillingV3());
    	ZalreNixComponents.getInstance().addAdBanner(new ZalreNixAdBannerAdmob());
    	ZalreNixComponents.getInstance().addAdBanner(new ZalreNixAdBannerTapjoy());
    	ZalreNixComponents.getInstance().addAnalyticsSDK(new ZalreNixAnalyticsFlurry());
    	ZalreNixComponents.getInstance().addSocialObject(new ZalreNixSocialFacebook());

        super.onCreate(savedInstanceState);
    }
}
