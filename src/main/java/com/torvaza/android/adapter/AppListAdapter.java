/*
 * Feeds a list view with app entries, showing only apps whose package name is in a fixed list of
 * thirteen names, and placing locked apps before unlocked ones. setData keeps the full list in
 * datas and refills the adapter through the overridden addAll, which applies the package filter
 * and the ordering every time. filter narrows datas by label and sends the result through the same
 * addAll, so search results keep the filter and the order. getView reads the lock state from the
 * same locked-app string each time a row is bound.
 */
package com.torvaza.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvaza.android.Preferences;
import com.torvaza.android.R;
import com.torvaza.android.model.AppModel;

import java.util.ArrayList;
import java.util.Collection;

public class AppListAdapter extends ArrayAdapter<AppModel> {

	private final LayoutInflater mInflater;
	/**
	 * Unfiltered source list from setData. filter searches this list and does nothing while it is
	 * null.
	 */
	private ArrayList<AppModel> datas;

	public AppListAdapter(Context context) {
		// The row layout passed here is not what rows show, because getView inflates its own
		// layout.
		super(context, android.R.layout.simple_list_item_2);
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<AppModel> data) {
		datas = data;
		// clear runs before addAll, so repeated calls replace the rows instead of adding to them.
		clear();
		if (data != null) {
			addAll(data);
		}
	}

	/**
	 * Populate new items in the list.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void addAll(Collection<? extends AppModel> items) {
		// The first pass adds only locked apps and the second pass adds the rest, so locked apps
		// always come first while each group keeps its input order.
		for (AppModel item : items)
		{
			// This is a plain substring test on the stored locked-app string, so a name that is
			// part of a longer stored name also counts as locked.
			if (Preferences.prefs().getLockedApp().contains(item.getApplicationPackageName())) {

				// Case-insensitive match against the fixed package list. Items outside the list
				// are never shown.
				if (item.getApplicationPackageName().equalsIgnoreCase("com.whatsapp") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.katana") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.orca") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.lite") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.mlite") || item.getApplicationPackageName().equalsIgnoreCase("com.instagram.android") || item.getApplicationPackageName().equalsIgnoreCase("com.snapchat.android") || item.getApplicationPackageName().equalsIgnoreCase("com.viber.voip") || item.getApplicationPackageName().equalsIgnoreCase("com.skype.raider") || item.getApplicationPackageName().equalsIgnoreCase("com.sgiggle.production") || item.getApplicationPackageName().equalsIgnoreCase("jp.naver.line.android") || item.getApplicationPackageName().equalsIgnoreCase("com.kakao.talk") || item.getApplicationPackageName().equalsIgnoreCase("com.imo.android.imoim"))
					super.add(item);
			}
		}

		for (AppModel item : items)
		{
			// This is the exact inverse of the first pass's test, so each listed item is added
			// exactly once.
			if (!Preferences.prefs().getLockedApp().contains(item.getApplicationPackageName())) {

				if (item.getApplicationPackageName().equalsIgnoreCase("com.whatsapp") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.katana") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.orca") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.lite") || item.getApplicationPackageName().equalsIgnoreCase("com.facebook.mlite") || item.getApplicationPackageName().equalsIgnoreCase("com.instagram.android") || item.getApplicationPackageName().equalsIgnoreCase("com.snapchat.android") || item.getApplicationPackageName().equalsIgnoreCase("com.viber.voip") || item.getApplicationPackageName().equalsIgnoreCase("com.skype.raider") || item.getApplicationPackageName().equalsIgnoreCase("com.sgiggle.production") || item.getApplicationPackageName().equalsIgnoreCase("jp.naver.line.android") || item.getApplicationPackageName().equalsIgnoreCase("com.kakao.talk") || item.getApplicationPackageName().equalsIgnoreCase("com.imo.android.imoim"))
					super.add(item);
			}
		}
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses a recycled row when one is given, and inflates a new one only when needed.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.info_app_list, parent, false);
		} else {
			view = convertView;
		}
		final AppModel item = getItem(position);
		final ImageView imgIcon = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_appIcon);
		final TextView txtTitle = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_title);
		final TextView txtDescription = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_description);

		ImageView ivStatuson = (ImageView) view.findViewById(R.id.app_list_inflator_iv_lockstatus_on);
		ImageView ivStatusoff = (ImageView) view.findViewById(R.id.app_list_inflator_iv_lockstatus_off);

		try {
			imgIcon.setImageDrawable(item.getIcon());
		}
		catch (OutOfMemoryError e)
		{
			// If decoding the icon runs out of memory, the row shows no icon instead of crashing
			// the list.
			imgIcon.setImageDrawable(null);
			e.printStackTrace();
		}
		txtTitle.setText(item.getLabel());
		txtDescription.setVisibility(View.GONE);

		// Exactly one of the two status icons is shown. INVISIBLE keeps the hidden icon's space,
		// so rows keep the same layout.
		if (!Preferences.prefs().getLockedApp()
				.contains(item.getApplicationPackageName())) {
			ivStatusoff.setVisibility(View.VISIBLE);
			ivStatuson.setVisibility(View.INVISIBLE);
		} else {
			ivStatuson.setVisibility(View.VISIBLE);
			ivStatusoff.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void filter(String query) {
		if (datas != null) {
			// Example: "  Cam " becomes "cam", which matches the label "Camera" once that is
			// lower-cased too.
			query = query.toLowerCase().trim();
			clear();
			ArrayList<AppModel> data = new ArrayList<AppModel>();

			if (query.length() == 0) {
				// An empty query restores the full list, still filtered and ordered by addAll.
				addAll(datas);
			} else {

				if (datas != null && datas.size() > 0) {
					for (AppModel g : datas) {
						if (g.getLabel().toLowerCase()
								.contains(query))
							data.add(g);
					}
				}
				if (data != null) {
					addAll(data);
				}
			}
		}
	}
}
