/*
 * Stand-in for Google Play services (not served from Maven Central): ad sizes.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
