/*
 * Checks what the application's start leaves in SharedPrefs. Each test waits for the background
 * registration by queuing an empty task behind it. restart reruns the application's onCreate in
 * the same process, so stored values carry over from one start to the next.
 */
package com.torvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.torvaza.android.model.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** BaseApplication's start: the lock turned on, the Play services code and the push id stored. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends OnDevice {

	private final SharedPrefs prefs = new SharedPrefs(context());

	/** Waits for the registration that the start runs in the background. */
	private static void registered() throws Exception {
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time and in order. Once this empty
		// task completes, every task queued before it has finished. The wait fails after ten
		// seconds.
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(10, TimeUnit.SECONDS);
	}

	private void restart() throws Exception {
		context().onCreate();
		registered();
	}

	@Test
	public void firstStartStoresAPushIdUnderTheVersionCode() throws Exception {
		registered();
		assertFalse(prefs.getGCMKey().isEmpty());
		assertEquals(1, prefs.getGCMRegisterVersion());
	}

	@Test
	public void laterStartKeepsTheIdUnlessItWasStoredUnderAnotherVersion() throws Exception {
		registered();
		String id = prefs.getGCMKey();
		Preferences.prefs().setActive(false);
		prefs.setPlayServiceResultCode(-1);

		restart();
		assertEquals(id, prefs.getGCMKey());
		assertTrue(Preferences.prefs().isActive());
		assertEquals(ConnectionResult.SUCCESS, prefs.getPlayServiceResultCode());

		// Storing version 0 instead of the current 1 makes the next start register again and store
		// a different, non-empty id.
		prefs.setGCMRegisterVersion(0);
		restart();
		assertNotEquals(id, prefs.getGCMKey());
		assertFalse(prefs.getGCMKey().isEmpty());
		assertEquals(1, prefs.getGCMRegisterVersion());
	}
}
