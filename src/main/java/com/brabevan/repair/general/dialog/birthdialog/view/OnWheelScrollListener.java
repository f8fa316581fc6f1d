package com.brabevan.repair.general.dialog.birthdialog.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when user starts scrolling the wheel.
 * <br>The onScrollingFinished() method is called when user stops scrolling the wheel.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view who's state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view who's state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
