// Stand-in for the ad network's interstitial on the welcome screen: the ad service is not rebuilt
// here, so it shows no ad.
package com.elsavan.fontlab;

import android.app.Activity;

public class AdHelper {
	public AdHelper(Activity activity) {
	}

	public void showAd() {
	}
}
