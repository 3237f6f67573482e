/*
 * Sets up the Preferences holder when the app starts and marks locking active. When Google Play
 * services are available, it also makes sure a GCM registration id is stored. getRegistrationId
 * returns the saved id only if it was saved under the current version code, and an empty string
 * otherwise. An empty result starts registerInBackground, which registers off the main thread and
 * saves the id through storeRegistrationId. storeRegistrationId writes the id together with the
 * version code that the next start compares against.
 */
package com.torvaza.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.torvaza.android.model.SharedPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class BaseApplication extends Application {

	public static String push_receiver = "com.torvaza.android.activities.pushnotification";
	
	private SharedPrefs prefs;

	private String SENDER_ID = "";

	private GoogleCloudMessaging gcm;
	private String regid;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before any Preferences.prefs() call, because prefs() builds MyPrefs from
		// this context on first use.
		Preferences.setup(this.getApplicationContext());

		Preferences.prefs().setActive(true);

		prefs = new SharedPrefs(getApplicationContext());

		if (checkPlayServices()) {

			gcm = GoogleCloudMessaging.getInstance(this.getApplicationContext());
			regid = getRegistrationId(this.getApplicationContext());

			if (regid.isEmpty()) {
				registerInBackground();
			} else {
				// The id is still valid, so it and the current version code are written back.
				storeRegistrationId(regid);
			}
		}

	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this.getApplicationContext());
		// The availability code is saved whatever its value, failures included.
		prefs.setPlayServiceResultCode(resultCode);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	private String getRegistrationId(Context context) {
		String registrationId = prefs.getGCMKey();
		if (registrationId.isEmpty()) {
			return "";
		}
		// A stored id is only valid for the app version it was registered with
		int registeredVersion = prefs.getGCMRegisterVersion();
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup failure becomes an unchecked exception, which nothing here
			// catches.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Covers the case where gcm is still null when this task runs.
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					regid = gcm.register(SENDER_ID);

					storeRegistrationId(regid);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	private void storeRegistrationId(String regId) {
		prefs.setGCMKey(regId);
		prefs.setGCMRegisterVersion(getAppVersion(this
				.getApplicationContext()));
	}

}
