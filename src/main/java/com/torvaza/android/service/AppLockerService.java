package com.torvaza.android.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torvaza.android.Preferences;
import com.torvaza.android.activities.PassUINew;
import com.torvaza.android.activities.PwdUIPattern;
import com.torvaza.android.model.MyPrefs;

import java.util.Calendar;

/**
 * Looks once a second at the app in front and puts the lock screen before it when it is locked
 * from the list or inside one of its time-lock windows.
 */
public class AppLockerService extends Service {

	/** The package of the app that a lock screen is to let in. */
	public static final String EXTRA_APP = "lockedApp";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mLastApp;

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			check();
			// The next check is posted after each one, so checks run one second apart on the main
			// thread.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command would otherwise add another chain of checks.
		mHandler.removeCallbacks(mCheck);
		mHandler.post(mCheck);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Acts only when another app has come in front. This app's own screens, the lock screens among
	 * them, neither ask nor end the let-in of the app that they opened.
	 */
	private void check() {
		String app = foregroundApp();
		// An app already handled is not asked again, so a granted app stays open until another app
		// comes in front.
		if (app == null || app.equals(mLastApp)) {
			return;
		}
		mLastApp = app;
		MyPrefs prefs = Preferences.prefs();
		if (app.equals(getPackageName()) || app.equals(prefs.getGrantApp())) {
			return;
		}
		// Leaving the granted app ends its let-in, so coming back to it asks again.
		prefs.setGrantApp("");
		// With no code stored nothing could open the app, so nothing is locked.
		String code = prefs.getDefaultLockcode();
		if (code.length() > 0 && isLocked(app, Calendar.getInstance())) {
			startActivity(lockScreen(this, app, code));
		}
	}

	/** The last app moved to the foreground in the last few seconds, or null. */
	private String foregroundApp() {
		UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// This reads the events of the last 10 s, and the latest MOVE_TO_FOREGROUND wins. With
		// none, check keeps the last app.
		UsageEvents events = usage.queryEvents(now - 10000, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String app = null;
		while (events.getNextEvent(event)) {
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				app = event.getPackageName();
			}
		}
		return app;
	}

	/**
	 * Locked from the list ("package;"), or time-locked by an entry "package;HH:MM///HH:MM#" whose
	 * window, from its start time up to its end time, holds now.
	 */
	static boolean isLocked(String app, Calendar now) {
		MyPrefs prefs = Preferences.prefs();
		// The leading ';' and both delimiters match whole packages only, so "com.whatsapp" is not
		// found in "com.whatsapp.w4b;".
		if ((";" + prefs.getLockedApp()).contains(";" + app + ";")) {
			return true;
		}
		// Minutes since midnight: 13:05 gives 785. The window includes its start minute and
		// excludes its end minute.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (String entry : prefs.getAddTimeLockApp().split("#")) {
			if (entry.startsWith(app + ";")) {
				String[] window = entry.substring(app.length() + 1).split("///");
				if (minutes(window[0]) <= minute && minute < minutes(window[1])) {
					return true;
				}
			}
		}
		return false;
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** A code of 4 to 8 characters is a PIN, anything longer a pattern, as in LockSettingFragment. */
	static Intent lockScreen(Context context, String app, String code) {
		Intent intent;
		if (code.length() > 3 && code.length() < 9) {
			intent = new Intent(context, PassUINew.class);
		} else {
			intent = new Intent(PwdUIPattern.ACTION_COMPARE_PATTERN, null, context, PwdUIPattern.class);
		}
		// NEW_TASK is needed to start an activity from a service.
		return intent.putExtra(EXTRA_APP, app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
