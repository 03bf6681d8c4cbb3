/*
 * Contract each ad provider meets, so ZalreNixAdBannerCore can init, load, show and relay
 * lifecycle by type.
 */
package com.ZalreNix.lib;

public interface ZalreNixAdBannerInterface {
		public String getType();
		public void initAdBanner(String pPid, String pExtra1, String pExtra2, String pKeyWords);
		public void loadAdBanner(int pPos);
		public void showAdBanner(boolean pShow);
		public void showFeature(String pFeature);
		public void onPause();
		public void onResume();
		public void onDestroy();
}
