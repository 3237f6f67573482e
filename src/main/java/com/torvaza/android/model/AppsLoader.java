/*
 * Builds the app list off the main thread and caches it. loadInBackground filters and sorts, and
 * deliverResult keeps the result in mApps. A later start hands that cached list back instead of
 * loading again, until reset clears it.
 */
package com.torvaza.android.model;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the installed applications, keeps those whose label holds the filter (ignoring case) when
 * there is one, and sorts them by label.
 */
public class AppsLoader extends AsyncTaskLoader<ArrayList<AppModel>> {

	private final String mFilter;
	/**
	 * Last delivered list. It is null before the first load and again after reset, which makes the
	 * next start load afresh.
	 */
	private ArrayList<AppModel> mApps;

	public AppsLoader(Context context, String filter) {
		super(context);
		mFilter = filter;
	}

	@Override
	public ArrayList<AppModel> loadInBackground() {
		Context context = getContext();
		ArrayList<AppModel> apps = new ArrayList<AppModel>();
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
			AppModel app = new AppModel(context, info);
			// A null or empty filter keeps every app. Otherwise the test is a lowercase substring
			// match, so the filter "OT" keeps the label "Notes".
			if (TextUtils.isEmpty(mFilter)
					|| app.getLabel().toLowerCase().contains(mFilter.toLowerCase())) {
				apps.add(app);
			}
		}
		Collections.sort(apps, new Comparator<AppModel>() {
			@Override
			public int compare(AppModel a, AppModel b) {
				return a.getLabel().compareToIgnoreCase(b.getLabel());
			}
		});
		return apps;
	}

	@Override
	public void deliverResult(ArrayList<AppModel> apps) {
		mApps = apps;
		// The result is cached even while stopped, so the next onStartLoading delivers it without
		// loading again.
		if (isStarted()) {
			super.deliverResult(apps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		mApps = null;
	}
}
