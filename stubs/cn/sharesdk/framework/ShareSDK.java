/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the real share service can't be had).
 * Sharing goes through the system's share chooser (see OnekeyShare), which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// the system share chooser needs no initialisation
	}
}
