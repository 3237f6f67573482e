/*
 * Stand-in for Google Play services (not served from Maven Central): an ad request; it carries nothing
 * since there is no ad server here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
