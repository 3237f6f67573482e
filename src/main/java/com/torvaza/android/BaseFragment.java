/*
 * A base fragment with a short-toast helper and a static CURRENT_FRAGMENT index that the list
 * fragments set. Log sends messages to android.util.Log under one fixed tag.
 */
package com.torvaza.android;

import android.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	public static int CURRENT_FRAGMENT = 0;

	public void toast(String msg) {
		// Concatenating with an empty string turns a null message into the text "null" instead of
		// failing.
		Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
	}

	public static class Log {
		public static void d(String msg) {
			android.util.Log.d("tag", "" + msg);
		}

		public static void d(String tag, String msg) {
			android.util.Log.d("tag", "" + msg);
		}

		public static void d(int msg) {
			android.util.Log.d("tag", "" + msg);
		}

		public static void e(Exception e) {
			android.util.Log.e("tag", e.getMessage(), e);
		}

		public static void e(String tag,
				String msg, Throwable e) {
			android.util.Log.e("tag", e.getMessage(), e);
		}

	}

}
