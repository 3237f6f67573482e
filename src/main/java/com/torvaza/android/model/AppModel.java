/*
 * Wraps one ApplicationInfo for the list. The label is read through the package manager once, when
 * the model is built, while getIcon loads the icon again through the package manager on each call.
 */
package com.torvaza.android.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed application: its package, label and icon.
 */
public class AppModel {

	private final Context mContext;
	private final ApplicationInfo mInfo;
	private final String mLabel;

	public AppModel(Context context, ApplicationInfo info) {
		mContext = context;
		mInfo = info;
		mLabel = info.loadLabel(context.getPackageManager()).toString();
	}

	public String getApplicationPackageName() {
		return mInfo.packageName;
	}

	public String getLabel() {
		return mLabel;
	}

	public Drawable getIcon() {
		return mInfo.loadIcon(mContext.getPackageManager());
	}
}
