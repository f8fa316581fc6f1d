/*
 * Single-callback listener invoked with no arguments and carrying no timer state.
 */
package com.brabevan.repair.general.widget.timer;

public interface TimerListner {

	void onClockListner();
}
