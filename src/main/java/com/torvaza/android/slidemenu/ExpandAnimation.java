package com.torvaza.android.slidemenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the main view aside and leaves it there, by the given width, so that the menu panel under
 * it can be tapped.
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private final View mView;
	private final int mWidth;

	public ExpandAnimation(View view, int width, int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		mView = view;
		mWidth = width;
		setDuration(250);
		setAnimationListener(this);
		view.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation only moves the drawing. Setting the translation keeps the view, and where
		// taps land, aside after the animation ends.
		mView.setTranslationX(mWidth);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
