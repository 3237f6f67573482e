/*
 * Stand-in for Google Play services (not served from Maven Central): the listener of ad events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
