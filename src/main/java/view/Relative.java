/*
 * RelativeLayout that paints its background with the comman_bg color resource as soon as either
 * constructor runs.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torvaza.android.R;

public class Relative extends RelativeLayout {

	public Relative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Relative(Context context) {
		super(context);
		init(context, 0);
	}

	private void init(Context context, int defStyle) {
		// Editor previews skip this branch and keep the default RelativeLayout background.
		if (!this.isInEditMode()) {
			super.setBackgroundColor(getResources().getColor(R.color.comman_bg));
		}
	}
}
