/*
 * LinearLayout that, from either constructor, sets its background to the comman_bg color resource
 * through init.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvaza.android.R;

public class Linear extends LinearLayout {

	public Linear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Linear(Context context) {
		super(context);
		init(context, 0);
	}

	private void init(Context context, int defStyle) {
		// Not applied in layout editor previews, so only running instances get the color.
		if (!this.isInEditMode()) {
			super.setBackgroundColor(getResources().getColor(
					R.color.comman_bg));
		}
	}
}
