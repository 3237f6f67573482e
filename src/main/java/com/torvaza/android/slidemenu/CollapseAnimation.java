package com.torvaza.android.slidemenu;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the main view back over the menu panel. The view rests at 0 at once and the animation
 * moves it there from where it was left.
 */
public class CollapseAnimation extends TranslateAnimation {

	public CollapseAnimation(View view, int width, int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		setDuration(250);
		// The translation is set before the animation starts, so the view rests at 0 once the
		// animation's own offset runs out.
		view.setTranslationX(0);
		view.startAnimation(this);
	}
}
