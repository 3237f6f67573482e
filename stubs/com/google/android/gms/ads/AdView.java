/*
 * Stand-in for Google Play services (not served from Maven Central): the banner view. With no ad server
 * here a load serves no ad, so the view stays empty, takes no room and calls no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loads nothing, unlike the library.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
