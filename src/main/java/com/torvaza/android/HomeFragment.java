/*
 * Shows the app list, where tapping a row locks or unlocks that app. The list is given to the
 * constructor or, when none is given, loaded by an AppsLoader started in onActivityCreated. Either
 * way the full list is kept in appslist, which the search TextWatcher registered with
 * MainActivityNew filters by label into the adapter. A tap toggles the app's package in the
 * ';'-separated locked-app string in Preferences and animates the row's two lock icons. It then
 * restarts or stops AppLockerService, depending on the active flag. The one-time power-flag switch
 * from AddAppForLockFragment is repeated here.
 */
package com.torvaza.android;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvaza.android.activities.MainActivityNew;
import com.torvaza.android.adapter.AppListAdapter;
import com.torvaza.android.model.AppModel;
import com.torvaza.android.model.AppsLoader;
import com.torvaza.android.model.SharedPrefs;
import com.torvaza.android.service.AppLockerService;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class HomeFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

	private AppListAdapter mAdapter;

	private SharedPrefs mPrefs;

	private ArrayList<AppModel> appslist = null;

	/**
	 * Filters on each keystroke by matching the typed text as a case-insensitive substring of each
	 * label. For example, "ma" keeps "Maps" and "Gmail". An empty query matches every label and
	 * restores the full list.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Until a list is known, the adapter keeps its current data and is only refreshed.
			if (appslist != null) {
				ArrayList<AppModel> search_appslist = new ArrayList<AppModel>();
				for (AppModel appModel : appslist) {
					if (appModel.getLabel().toLowerCase()
							.contains(s.toString().toLowerCase()))
						search_appslist.add(appModel);
				}
				mAdapter.setData(search_appslist);
			}

			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The given list is shown directly, without starting the loader.
	 */
	public HomeFragment(ArrayList<AppModel> apps) {
		appslist = apps;
	}

	/** Used by the system when it recreates the fragment; the list is loaded again. */
	public HomeFragment() {
		this(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BaseFragment.CURRENT_FRAGMENT = 0;

		setEmptyText(getResources().getString(R.string.no_application));

		mPrefs = new SharedPrefs(getActivity());

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setDividerHeight(10);
		getListView().setPadding(20, 20, 20, 20);
		getListView().setDivider(
				getResources().getDrawable(R.drawable.ic_drawer));

		mAdapter = new AppListAdapter(getActivity());
		setListAdapter(mAdapter);
		getListView().setVerticalScrollBarEnabled(false);

		setListShown(false);

		// Only when no list was given does the loader run; otherwise the data is shown at once,
		// animated if the fragment is resumed.
		if (appslist == null) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			mAdapter.setData(appslist);
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
		}

		if (mPrefs.getCHECKPOWER().equals("")) {

			Preferences.prefs().setActive(
					!Preferences.prefs().isActive());
			mPrefs.setCHECKPOWER("poseron");
		}

		// Passes the search watcher to the host activity, which must be a MainActivityNew or this
		// cast fails.
		getListView().setTextFilterEnabled(true);
		((MainActivityNew) getActivity()).setSearchViewListener(mTextWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle bundle) {
		String filter = "";
		if (bundle != null) {
			filter = bundle.getString("filter");
		}
		return new AppsLoader(getActivity(), filter);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<AppModel>> loader,
			ArrayList<AppModel> apps) {

		// Kept as the unfiltered source for later searches.
		appslist = apps;
		mAdapter.setData(apps);

		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
		// Clear the data in the adapter.
		mAdapter.setData(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		AppModel app = (AppModel) (getListAdapter().getItem(position));

		// Gets the row for this position, passing the clicked view for reuse, so the lock icons
		// found below come from that row.
		ViewGroup row = (ViewGroup) getListAdapter().getView(position, v, l);

		ImageView ivStatus_on = (ImageView) row
				.findViewById(R.id.app_list_inflator_iv_lockstatus_on);
		ImageView ivStatus_off = (ImageView) row
				.findViewById(R.id.app_list_inflator_iv_lockstatus_off);

		if (app != null) {
			// Locked packages are stored as one string of "package;" entries; the ";" on both
			// sides keeps one package from matching another that only starts or ends the same way.
			if ((";" + Preferences.prefs().getLockedApp())
					.contains(";" + app.getApplicationPackageName() + ";")) {
				// Removes the entry by adding a leading ';', replacing the match and dropping the
				// first character. For b, "a;b;c;" becomes ";a;b;c;", then ";a;c;", then "a;c;".
				Preferences.prefs().setLockedApp(
						(";" + Preferences
								.prefs()
								.getLockedApp())
								.replace(";" + app.getApplicationPackageName() + ";",
										";").substring(1));
				// Unlock: shows the off icon and animates the on icon out before hiding it.
				ivStatus_off.setVisibility(View.VISIBLE);

				Animation a1 = AnimationUtils.loadAnimation(getActivity(),
						R.anim.bottom_to_center);
				ivStatus_on.startAnimation(a1);

				Animation a2 = AnimationUtils.loadAnimation(getActivity(),
						R.anim.center_to_top_fad_in);
				ivStatus_off.startAnimation(a2);

				ivStatus_on.setVisibility(View.INVISIBLE);

			} else {

				Animation a2 = AnimationUtils.loadAnimation(getActivity(),
						R.anim.top_to_center);
				ivStatus_off.startAnimation(a2);

				ivStatus_off.setVisibility(View.INVISIBLE);

				ivStatus_on.setVisibility(View.VISIBLE);

				Animation a1 = AnimationUtils.loadAnimation(getActivity(),
						R.anim.center_to_top);
				ivStatus_on.startAnimation(a1);

				// Lock: appends "package;", so every entry, the last included, ends with ';' as
				// the check above needs.
				Preferences.prefs().setLockedApp(
						Preferences.prefs().getLockedApp()
								+ app.getApplicationPackageName() + ";");
			}

			// Restart the locker service so it picks up the new list
			Intent service = new Intent(getActivity(), AppLockerService.class);
			// When locking is inactive, the service is only stopped, not restarted.
			if (Preferences.prefs().isActive()) {
				getActivity().stopService(service);
				getActivity().startService(service);
			} else {
				getActivity().stopService(service);
			}
			mAdapter.notifyDataSetChanged();
		}

	}
}
