/*
 * Drives the lock settings screen and the two lock screens it starts. A row tap is checked for the
 * screen it launches, and that screen is built from the launched intent and used. Its recorded
 * result is then handed back to the settings screen through the shadow, and the toggles show which
 * kind of code is stored. The compare tests start each lock screen as the service does, with an
 * app's package, and check that the grant is written only on a match.
 */
package com.torvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.torvaza.android.activities.MainActivityNew;
import com.torvaza.android.activities.PassUINew;
import com.torvaza.android.activities.PwdUIPattern;
import com.torvaza.android.service.AppLockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

/** Lock settings (opened with chngLan) and the PIN and pattern screens that it starts. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest extends OnDevice {

	/**
	 * Controller of the main screen, opened on the lock settings and rebuilt before each test.
	 */
	private ActivityController<MainActivityNew> main;

	@Before
	public void openSettings() {
		main = startMain(new Intent().putExtra("chngLan", true));
	}

	private Intent tapRow(int row, Class<?> screen) {
		main.get().findViewById(row).performClick();
		// The shadow records started activities instead of launching them. This takes the next
		// recorded intent, which the test then builds itself.
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Hands the screen's result back to the settings screen, which then resumes. */
	private void returnFrom(Activity screen, Intent started) {
		// The screen must already have called finish. Its result code and intent are passed to the
		// settings screen, and pause and resume let that screen show the new state.
		assertTrue(screen.isFinishing());
		shadowOf(main.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		main.pause().resume();
	}

	private boolean checked(int toggle) {
		return ((ToggleButton) main.get().findViewById(toggle)).isChecked();
	}

	private static void enter(Activity pin, String digits) {
		((EditText) pin.findViewById(R.id.pass_et_code)).setText(digits);
		pin.findViewById(R.id.pass_btn_ok).performClick();
	}

	private static void join(Activity pattern, int... dots) {
		for (int dot : dots) {
			// Dots carry their index as tag, row*3+col from 0 to 8, so findViewWithTag finds each
			// one. A dot tapped twice is ignored by the screen.
			pattern.findViewById(R.id.pattern_grid).findViewWithTag(dot).performClick();
		}
		pattern.findViewById(R.id.pattern_btn_ok).performClick();
	}

	/**
	 * Hashes the same way as the pattern screen: SHA-1 over the dot string's UTF-8 bytes, written
	 * as two lowercase hex digits per byte, 40 characters in all.
	 */
	private static String sha1(String dots) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(dots.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void pinRowStoresAPinOfAtLeastFourDigits() {
		assertFalse(checked(R.id.pinlock_toggle));
		assertFalse(checked(R.id.patten_lock_toggle));
		Intent started = tapRow(R.id.frg_lockSetting_rl_pinLock, PassUINew.class);
		PassUINew pin = Robolectric.buildActivity(PassUINew.class, started).setup().get();

		// Two digits are under the four-digit minimum, so the screen shows a toast and stays open.
		enter(pin, "12");
		assertEquals(pin.getString(R.string.pin_too_short), ShadowToast.getTextOfLatestToast());
		assertFalse(pin.isFinishing());

		enter(pin, "1234");
		returnFrom(pin, started);
		assertEquals("1234", Preferences.prefs().getDefaultLockcode());
		assertTrue(checked(R.id.pinlock_toggle));
		assertFalse(checked(R.id.patten_lock_toggle));
	}

	@Test
	public void patternRowStoresTheSha1OfAtLeastFourDots() throws Exception {
		Intent started = tapRow(R.id.frg_lockSetting_rl_pattenLock, PwdUIPattern.class);
		PwdUIPattern pattern = Robolectric.buildActivity(PwdUIPattern.class, started).setup().get();

		// Three dots are under the four-dot minimum. After the toast the screen clears the grid,
		// so the next join starts from an empty pattern.
		join(pattern, 0, 1, 2);
		assertEquals(pattern.getString(R.string.pattern_too_short), ShadowToast.getTextOfLatestToast());
		assertFalse(pattern.isFinishing());

		// Dots 0, 4, 8, 5, 2 form the string "04852", and the settings screen stores its hash
		// rather than the digits.
		join(pattern, 0, 4, 8, 5, 2);
		returnFrom(pattern, started);
		assertEquals(sha1("04852"), Preferences.prefs().getDefaultLockcode());
		assertFalse(checked(R.id.pinlock_toggle));
		assertTrue(checked(R.id.patten_lock_toggle));
	}

	@Test
	public void backingOutKeepsTheStoredCode() {
		Preferences.prefs().setDefaultLockcode("1234");
		Intent started = tapRow(R.id.frg_lockSetting_rl_pattenLock, PwdUIPattern.class);
		PwdUIPattern pattern = Robolectric.buildActivity(PwdUIPattern.class, started).setup().get();
		// Back finishes the screen without a result of its own, so the settings screen keeps the
		// stored PIN.
		pattern.onBackPressed();
		returnFrom(pattern, started);
		assertEquals("1234", Preferences.prefs().getDefaultLockcode());
		// A four-character code counts as a PIN, so the PIN toggle stays on.
		assertTrue(checked(R.id.pinlock_toggle));
	}

	@Test
	public void pinScreenLetsTheLockedAppInOnlyWithTheStoredCode() {
		Preferences.prefs().setDefaultLockcode("1234");
		Intent lock = new Intent(context(), PassUINew.class).putExtra(AppLockerService.EXTRA_APP, "com.whatsapp");
		PassUINew pin = Robolectric.buildActivity(PassUINew.class, lock).setup().get();

		// A wrong PIN empties the field, keeps the screen open and writes no grant.
		enter(pin, "4321");
		assertEquals(pin.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) pin.findViewById(R.id.pass_et_code)).getText().toString());
		assertFalse(pin.isFinishing());
		assertEquals("", Preferences.prefs().getGrantApp());

		enter(pin, "1234");
		assertTrue(pin.isFinishing());
		assertEquals("com.whatsapp", Preferences.prefs().getGrantApp());
	}

	@Test
	public void patternScreenLetsTheLockedAppInOnlyWithTheStoredPattern() throws Exception {
		// The stored code is a 40-character hash, which AppLockerService.lockScreen treats as a
		// pattern.
		Preferences.prefs().setDefaultLockcode(sha1("0125"));
		Intent lock = new Intent(PwdUIPattern.ACTION_COMPARE_PATTERN, null, context(), PwdUIPattern.class)
				.putExtra(AppLockerService.EXTRA_APP, "com.viber.voip");
		PwdUIPattern pattern = Robolectric.buildActivity(PwdUIPattern.class, lock).setup().get();

		// "0123" hashes differently from "0125". The grid is cleared after the miss, so the second
		// join starts fresh.
		join(pattern, 0, 1, 2, 3);
		assertEquals(pattern.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
		assertFalse(pattern.isFinishing());

		join(pattern, 0, 1, 2, 5);
		assertTrue(pattern.isFinishing());
		assertEquals("com.viber.voip", Preferences.prefs().getGrantApp());
	}
}
