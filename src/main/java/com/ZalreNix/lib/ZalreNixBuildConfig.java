package com.ZalreNix.lib;

import android.content.pm.ApplicationInfo;

/**
 * Build facts read from the running app.
 */
public class ZalreNixBuildConfig {
	/**
	 * True when the installed app carries the debuggable flag; needs the activity instance to
	 * exist.
	 */
	public static boolean BuildWithDebug() {
		return (ZalreNixActivity.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
