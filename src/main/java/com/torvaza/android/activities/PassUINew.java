package com.torvaza.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.service.AppLockerService;

/**
 * PIN screen. With "setDefault" it makes a new PIN and hands it back as "lockcode"; otherwise it
 * lets the locked app named by the service in when the stored code is entered.
 */
public class PassUINew extends Activity implements View.OnClickListener {

	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_ui_new);
		mCode = (EditText) findViewById(R.id.pass_et_code);
		findViewById(R.id.pass_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = mCode.getText().toString();
		// Without "setDefault" the screen checks the entered code against the stored one and makes
		// no new PIN.
		if (getIntent().getBooleanExtra("setDefault", false)) {
			// A new PIN needs at least 4 characters. The service opens this screen only for stored
			// codes of 4 to 8 characters.
			if (code.length() < 4) {
				Toast.makeText(this, R.string.pin_too_short, Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("lockcode", code));
			finish();
		} else if (code.equals(Preferences.prefs().getDefaultLockcode())) {
			// The service skips the lock while the granted app stays in front.
			Preferences.prefs().setGrantApp(getIntent().getStringExtra(AppLockerService.EXTRA_APP));
			finish();
		} else {
			Toast.makeText(this, R.string.wrong_code, Toast.LENGTH_SHORT).show();
			// The field is cleared so the next try starts empty.
			mCode.setText("");
		}
	}
}
