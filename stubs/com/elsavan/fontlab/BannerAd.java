// Stand-in for the ad network's banner view: the ad service is not rebuilt here, so this shows no
// ad and its lifecycle calls do nothing.
package com.elsavan.fontlab;

public class BannerAd {
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
