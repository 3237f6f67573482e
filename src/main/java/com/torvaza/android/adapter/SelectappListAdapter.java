/*
 * Lists apps that can get a time lock and runs the two-dialog flow that adds one. Tapping a row's
 * add icon opens a start-time picker, and confirming it opens an end-time picker. A valid end time
 * stores the app in both time-lock preference strings, removes it from the list and pops the back
 * stack. The adapter is the OnTimeSetListener for both dialogs, so the flags and the four hour and
 * minute fields carry state between onTimeSet and the dismiss listeners. The flow relies on
 * onTimeSet running before the dismiss listener when a dialog is confirmed.
 */
package com.torvaza.android.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torvaza.android.BaseFragment;
import com.torvaza.android.ListFragment;
import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.model.AppModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectappListAdapter extends BaseAdapter implements TimePickerDialog.OnTimeSetListener {

	/**
	 * This is the caller's list itself, not a copy, and a saved app is removed from it.
	 */
	private ArrayList<AppModel> data;
	private Context context;
	private final LayoutInflater mInflater;

	/**
	 * True while the start dialog is open and no start time is set, so onTimeSet knows which pair
	 * of fields to fill in.
	 */
	private boolean isstart_timepicker = false;
	/**
	 * The start fields are set by the start dialog, and the end fields only by an accepted end
	 * time. Both pairs keep their values from one add to the next.
	 */
	private int starthourOfDay = 0, startminute = 0, endhourOfDay = 0, endminute = 0;

	/**
	 * Set only when onTimeSet accepts an end time. The second dismiss listener saves only in that
	 * case.
	 */
	private boolean isendtime_set = false;

	public SelectappListAdapter(Context context, ArrayList<AppModel> data) {
		super();
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.add_app_list, parent, false);
		} else {
			view = convertView;
		}
		// getView reads data directly, so it does not depend on getItem, which returns null.
		final AppModel item = data.get(position);

		final ImageView imgIcon = (ImageView) view.findViewById(R.id.app_list_inflator_iv_appIcon);
		final TextView txtTitle = (TextView) view.findViewById(R.id.app_list_inflator_tv_title);
		final TextView txtDescription = (TextView) view.findViewById(R.id.app_list_inflator_tv_description);
		final ImageView app_list_inflator_iv_add_app = (ImageView) view.findViewById(R.id.app_list_inflator_iv_add_app);

		try {
			imgIcon.setImageDrawable(item.getIcon());
		} catch (OutOfMemoryError e) {
			imgIcon.setImageDrawable(null);
			e.printStackTrace();
		}
		txtTitle.setText(item.getLabel());
		txtDescription.setVisibility(View.GONE);

		// Only the add icon reacts to taps, not the whole row.
		app_list_inflator_iv_add_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An app is offered the dialogs only if it is not yet in either time-lock string,
				// which stops duplicate entries. The separators around the name match whole entries.
				if (!(";" + Preferences.prefs().getTimeLockApp()).contains(";" + item.getApplicationPackageName() + ";") && !("#" + Preferences.prefs().getAddTimeLockApp()).contains("#" + item.getApplicationPackageName() + ";")) {
					setTime(item);
				}
			}
		});

		return view;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private void setTime(final AppModel item) {


		// Both pickers open at the current time.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);


		final TimePickerDialog timepiker = new TimePickerDialog(context, this, hour, minute, DateFormat.is24HourFormat(context));
		timepiker.setTitle(context.getString(R.string.start_app_lock_time));
		// Set before show, so onTimeSet fills the start fields and the dismiss listener can tell a
		// cancel from a confirm.
		isstart_timepicker = true;
		timepiker.show();


		// Confirming the start dialog opens the end dialog; cancelling it ends the add.
		timepiker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Still true means onTimeSet never ran, so the start dialog was cancelled and no
				// end dialog follows.
				if (isstart_timepicker) {
					isstart_timepicker = false;
					return;
				}

				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);

				dialog.dismiss();
				// Cleared before the end dialog opens, so cancelling that dialog leaves nothing to
				// save.
				isendtime_set = false;
				final TimePickerDialog timepiker = new TimePickerDialog(context, SelectappListAdapter.this, hour, minute, DateFormat.is24HourFormat(context));
				timepiker.setTitle(context.getResources().getString(R.string.endapplocktime));
				timepiker.show();


				timepiker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						dialog.dismiss();
						if (isendtime_set) {

							// Appends the package, with its ";" terminator, to the plain time-lock
							// list.
							Preferences.prefs().setTimeLockApp(Preferences.prefs().getTimeLockApp() + item.getApplicationPackageName() + ";");
							data.remove(item);
							// Passes the existing string plus the package name, so MyPrefs appends
							// the new entry with its times. Because the end must be strictly later
							// than the start, the four values are never all zero here, and MyPrefs
							// never takes its removal branch.
							Preferences.prefs().setAddTimeLockApp(Preferences.prefs().getAddTimeLockApp() + item.getApplicationPackageName(), starthourOfDay, startminute, endhourOfDay, endminute);
							BaseFragment.Log.d(Preferences.prefs().getAddTimeLockApp());
							// Refreshes the list after the app is removed from data.
							notifyDataSetChanged();
							notifyDataSetInvalidated();
							ListFragment.Log.d(Preferences.prefs().getTimeLockApp());
							((FragmentActivity) context).getFragmentManager().popBackStack();
						}
					}
				});
			}
		});
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Cleared on every call, so an end time accepted earlier cannot carry over to a rejected
		// one.
		isendtime_set = false;

		if (isstart_timepicker) {
			starthourOfDay = hourOfDay;
			startminute = minute;
			isstart_timepicker = false;
		} else {
			// The end must be later on the same day. Example with start 09:30: an end of 10:05
			// passes on the hour, 09:45 passes on the minute, and 09:30 or 08:50 shows the toast.
			if (starthourOfDay < hourOfDay) {
				endhourOfDay = hourOfDay;
				endminute = minute;
				isendtime_set = true;
			} else if (starthourOfDay == hourOfDay && startminute < minute) {
				endminute = minute;
				endhourOfDay = hourOfDay;
				isendtime_set = true;
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.not_time_set_msg), Toast.LENGTH_SHORT).show();
				isendtime_set = false;
			}
		}
	}
}
