/*
 * Lazily creates one shared MyPrefs from the context given to setup, using double-checked locking
 * on a volatile field. setup must be called first.
 */
package com.torvaza.android;

import android.content.Context;

import com.torvaza.android.model.MyPrefs;

public class Preferences {
	private static Context context;
	private static volatile MyPrefs prefs;

	public static void setup(Context context) {
		Preferences.context = context;
	}

	public static MyPrefs prefs() {
		if (prefs == null)
			synchronized (Preferences.class) {
				if (prefs == null) {
					prefs = new MyPrefs(context);
				}
			}
		return prefs;
	}

}
