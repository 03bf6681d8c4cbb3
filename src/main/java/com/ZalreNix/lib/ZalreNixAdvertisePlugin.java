/*
 * Operations that every advertising plugin exposes to ZalreNixAdvertiseCore; a plugin gives empty
 * bodies to the ad formats it does not offer.
 */
package com.ZalreNix.lib;

public interface ZalreNixAdvertisePlugin extends ZalreNixPlugin {
    public void    checkConnectState();
    public void    loadAdBanner(int pPos);
    public void    showAdBanner(boolean pShow);
    public void    loadFullscreenAd();
    public void    showFullScreenAd();
    public void    loadVideoAd();
    public void    playVideoAd();
    public void    loadOffersWall();
    public void    showOffersWall();

}
