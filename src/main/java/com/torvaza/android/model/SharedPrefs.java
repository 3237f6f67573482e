/*
 * Stores registration, theme, time-lock list and status values in a second private
 * SharedPreferences file, "PREFS". One editor is made in the constructor and reused by every
 * setter, and each setter commits straight away. The "active" key here is a separate value from
 * the one MyPrefs keeps in "AppLock".
 */
package com.torvaza.android.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs
{
	/**
	 * Created once in the constructor. Each setter puts one value through it and commits.
	 */
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences appSharedPrefs;

	public SharedPrefs(Context context)
	{
		appSharedPrefs = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
	}

	public void setGCMKey(String key)
	{
		prefsEditor.putString("gcmkey", key);
		prefsEditor.commit();
	}

	public String getGCMKey()
	{
		return appSharedPrefs.getString("gcmkey", "");
	}

	public void setGCMRegisterVersion(int version)
	{
		prefsEditor.putInt("appVersion", version);
		prefsEditor.commit();
	}

	public int getGCMRegisterVersion()
	{
		// Integer.MIN_VALUE marks a version that was never stored, so it can be told apart from a
		// stored 0.
		return appSharedPrefs.getInt("appVersion", Integer.MIN_VALUE);
	}

	public void setPlayServiceResultCode(int resultCode)
	{
		prefsEditor.putInt("playcode", resultCode);
		prefsEditor.commit();
	}

	public int getPlayServiceResultCode()
	{
		return appSharedPrefs.getInt("playcode", 0);
	}

	public void setThemeName(String mName)
	{
		prefsEditor.putString("themename", mName);
		prefsEditor.commit();
	}

	public String getThemeName()
	{
		// The theme name defaults to "window" when none is stored.
		return appSharedPrefs.getString("themename", "window");
	}

	public void setTimeLockList(String timeLockList)
	{
		prefsEditor.putString("timelockList", timeLockList);
		prefsEditor.commit();
	}

	public String getTimeLockList()
	{
		return appSharedPrefs.getString("timelockList", "");
	}

	public void setActive(boolean active) {
		prefsEditor.putBoolean("active", active);
		prefsEditor.commit();
	}

	public boolean isActive() {
		return appSharedPrefs.getBoolean("active", false);
	}

	public String getCHECKPOWER() {
		return appSharedPrefs.getString("CHECKPOWER", "");
	}

	public void setCHECKPOWER(String cHECKPOWER) {
		prefsEditor.putString("CHECKPOWER", cHECKPOWER);
		prefsEditor.commit();
	}

	public boolean isCatchFirstTime()
	{
		// The flag is stored under "uninstallationprocess", and the cancel flag below under
		// "uninstallationCancel".
		return appSharedPrefs.getBoolean("uninstallationprocess", false);
	}

	public void setCatchFirstTime(boolean status)
	{
		prefsEditor.putBoolean("uninstallationprocess", status);
		prefsEditor.commit();
	}

	public boolean isCancelUninstallation()
	{
		return appSharedPrefs.getBoolean("uninstallationCancel", false);
	}

	public void setCancelUninstallation(boolean status)
	{
		prefsEditor.putBoolean("uninstallationCancel", status);
		prefsEditor.commit();
	}
}
