// Stand-in for the ad network's banner holder on the welcome screen: it shows no ad.
package com.elsavan.fontlab;

import android.app.Activity;

public class PlayerHolder {
	public BannerAd player = new BannerAd();

	public PlayerHolder(Activity activity) {
	}
}
