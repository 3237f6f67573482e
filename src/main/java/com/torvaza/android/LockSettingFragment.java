/*
 * A settings screen for the default lock code. One row opens PassUINew to set a PIN; the other
 * opens PwdUIPattern to draw a pattern, each for a result. onActivityResult stores the returned
 * code through Preferences. onResume shows which kind is set, judged by the code's length, in two
 * disabled toggles. Views are looked up in onCreateView, which must run before onResume uses the
 * toggles.
 */
package com.torvaza.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torvaza.android.activities.PassUINew;
import com.torvaza.android.activities.PwdUIPattern;
import com.torvaza.android.model.SharedPrefs;

public class LockSettingFragment extends Fragment {
	private static final int REQ_CREATE_PATTERN = 0;
	/**
	 * Request codes that onActivityResult uses to tell a PIN result from a pattern result.
	 */
	private static final int REQ_CREATE_LOCK = 1;
	private View mView;
	private SharedPrefs mPrefs;
	private RelativeLayout rlPinLock, rlPattenLock;
	private ToggleButton pinlock_toggle, patten_lock_toggle;

	/**
	 * A DeviceAdminReceiver with no overrides, so every admin callback keeps its default behavior.
	 */
	public static class MyAdmin extends DeviceAdminReceiver {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPrefs = new SharedPrefs(getActivity());
		mView = inflater
				.inflate(R.layout.frg_lock_setting, container, false);
		findViewById();

		return mView;
	}

	@Override
	public void onResume() {
		// The toggles only display state; the rows are the controls.
		pinlock_toggle.setEnabled(false);
		patten_lock_toggle.setEnabled(false);
		// A code of 4 to 8 characters is a PIN, anything longer a pattern
		if (Preferences.prefs().getDefaultLockcode().length() == 0) {
			pinlock_toggle.setChecked(false);
			patten_lock_toggle.setChecked(false);

		} else {
			// A length of 4 to 8, such as "1234", checks the PIN toggle. Any other non-zero
			// length, including 1 to 3, checks the pattern toggle.
			if (Preferences.prefs().getDefaultLockcode().length() > 3
					&& Preferences.prefs().getDefaultLockcode().length() < 9) {
				pinlock_toggle.setChecked(true);
				patten_lock_toggle.setChecked(false);

			} else {
				pinlock_toggle.setChecked(false);
				patten_lock_toggle.setChecked(true);

			}
		}
		super.onResume();
	}

	private void findViewById() {

		rlPinLock = (RelativeLayout) mView
				.findViewById(R.id.frg_lockSetting_rl_pinLock);

		rlPinLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pwdIntent = new Intent(getActivity(), PassUINew.class);
				// The result is read back from the "lockcode" extra in onActivityResult.
				pwdIntent.putExtra("onChange", 0);
				pwdIntent.putExtra("setDefault", true);
				startActivityForResult(pwdIntent, REQ_CREATE_LOCK);
			}
		});

		rlPattenLock = (RelativeLayout) mView
				.findViewById(R.id.frg_lockSetting_rl_pattenLock);

		rlPattenLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PwdUIPattern.ACTION_CREATE_PATTERN,
						null, getActivity(), PwdUIPattern.class);
				startActivityForResult(intent, REQ_CREATE_PATTERN);
			}
		});

		pinlock_toggle = (ToggleButton) mView.findViewById(R.id.pinlock_toggle);
		patten_lock_toggle = (ToggleButton) mView
				.findViewById(R.id.patten_lock_toggle);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the stored code unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String lockCode = "";
			if (requestCode == REQ_CREATE_LOCK) {
				lockCode = data.getStringExtra("lockcode");
			} else {
				char[] savedPattern = data.getCharArrayExtra(PwdUIPattern.EXTRA_PATTERN);
				for (int i = 0; i < savedPattern.length; i++) {
					lockCode = lockCode + savedPattern[i]; 
				}
			}
			// Replaces the previous code, and onResume then decides PIN or pattern from its new
			// length.
			Preferences.prefs().setDefaultLockcode(lockCode);
		}
	}

}
