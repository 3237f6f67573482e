/*
 * Stand-in for Google Play services (not served from Maven Central): push registration. There is no
 * push server here: register hands back a new registration id made on the device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Random id, not a server-issued one.
		return UUID.randomUUID().toString();
	}
}
