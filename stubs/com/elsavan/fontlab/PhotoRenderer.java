// Stand-in for the ad network's banner holder in the editor: it shows no ad.
package com.elsavan.fontlab;

import android.app.Activity;

public class PhotoRenderer {
	public BannerAd view = new BannerAd();

	public PhotoRenderer(Activity activity) {
	}
}
