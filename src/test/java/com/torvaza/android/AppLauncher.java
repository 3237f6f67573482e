package com.torvaza.android;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvaza.android.activities.MainActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, with the apps of -Dapps=package[=Label],... installed, and
 * prints what the main screen shows. Run: mvn -B test -Dtest=AppLauncher -Dapps=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends OnDevice {

	@Test
	public void run() {
		for (String app : System.getProperty("apps", "").split(",")) {
			if (!app.isEmpty()) {
				// Each entry is split at the first '=' only. Without one, the package also serves
				// as the label, as in "com.whatsapp" versus "com.whatsapp=WhatsApp".
				String[] parts = app.split("=", 2);
				install(parts[0], parts.length > 1 ? parts[1] : parts[0]);
			}
		}
		MainActivityNew activity = startMain(null).get();
		ListView list = list(activity);
		System.out.println("== App list ==");
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built from the adapter, so rows off screen are printed too.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row.findViewById(R.id.app_list_inflator_tv_title);
			boolean locked = row.findViewById(R.id.app_list_inflator_iv_lockstatus_on).getVisibility() == View.VISIBLE;
			System.out.println(title.getText() + (locked ? "  [locked]" : "  [unlocked]"));
		}
		// An empty list prints the empty view's text instead.
		if (list.getCount() == 0) {
			System.out.println(((TextView) list.getEmptyView()).getText());
		}
	}
}
