/*
 * Drives the main screen on the test device. Apps are installed before the start, and rows are
 * read from the list's laid-out children as label plus lock state. The fragment in the container
 * tells which screen is shown. Locking is checked both in the stored list and in the service being
 * stopped and restarted. Search, the slide menu and the closing dialog are checked through their
 * views and the intents they start.
 */
package com.torvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.torvaza.android.activities.MainActivityNew;
import com.torvaza.android.service.AppLockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen: app list, locking from it, search, slide-out menu and the closing dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends OnDevice {

	/**
	 * Installs three packages, but the tests expect only the first two as rows. The third one is
	 * left out of the list.
	 */
	private MainActivityNew startWithMessengers() {
		install("com.whatsapp", "WhatsApp");
		install("com.viber.voip", "Viber");
		install("org.example.notes", "Notes");
		return startMain(null).get();
	}

	/**
	 * Reads only the rows laid out as children, after list() has let the main looper run. Each row
	 * gives its title and whether the locked icon is visible.
	 */
	private static List<String> rows(MainActivityNew main) {
		ListView list = list(main);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.app_list_inflator_tv_title)).getText()
					+ (row.findViewById(R.id.app_list_inflator_iv_lockstatus_on).getVisibility() == View.VISIBLE ? " locked" : " unlocked"));
		}
		return rows;
	}

	private static Object screen(MainActivityNew main) {
		// The class of the fragment in the main container stands for the screen shown.
		return main.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass();
	}

	private static ShadowApplication device() {
		return shadowOf(context());
	}

	@Test
	public void startListsInstalledMessengersLockedFirst() {
		// The stored list holds package names, each followed by ';', as AppLockerService.isLocked
		// reads it.
		Preferences.prefs().setLockedApp("com.whatsapp;");
		MainActivityNew main = startWithMessengers();

		// The locked app is listed ahead of the alphabetically earlier unlocked one.
		assertEquals(Arrays.asList("WhatsApp locked", "Viber unlocked"), rows(main));
		assertEquals(AppLockerService.class.getName(), device().getNextStartedService().getComponent().getClassName());
		assertTrue(((ViewGroup) main.findViewById(R.id.admobs)).getChildAt(0) instanceof AdView);
		assertEquals(main.getColor(R.color.comman_bg), ((ColorDrawable) main.findViewById(R.id.main_ll_view).getBackground()).getColor());
	}

	@Test
	public void noMessengerShowsTheNoApplicationText() {
		install("org.example.notes", "Notes");
		MainActivityNew main = startMain(null).get();
		TextView empty = (TextView) list(main).getEmptyView();
		assertEquals(main.getString(R.string.no_application), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void tappingARowLocksOrUnlocksItAndRestartsTheService() {
		MainActivityNew main = startWithMessengers();
		// Clears the service start recorded at launch, so the checks below see only what each tap
		// does.
		device().clearStartedServices();
		Preferences.prefs().setActive(true);

		// Position 1 is the second row in alphabetical order. The tap appends its package to the
		// locked list, and the rows keep their order with only the lock icon changing.
		shadowOf(list(main)).performItemClick(1);
		assertEquals("com.whatsapp;", Preferences.prefs().getLockedApp());
		assertEquals(Arrays.asList("Viber unlocked", "WhatsApp locked"), rows(main));
		// While the lock is active the service is stopped and started again. After
		// setActive(false) below it is only stopped.
		assertEquals(AppLockerService.class.getName(), device().getNextStoppedService().getComponent().getClassName());
		assertEquals(AppLockerService.class.getName(), device().getNextStartedService().getComponent().getClassName());

		Preferences.prefs().setActive(false);
		shadowOf(list(main)).performItemClick(1);
		// Tapping the locked row again removes its entry, which leaves an empty string.
		assertEquals("", Preferences.prefs().getLockedApp());
		assertEquals(Arrays.asList("Viber unlocked", "WhatsApp unlocked"), rows(main));
		assertEquals(AppLockerService.class.getName(), device().getNextStoppedService().getComponent().getClassName());
		assertNull(device().getNextStartedService());
	}

	@Test
	public void lockingMatchesTheWholePackageNotAPrefix() {
		MainActivityNew main = startWithMessengers();
		// The stored package only starts with the tapped one's name, so it must not count as a
		// match. The tap appends the new entry instead of unlocking.
		Preferences.prefs().setLockedApp("com.whatsapp.w4b;");
		shadowOf(list(main)).performItemClick(1);
		assertEquals("com.whatsapp.w4b;com.whatsapp;", Preferences.prefs().getLockedApp());
	}

	@Test
	public void searchFiltersByLabelAndCloseShowsAllAgain() {
		MainActivityNew main = startWithMessengers();
		View bar = main.findViewById(R.id.search_layout);
		EditText field = main.findViewById(R.id.search_edittext);
		// The header's search icon toggles the bar. Text typed into the field filters the rows by
		// label, ignoring case.
		main.findViewById(R.id.main_header_iv_search).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());

		field.setText("wha");
		assertEquals(Arrays.asList("WhatsApp unlocked"), rows(main));

		main.findViewById(R.id.btn_search_close).performClick();
		// The close button's effects are checked only after the main looper has been idled.
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("", field.getText().toString());
		assertEquals(Arrays.asList("Viber unlocked", "WhatsApp unlocked"), rows(main));

		main.findViewById(R.id.main_header_iv_search).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.findViewById(R.id.main_header_iv_search).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void theListComesBackWhenTheScreenIsRecreated() {
		install("com.whatsapp", "WhatsApp");
		// recreate destroys and rebuilds the activity. The home fragment and its rows must come
		// back.
		MainActivityNew main = startMain(null).recreate().get();
		assertEquals(HomeFragment.class, screen(main));
		assertEquals(Arrays.asList("WhatsApp unlocked"), rows(main));
	}

	/** Runs the slide animation of the main view to its end. */
	private static View slide(MainActivityNew main) {
		main.findViewById(R.id.main_header_iv_menu).performClick();
		View mainView = main.findViewById(R.id.main_ll_view);
		Animation animation = mainView.getAnimation();
		// Asking for the transformation at time 0 and then at the full duration starts and ends
		// the animation without waiting. That fires the end listener, and ExpandAnimation then
		// leaves the view translated.
		animation.getTransformation(0, new Transformation());
		animation.getTransformation(animation.getDuration(), new Transformation());
		idle();
		return mainView;
	}

	@Test
	public void menuSlidesTheMainViewAsideAndSwitchesScreens() {
		MainActivityNew main = startWithMessengers();
		int width = main.getResources().getDisplayMetrics().widthPixels;

		// The slide width is 85% of the screen width cast to int, so a 1080-pixel screen gives
		// 918.
		assertEquals((int) (width * 0.85), slide(main).getTranslationX(), 0);
		main.findViewById(R.id.menu_ll_LockSettingMenu).performClick();
		idle();
		// Choosing a menu entry brings the main view back to 0, which CollapseAnimation sets at
		// once.
		assertEquals(0, main.findViewById(R.id.main_ll_view).getTranslationX(), 0);
		assertEquals(LockSettingFragment.class, screen(main));
		// A fresh test has no code stored, so neither toggle is on.
		assertEquals(false, ((ToggleButton) main.findViewById(R.id.pinlock_toggle)).isChecked());
		assertEquals(false, ((ToggleButton) main.findViewById(R.id.patten_lock_toggle)).isChecked());

		slide(main);
		main.findViewById(R.id.menu_ll_AppLockMenu).performClick();
		idle();
		assertEquals(HomeFragment.class, screen(main));
		assertEquals(Arrays.asList("Viber unlocked", "WhatsApp unlocked"), rows(main));
	}

	@Test
	public void backShowsTheClosingDialogToRateOrExit() {
		MainActivityNew main = startWithMessengers();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.closing_app), shadowOf(dialog).getTitle().toString());
		// The positive button starts a view intent for the app's store page. The negative one
		// starts the home screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.torvaza.android", rate.getDataString());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, exit.getAction());
		assertTrue(exit.hasCategory(Intent.CATEGORY_HOME));
	}
}
