/*
 * Stand-in for Google Play services (not served from Maven Central): the availability check; it
 * reports the stand-ins as available.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike the device check.
		return ConnectionResult.SUCCESS;
	}
}
