/*
 * Reads and writes the app-lock settings in the private SharedPreferences file "AppLock". Each
 * setter opens a new editor, writes one key and commits it synchronously, and each getter returns
 * the stored value or a fixed default. Per-app values use keys built from a prefix plus the app
 * name. Time-lock entries live in one string of "package;HH:MM///HH:MM#" records, which
 * setAddTimeLockApp either overwrites from the value it is given or edits to remove one record.
 */
package com.torvaza.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvaza.android.Preferences;

public class MyPrefs {
    /**
     * Ad network choices. Both slots are fixed at compile time to the same value.
     */
    public enum adtype{admob, startapp};
    public static final adtype bannerType = adtype.admob;
    public static final adtype interstitialType = adtype.admob;

    Context context;
    SharedPreferences myPrefs;
    /**
     * Shared by all setters and replaced on each call, so it only ever holds the latest edit.
     */
    SharedPreferences.Editor prefEditor;

    public MyPrefs(Context context) {
        this.context = context;
        myPrefs = context.getSharedPreferences("AppLock", Context.MODE_PRIVATE);
    }

    public void setActive(boolean act) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("active", act);
        prefEditor.commit();
    }

    public boolean isActive() {
        return myPrefs.getBoolean("active", false);
    }

    public void setRate() {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("rate", true);
        prefEditor.commit();
    }

    public boolean isRate() {
        return myPrefs.getBoolean("rate", false);
    }

    public void setExLockcode(String lock) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("defaultlockcode", lock);
        prefEditor.commit();
    }

    public String getExLockcode() {
        // When nothing is stored, the default is ";" rather than an empty string.
        return myPrefs.getString("defaultlockcode", ";");
    }

    public void setDefaultLockcode(String lock) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("lockcode", lock);
        prefEditor.commit();
    }

    public String getDefaultLockcode() {
        return myPrefs.getString("lockcode", "");
    }

    public void setGrantApp(String grant_app) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("grant_app", grant_app);
        prefEditor.commit();
    }

    public String getGrantApp() {
        return myPrefs.getString("grant_app", "");
    }


    public void setEmail(String email) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("email", email);
        prefEditor.commit();
    }

    public String getEmail() {
        return myPrefs.getString("email", "");
    }

    /**
     * This overload of setEmail writes the flag key "isemail", not the address key.
     */
    public void setEmail(boolean act) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("isemail", act);
        prefEditor.commit();
    }

    public boolean isSetEmail() {
        return myPrefs.getBoolean("isemail", false);
    }

    public void setSettingApp(String settingApp) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("settingapp", settingApp);
        prefEditor.commit();
    }

    public String getSettingApp() {
        return myPrefs.getString("settingapp", "");
    }


    public void setStoreApp(String storeApp) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("store", storeApp);
        prefEditor.commit();
    }

    public String getStoreApp() {
        return myPrefs.getString("store", "");
    }

    public void setInstallApp(String installApp) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("install", installApp);
        prefEditor.commit();
    }

    public String getInstallApp() {
        return myPrefs.getString("install", "");
    }

    public void setUninstallApp(String uninstallApp) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("uninstall", uninstallApp);
        prefEditor.commit();
    }

    public String getUninstallApp() {
        return myPrefs.getString("uninstall", "");
    }

    public void setLockedApp(String lock) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("lock_apps", lock);
        prefEditor.commit();
    }

    public String getLockedApp() {
        return myPrefs.getString("lock_apps", "");
    }

    public void setSetting(String setting) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("setting", setting);
        prefEditor.commit();
    }

    public String getSetting() {
        return myPrefs.getString("setting", "00000");
    }

    public void setExSetting(String exSetting) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("exsetting", exSetting);
        prefEditor.commit();
    }

    public String getExSetting() {
        return myPrefs.getString("exsetting", "0000");
    }


    public void setLanguage(int language) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("language", language);
        prefEditor.commit();
    }

    public int getLanguage() {
        return myPrefs.getInt("language", 0);
    }

    /**
     * Writes the same "paid" key as setPaid(true), and also logs.
     */
    public void Paid() {
        Log.d("tag", "********************************************************** paid money");
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("paid", true);
        prefEditor.commit();
    }

    public void setPaid(boolean atc) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("paid", atc);
        prefEditor.commit();
    }

    public boolean isPay() {
        return myPrefs.getBoolean("paid", false);
    }

    public void setBg(int bg) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("bg", bg);
        prefEditor.commit();
    }

    public int getBg() {
        return myPrefs.getInt("bg", 0);
    }

    public void pin(boolean pin) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("pin", pin);
        prefEditor.commit();
    }

    public boolean isPin() {
        // Defaults to true when never set, unlike most flags here.
        return myPrefs.getBoolean("pin", true);
    }


    public void setRelockTimeApp(String appName, Long time) {
        prefEditor = myPrefs.edit();
        // One key per app, formed from "relockMyApp-" plus the name. An app that was never stored
        // reads as 0.
        prefEditor.putLong("relockMyApp-" + appName, time);
        prefEditor.commit();
    }

    public Long getRelockTimeApp(String appName) {
        return myPrefs.getLong("relockMyApp-" + appName, 0);
    }

    public void setAppOpen(String appName, boolean status) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("openApp-" + appName, status);
        prefEditor.commit();
    }

    public boolean isAppOpen(String appName) {
        // Defaults to true for an app that was never stored.
        return myPrefs.getBoolean("openApp-" + appName, true);
    }

    public void setDelayLock(boolean data) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("delayLockstatus", data);
        prefEditor.commit();
    }

    public boolean isDelayLock() {
        return myPrefs.getBoolean("delayLockstatus", false);
    }

    public void setDelayTime(int relock) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("relockdelay", relock);
        prefEditor.commit();
    }

    public int getDelayTime() {
        return myPrefs.getInt("relockdelay", 0);
    }


    public void setDelayTimePosition(int pos) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("delaytimeposition", pos);
        prefEditor.commit();
    }

    public int getDelayTimePosition() {
        return myPrefs.getInt("delaytimeposition", 0);
    }

    //screenTimeOut
    public void screenTimeOut(boolean data) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("timeOut", data);
        prefEditor.commit();
    }

    public boolean isScreenTimeOut() {
        return myPrefs.getBoolean("timeOut", false);
    }

    public void setTimeLockApp(String packagename) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("TimeLockApp", packagename);
        prefEditor.commit();
    }

    public String getTimeLockApp() {
        return myPrefs.getString("TimeLockApp", "");
    }

    public void setAddTimeLockApp(String packagename, int starthour, int startminute, int endhourOfDay, int endminute) {
        prefEditor = myPrefs.edit();

        // If all four values are zero, the call removes packagename's entry. Any other values
        // write a new entry.
        if (starthour == 0 && startminute == 0 && endhourOfDay == 0 && endminute == 0) {

            try {
                // Reads the current string through Preferences.prefs() rather than through
                // myPrefs.
                String str = Preferences.prefs().getAddTimeLockApp();
                // Entries start the string or follow a "#". If the package is not found, i is -1 and
                // substring throws; the catch then leaves the stored value unchanged.
                int i = ("#" + str).indexOf("#" + packagename + ";");
                // Trace with str "a.b;09:30///10:00#c.d;11:00///12:00#" and package "c.d": i is
                // 18, entry becomes "c.d;11:00///12:00" of length 17, and the stored result is
                // "a.b;09:30///10:00#".
                String entry = str.substring(i, str.length());
                // Cuts at the first "#", so the record must end with "#" or the call throws and
                // the removal is skipped.
                entry = entry.substring(0, entry.indexOf("#"));
                // Removes the matched entry, together with its trailing "#".
                prefEditor.putString("AddTimeLockApp", str.substring(0, i) + str.substring(i + entry.length() + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Overwrites the whole value with the argument plus the formatted times, so a caller
            // appends by passing the old string plus the package name. %02d pads single digits, so
            // 9 and 5 become "09" and "05", giving for example "x;09:05///17:30#".
            prefEditor.putString("AddTimeLockApp",
                    packagename +
                            ";" + String.format("%02d", starthour) +
                            ":" + String.format("%02d", startminute) +
                            "///" + String.format("%02d", endhourOfDay) +
                            ":" + String.format("%02d", endminute) + "#");

        }
        // Commits even after the catch ran, in which case nothing new is written.
        prefEditor.commit();
        Log.e("TIMELOCKAPP", getAddTimeLockApp());
    }

    public String getAddTimeLockApp() {
        return myPrefs.getString("AddTimeLockApp", "");
    }

    /**
     * Empties only the entry string. The separate "TimeLockApp" list keeps its names.
     */
    public void setAddTimeLockApp_deleteAll() {
        prefEditor = myPrefs.edit();
        prefEditor.putString("AddTimeLockApp", "");
        prefEditor.commit();
    }
}
