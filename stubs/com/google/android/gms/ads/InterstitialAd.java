/*
 * Stand-in for Google Play services (not served from Maven Central): the full-screen ad. With no ad
 * server here a load serves no ad and calls no listener, and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Shows nothing, unlike the library.
	 */
	public void show() {
	}
}
