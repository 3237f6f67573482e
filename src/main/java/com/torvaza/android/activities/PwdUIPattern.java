package com.torvaza.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.service.AppLockerService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import view.Linear;

/**
 * Pattern screen: a 3x3 grid of dots, tapped in order and confirmed with OK. A pattern is kept as
 * the SHA-1 of its dot sequence in hex. ACTION_CREATE_PATTERN hands a new one back in EXTRA_PATTERN;
 * ACTION_COMPARE_PATTERN lets the locked app named by the service in when it equals the stored code.
 */
public class PwdUIPattern extends Activity implements View.OnClickListener {

	public static final String ACTION_CREATE_PATTERN = "com.torvaza.android.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "com.torvaza.android.COMPARE_PATTERN";
	public static final String EXTRA_PATTERN = "pattern";

	private final ArrayList<View> mDots = new ArrayList<View>();
	/** The indexes of the joined dots, in order. */
	private final StringBuilder mPattern = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_ui_pattern);
		ViewGroup grid = (ViewGroup) findViewById(R.id.pattern_grid);
		// Each dot is 48 dp converted to pixels. At density 2 that is 96 px, with 48 px of margin
		// on every side.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		for (int row = 0; row < 3; row++) {
			Linear line = new Linear(this);
			for (int col = 0; col < 3; col++) {
				View dot = new View(this);
				dot.setBackgroundResource(R.drawable.dot);
				// The tag is the dot's index, 0 to 8, row by row. Joining dots 0, 4 and 8 builds
				// the string "048".
				dot.setTag(row * 3 + col);
				dot.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(size / 2, size / 2, size / 2, size / 2);
				line.addView(dot, params);
				mDots.add(dot);
			}
			grid.addView(line);
		}
		findViewById(R.id.pattern_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.pattern_btn_ok) {
			// A dot joins the pattern only once. Tapping it again adds nothing.
			if (!v.isSelected()) {
				v.setSelected(true);
				mPattern.append(v.getTag());
			}
			return;
		}
		String hash = sha1(mPattern.toString());
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			// This counts digits, one per dot, so a new pattern needs 4 or more dots.
			if (mPattern.length() >= 4) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, hash.toCharArray()));
				finish();
				return;
			}
			Toast.makeText(this, R.string.pattern_too_short, Toast.LENGTH_SHORT).show();
		} else if (hash.equals(Preferences.prefs().getDefaultLockcode())) {
			Preferences.prefs().setGrantApp(getIntent().getStringExtra(AppLockerService.EXTRA_APP));
			finish();
			return;
		} else {
			Toast.makeText(this, R.string.wrong_pattern, Toast.LENGTH_SHORT).show();
		}
		// The user tries again on a clear grid.
		mPattern.setLength(0);
		for (View dot : mDots) {
			dot.setSelected(false);
		}
	}

	private static String sha1(String dots) {
		try {
			StringBuilder hex = new StringBuilder();
			// The hash is written as two lower-case hex digits per byte, 40 characters for SHA-1.
			// That length is always over 8, so the service opens the pattern screen for it.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(dots.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
