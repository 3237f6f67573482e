/*
 * Robolectric tests of the Time lock menu in the main activity, which lists installed apps that
 * are not yet time-locked. Each test opens the menu, finds an app row by its label, taps the row's
 * add icon and answers a start-time dialog and then an end-time dialog. The tests then check two
 * preference strings: one holds package names ending in ';', the other holds entries of the form
 * package;HH:MM///HH:MM#. Because the start and end dialogs open in turn, add relies on answer
 * reading the latest dialog.
 */
package com.torvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvaza.android.activities.MainActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Menu "Time lock": the apps not yet time-locked, each added with a start and an end time. */
@RunWith(RobolectricTestRunner.class)
public class TimeLockTest extends OnDevice {

	/**
	 * Started fresh before each test; every helper finds its views and fragments through it.
	 */
	private MainActivityNew main;

	@Before
	public void start() {
		// Two known labels, so the list has rows the tests can find by name.
		install("com.whatsapp", "WhatsApp");
		install("org.example.notes", "Notes");
		main = startMain(null).get();
	}

	private ListView openTimeLock() {
		// The header menu has to be opened before its Time lock item can be tapped.
		main.findViewById(R.id.main_header_iv_menu).performClick();
		main.findViewById(R.id.menu_ll_TimeLockMenu).performClick();
		// Runs the pending fragment transaction, so the container holds the add screen when it is
		// checked.
		idle();
		assertEquals(AddAppForLockFragment.class,
				main.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
		return list(main);
	}

	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Builds each row from the adapter with no view to reuse, so the labels follow adapter
			// order and indexOf gives a position that getView accepts.
			View row = list.getAdapter().getView(i, null, list);
			labels.add(((TextView) row.findViewById(R.id.app_list_inflator_tv_title)).getText().toString());
		}
		return labels;
	}

	/** Taps the add icon of the app's row and answers the two time dialogs. */
	private void add(ListView list, String label, int startHour, int startMinute, int endHour, int endMinute) {
		// The label has to be present, because its index picks the row.
		View row = list.getAdapter().getView(labels(list).indexOf(label), null, list);
		row.findViewById(R.id.app_list_inflator_iv_add_app).performClick();
		// The title check in answer fails if the dialogs open in the other order.
		answer(R.string.start_app_lock_time, startHour, startMinute);
		answer(R.string.endapplocktime, endHour, endMinute);
	}

	private void answer(int title, int hour, int minute) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
		// The time is set before OK is pressed, so the dialog's listener receives this hour and
		// minute.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addedAppsGetTheirWindowsAndLeaveTheList() {
		ListView list = openTimeLock();
		assertEquals(true, labels(list).containsAll(List.of("Notes", "WhatsApp")));

		add(list, "WhatsApp", 9, 5, 17, 30);
		// The start 9,5 and end 17,30 are stored zero-padded, as in 09:05///17:30, with '#'
		// closing the entry.
		assertEquals("com.whatsapp;", Preferences.prefs().getTimeLockApp());
		assertEquals("com.whatsapp;09:05///17:30#", Preferences.prefs().getAddTimeLockApp());
		// Adding an app leaves the menu and returns to the home screen.
		assertEquals(HomeFragment.class, main.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());

		list = openTimeLock();
		// An app that has been added is no longer offered.
		assertEquals(false, labels(list).contains("WhatsApp"));
		add(list, "Notes", 22, 0, 23, 15);
		assertEquals("com.whatsapp;org.example.notes;", Preferences.prefs().getTimeLockApp());
		// The second entry is appended after the first, in the order the apps were added.
		assertEquals("com.whatsapp;09:05///17:30#org.example.notes;22:00///23:15#", Preferences.prefs().getAddTimeLockApp());
	}

	@Test
	public void backLeavesTheAddScreenAndBringsThePlusBack() {
		openTimeLock();
		main.onBackPressed();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HomeFragment.class, main.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
		// The header's time-lock list icon is visible again on the home screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_header_iv_timelockList).getVisibility());
	}

	@Test
	public void aCancelledStartTimeAddsNothing() {
		ListView list = openTimeLock();
		list.getAdapter().getView(labels(list).indexOf("WhatsApp"), null, list)
				.findViewById(R.id.app_list_inflator_iv_add_app).performClick();
		// Cancels the start dialog before any time is chosen.
		ShadowAlertDialog.getLatestDialog().cancel();
		idle();
		// The latest dialog is still the cancelled start dialog, so no end dialog was opened.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("", Preferences.prefs().getTimeLockApp());
	}

	@Test
	public void anEndNotAfterTheStartIsRefused() {
		ListView list = openTimeLock();
		// An end of 08:00 comes before a start of 09:05.
		add(list, "WhatsApp", 9, 5, 8, 0);
		assertEquals(main.getString(R.string.not_time_set_msg), ShadowToast.getTextOfLatestToast());
		// An end equal to the start is also refused: both strings stay empty.
		add(list, "WhatsApp", 9, 5, 9, 5);
		assertEquals("", Preferences.prefs().getTimeLockApp());
		assertEquals("", Preferences.prefs().getAddTimeLockApp());
	}
}
