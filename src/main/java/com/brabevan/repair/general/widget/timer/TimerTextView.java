package com.brabevan.repair.general.widget.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.marco.SystemConstant;

/**
 * "Get code" button with a countdown: start() disables it and shows the seconds left (from
 * SystemConstant.GET_CODE_TIME) once per second; when time is over, or on stop(), it shows its
 * original text again and is enabled.
 */
public class TimerTextView extends TextView implements TimerEventListner {

    private static final int TIMER_ID = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mIdleText;
    private long mEndTime;
    private boolean mRunning;

    /** Fires once a second while the countdown runs. */
    private final TimerListner mClock = new TimerListner() {
        @Override
        public void onClockListner() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onTimeOver(TIMER_ID);
            } else {
                onTimeNotice(TIMER_ID, left);
                mHandler.postDelayed(mTick, 1000);
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mClock.onClockListner();
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the countdown; does nothing while one is running. */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mIdleText = getText();
        mEndTime = SystemClock.elapsedRealtime() + SystemConstant.GET_CODE_TIME;
        setEnabled(false);
        mClock.onClockListner();
    }

    /** Ends a running countdown at once. */
    public void stop() {
        if (mRunning) {
            onTimeOver(TIMER_ID);
        }
    }

    @Override
    public void onTimeNotice(int _ID, long timeInMillis) {
        long seconds = (timeInMillis + 999) / 1000;
        setText(getContext().getString(R.string.widgets_timer_countdown, seconds));
    }

    @Override
    public void onTimeOver(int _ID) {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        setText(mIdleText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
