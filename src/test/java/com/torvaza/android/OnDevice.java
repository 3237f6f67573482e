package com.torvaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.torvaza.android.activities.MainActivityNew;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The device's part in the tests: installs apps, runs background work in line, and starts the
 * main screen as the launcher does. A process holds one application, a test run many: the
 * preferences that Preferences keeps for the whole process are dropped after each test.
 */
public abstract class OnDevice {

	@After
	public void endProcess() {
		// Without this, the next test would see the values stored by this one.
		ReflectionHelpers.setStaticField(Preferences.class, "prefs", null);
	}

	public static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The shadow package manager returns nonLocalizedLabel as the label.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ActivityController<MainActivityNew> startMain(Intent intent) {
		// AsyncTasks run at once on the calling thread, so the app list loads before setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class, intent).setup();
		idle();
		return main;
	}

	public static ListView list(Activity activity) {
		// 100 ms of main-looper time lets the list lay out its rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity.findViewById(android.R.id.list);
	}
}
