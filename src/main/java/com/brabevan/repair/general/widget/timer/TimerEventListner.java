/*
 * Timer callbacks keyed by an int id: time notices with milliseconds, and expiry.
 */
package com.brabevan.repair.general.widget.timer;

public interface TimerEventListner {

	void onTimeNotice(int _ID,long timeInMillis);

	void onTimeOver(int _ID);
}
