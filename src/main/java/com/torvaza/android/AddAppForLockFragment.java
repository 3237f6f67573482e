/*
 * Shows a list of AppModel entries loaded in the background by AppsLoader, leaving out apps
 * already on the time-lock list. onActivityCreated styles the list, hides it and starts the
 * loader. onLoadFinished filters the result, wraps it in a new SelectappListAdapter and shows the
 * list. onLoaderReset detaches the adapter.
 */
package com.torvaza.android;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvaza.android.adapter.SelectappListAdapter;
import com.torvaza.android.model.AppModel;
import com.torvaza.android.model.AppsLoader;
import com.torvaza.android.model.SharedPrefs;

import java.util.ArrayList;

public class AddAppForLockFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {

	private SelectappListAdapter mAdapter;
	private SharedPrefs mPrefs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sets the shared static index to 0, the same value HomeFragment sets.
		BaseFragment.CURRENT_FRAGMENT = 0;

		setEmptyText(getResources().getString(R.string.no_application));

		mPrefs = new SharedPrefs(getActivity());

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setDividerHeight(10);
		getListView().setPadding(20, 20, 20, 20);
		getListView().setDivider(
				getResources().getDrawable(R.drawable.ic_drawer));
		getListView().setVerticalScrollBarEnabled(false);
		// The list stays hidden until onLoadFinished shows it.
		setListShown(false);

		getLoaderManager().initLoader(0, null, this);

		registerForContextMenu(getListView());

		// This runs only while the stored marker is empty. It inverts the global active flag once,
		// then stores a non-empty marker so later calls skip it.
		if (mPrefs.getCHECKPOWER().equals("")) {

			Preferences.prefs().setActive(
					!Preferences.prefs().isActive());
			mPrefs.setCHECKPOWER("poseron");
		}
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
			// Bundle.getString returns null when the key is absent.
			filter = bundle.getString("filter");
		}
		return new AppsLoader(getActivity(), filter);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<AppModel>> loader,
			ArrayList<AppModel> apps) {
		// Hide apps that are already time-locked
		String[] arr = Preferences.prefs().getTimeLockApp().split(";");
		// Each time-lock entry is matched against every app by its whole package name.
		for (int j = 0; j < arr.length; j++) {
			for (int i = 0; i < apps.size(); i++) {
				AppModel app = apps.get(i);
				if (arr[j].equals(app.getApplicationPackageName())) {
					apps.remove(app);
					// Steps back after a removal so the element that shifted into slot i is still
					// checked. With [a,b,c] and entry b, removing at i=1 moves c to index 1, and
					// i-- followed by i++ lands on it.
					i--;
				}
			}
		}
		mAdapter = new SelectappListAdapter(getActivity(), apps);
		setListAdapter(mAdapter);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {
		// Clear the data in the adapter.
		setListAdapter(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		AppModel app = (AppModel) (getListAdapter().getItem(position));

	}
}
