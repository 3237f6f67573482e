package com.torvaza.android;

/**
 * Base of the app's list screens: the framework's list fragment, with the app's logging beside it.
 */
public class ListFragment extends android.app.ListFragment {

	/**
	 * Adds nothing of its own. List screens reach BaseFragment's Log under this name.
	 */
	public static class Log extends BaseFragment.Log {
	}

}
