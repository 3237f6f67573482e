/*
 * FrameLayout whose two constructors both call init, which fills the background with the comman_bg
 * color resource.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torvaza.android.R;

public class Frame extends FrameLayout {

	public Frame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Frame(Context context) {
		super(context);
		init(context, 0);
	}

	private void init(Context context, int defStyle) {
		// Skipped in the layout editor preview, where the default background stays.
		if (!this.isInEditMode()) {
			super.setBackgroundColor(getResources().getColor(R.color.comman_bg));
		}
	}

}
