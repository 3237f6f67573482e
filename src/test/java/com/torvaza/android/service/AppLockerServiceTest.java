/*
 * Robolectric tests of the lock service. Setup stores a lock code and a locked-app list, then
 * creates and starts the service. inFront records a foreground event in the shadow
 * UsageStatsManager, lets one second of main-looper time pass and returns the next activity
 * started, or null. Two static helpers are tested directly. lockScreen chooses the lock activity
 * from the length of the code. isLocked checks an app against its stored time window at a given
 * moment.
 */
package com.torvaza.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torvaza.android.OnDevice;
import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.activities.PassUINew;
import com.torvaza.android.activities.PwdUIPattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;

/** The lock service: which app in front gets the lock screen, which screen, and when again. */
@RunWith(RobolectricTestRunner.class)
public class AppLockerServiceTest extends OnDevice {

	/**
	 * Kept so that a test can destroy the service partway through.
	 */
	private ServiceController<AppLockerService> service;
	/**
	 * Starts five seconds in the past and goes up by one for each event, so events get distinct,
	 * increasing timestamps.
	 */
	private long time = System.currentTimeMillis() - 5000;

	@Before
	public void lockWhatsApp() {
		Preferences.prefs().setDefaultLockcode("1234");
		// The entry ends with ';', in the same list format as the time-lock menu uses.
		Preferences.prefs().setLockedApp("com.whatsapp;");
		// Both preferences are set before create, so the service sees them from its first check.
		service = Robolectric.buildService(AppLockerService.class).create().startCommand(0, 1);
	}

	/** Brings the app in front, lets a second pass, and returns the lock screen started, if any. */
	private Intent inFront(String app) {
		shadowOf(context().getSystemService(UsageStatsManager.class))
				.addEvent(app, time++, UsageEvents.Event.MOVE_TO_FOREGROUND);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Reading the started activity removes it, so each call sees only activities started since
		// the previous call.
		return shadowOf(context()).getNextStartedActivity();
	}

	@Test
	public void aLockedAppIsAskedForUntilLetInAndAgainAfterAnotherApp() {
		Intent lock = inFront("com.whatsapp");
		assertEquals(PassUINew.class.getName(), lock.getComponent().getClassName());
		assertEquals("com.whatsapp", lock.getStringExtra(AppLockerService.EXTRA_APP));
		// The service starts the screen from outside any activity, so the intent carries the
		// new-task flag.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		PassUINew pin = Robolectric.buildActivity(PassUINew.class, lock).setup().get();
		((EditText) pin.findViewById(R.id.pass_et_code)).setText("1234");
		pin.findViewById(R.id.pass_btn_ok).performClick();
		// After the correct code, neither the app's own package nor WhatsApp brings up a lock
		// screen. Once another app has been in front, WhatsApp asks for the code again.
		assertNull(inFront(context().getPackageName()));
		assertNull(inFront("com.whatsapp"));
		assertNull(inFront("org.example.notes"));
		assertEquals(PassUINew.class.getName(), inFront("com.whatsapp").getComponent().getClassName());
	}

	@Test
	public void backingOutOfTheLockScreenLeavesTheAppLocked() {
		inFront("com.whatsapp");
		// Bringing the locker's own app to the front does not unlock WhatsApp.
		assertNull(inFront(context().getPackageName()));
		assertEquals(PassUINew.class.getName(), inFront("com.whatsapp").getComponent().getClassName());
	}

	@Test
	public void nothingIsAskedForWithNoCodeOrAfterTheServiceStops() {
		// An empty code means nothing is locked.
		Preferences.prefs().setDefaultLockcode("");
		assertNull(inFront("com.whatsapp"));
		Preferences.prefs().setDefaultLockcode("1234");
		service.destroy();
		assertNull(inFront("org.example.notes"));
		assertNull(inFront("com.whatsapp"));
	}

	@Test
	public void theCodeLengthChoosesThePinOrThePatternScreen() {
		assertEquals(PassUINew.class.getName(), AppLockerService.lockScreen(context(), "a", "1234").getComponent().getClassName());
		// Codes of up to 8 characters open the PIN screen, and a 9-character code opens the
		// pattern screen in compare mode.
		assertEquals(PassUINew.class.getName(), AppLockerService.lockScreen(context(), "a", "12345678").getComponent().getClassName());
		Intent pattern = AppLockerService.lockScreen(context(), "a", "123456789");
		assertEquals(PwdUIPattern.class.getName(), pattern.getComponent().getClassName());
		assertEquals(PwdUIPattern.ACTION_COMPARE_PATTERN, pattern.getAction());
	}

	private static Calendar at(int hour, int minute) {
		// Keeps today's date and the current seconds; only the hour and minute are changed.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		return now;
	}

	@Test
	public void aTimeLockHoldsFromItsStartUpToItsEnd() {
		// Adds Notes with the window 09:05 to 17:30 after an existing Viber entry from 08:00 to
		// 08:30.
		Preferences.prefs().setAddTimeLockApp("com.viber.voip;08:00///08:30#org.example.notes", 9, 5, 17, 30);
		// The start minute is inside the window and the end minute is not: 9:04 false, 9:05 true,
		// 17:29 true, 17:30 false.
		assertFalse(AppLockerService.isLocked("org.example.notes", at(9, 4)));
		assertTrue(AppLockerService.isLocked("org.example.notes", at(9, 5)));
		assertTrue(AppLockerService.isLocked("org.example.notes", at(17, 29)));
		assertFalse(AppLockerService.isLocked("org.example.notes", at(17, 30)));
		// 9:05 falls outside Viber's own window.
		assertFalse(AppLockerService.isLocked("com.viber.voip", at(9, 5)));
		// A package that is not in the list is never locked.
		assertFalse(AppLockerService.isLocked("com.whats", at(9, 5)));
	}
}
