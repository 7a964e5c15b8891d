// Stand-in for the ad network's interstitial shown on leaving the editor: like AdHelper, it shows
// no ad.
package com.elsavan.fontlab;

import android.app.Activity;

public class BackHandler extends AdHelper {
	public BackHandler(Activity activity) {
		super(activity);
	}

	public void handle() {
		showAd();
	}
}
