/*
 * Builds a bottom-sheet date picker from five WheelViews, each fed by a NumberAdapter; a wheel's
 * value is its index plus the adapter's first number. A change on the year or month wheel
 * recomputes the month's length and resizes the day adapter. The day adapter's change notice then
 * makes the day wheel clamp its own selection. The constructor starts every wheel at the current
 * time, and setDate may override the date afterwards. The confirm button passes the selection to
 * the listener as strings, and both buttons dismiss.
 */
package com.brabevan.repair.general.dialog.birthdialog;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.dialog.birthdialog.adapter.WheelViewAdapter;
import com.brabevan.repair.general.dialog.birthdialog.view.OnWheelChangedListener;
import com.brabevan.repair.general.dialog.birthdialog.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with year/month/day wheels and, when asked for, hour/minute wheels. Confirm hands
 * the picked values (month, day, hour and minute as two digits) to the OnBirthListener.
 */
public class SelectDataDialog extends Dialog implements View.OnClickListener {

    /**
     * The year wheel spans 100 years back and 20 ahead of the current year Y, from Y-100 to Y+20.
     */
    private static final int YEARS_BACK = 100;
    private static final int YEARS_AHEAD = 20;

    /**
     * The year at index 0; every year index is an offset from it.
     */
    private final int mMinYear;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;
    private final NumberAdapter mDayAdapter;
    private OnBirthListener mListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }

    public SelectDataDialog(Context context, boolean showTime) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.base_dialog_select_date);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Calendar now = Calendar.getInstance();
        mMinYear = now.get(Calendar.YEAR) - YEARS_BACK;

        mYear = (WheelView) findViewById(R.id.wv_base_year);
        mMonth = (WheelView) findViewById(R.id.wv_base_month);
        mDay = (WheelView) findViewById(R.id.wv_base_day);
        mHour = (WheelView) findViewById(R.id.wv_base_hour);
        mMinute = (WheelView) findViewById(R.id.wv_base_minute);

        // The count is YEARS_BACK + YEARS_AHEAD + 1, so both end years are included: 121 entries.
        mYear.setViewAdapter(new NumberAdapter(context, mMinYear, YEARS_BACK + YEARS_AHEAD + 1,
                context.getString(R.string.base_unit_year)));
        mMonth.setViewAdapter(new NumberAdapter(context, 1, 12, context.getString(R.string.base_unit_month)));
        mDayAdapter = new NumberAdapter(context, 1, 31, context.getString(R.string.base_unit_day));
        mDay.setViewAdapter(mDayAdapter);
        // Hours 0-23 and minutes 0-59 start at 0, so their index equals their value, unlike month
        // and day, which start at 1.
        mHour.setViewAdapter(new NumberAdapter(context, 0, 24, context.getString(R.string.base_unit_hour)));
        mMinute.setViewAdapter(new NumberAdapter(context, 0, 60, context.getString(R.string.base_unit_minute)));
        // Hidden wheels still hold the current hour and minute, and confirm passes them on anyway.
        if (!showTime) {
            mHour.setVisibility(View.GONE);
            mMinute.setVisibility(View.GONE);
        }

        OnWheelChangedListener monthLengthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Only year and month decide the number of days, so the day wheel needs no listener.
        mYear.addChangingListener(monthLengthListener);
        mMonth.addChangingListener(monthLengthListener);

        // Calendar.MONTH is 0-based, hence +1 to match setDate's 1-based month.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        mHour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        mMinute.setCurrentItem(now.get(Calendar.MINUTE));

        findViewById(R.id.tv_base_date_sure).setOnClickListener(this);
        findViewById(R.id.tv_base_date_cancel).setOnClickListener(this);
    }

    /**
     * @param month 1-based
     */
    public void setDate(int year, int month, int day) {
        // Out-of-range values are clamped by WheelView.setCurrentItem; for example, a year before
        // mMinYear selects index 0. A change here fires updateDays through the listener.
        mYear.setCurrentItem(year - mMinYear);
        mMonth.setCurrentItem(month - 1);
        // Recounts days for the chosen year and month before the day is set, so the day is clamped
        // to that month's length; for example, day 31 with month 4 selects the 30th.
        updateDays();
        mDay.setCurrentItem(day - 1);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mListener = listener;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The Calendar month is 0-based, like the month wheel's index. clear() drops the time
        // fields so only year, month and day 1 count. getActualMaximum then gives the month's
        // length with leap years, such as 29 for month index 1 of a leap year.
        c.set(mMinYear + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        // setCount notifies the day WheelView, which re-clamps its current item; day 31 becomes
        // day 30 when the month switches to a 30-day one.
        mDayAdapter.setCount(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the listener; both buttons still reach dismiss.
        if (v.getId() == R.id.tv_base_date_sure && mListener != null) {
            // Indices become values here: the year adds mMinYear, month and day add 1, and hour
            // and minute are used as they are.
            mListener.onClick(String.valueOf(mMinYear + mYear.getCurrentItem()),
                    twoDigits(mMonth.getCurrentItem() + 1),
                    twoDigits(mDay.getCurrentItem() + 1),
                    twoDigits(mHour.getCurrentItem()),
                    twoDigits(mMinute.getCurrentItem()));
        }
        dismiss();
    }

    private static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale; 7 becomes "07".
        return String.format(Locale.US, "%02d", value);
    }

    /** count numbers from first on, shown as text with a unit. */
    private static class NumberAdapter implements WheelViewAdapter {
        private final Context mContext;
        /**
         * The number shown at index 0.
         */
        private final int mFirst;
        /**
         * Not final: the day adapter's count changes through setCount.
         */
        private int mCount;
        private final String mUnit;
        /**
         * Holds the WheelView observers added through registerDataSetObserver.
         */
        private final DataSetObservable mObservable = new DataSetObservable();

        NumberAdapter(Context context, int first, int count, String unit) {
            mContext = context;
            mFirst = first;
            mCount = count;
            mUnit = unit;
        }

        void setCount(int count) {
            // Notifies only on a real change, so moving to another month of the same length causes
            // no rebuild.
            if (count != mCount) {
                mCount = count;
                mObservable.notifyChanged();
            }
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses a passed TextView; WheelView passes null, so a new one is built each time.
            TextView text = convertView instanceof TextView ? (TextView) convertView : newText();
            // At least two digits plus the unit; index 2 of the month adapter gives "03" followed
            // by the month unit.
            text.setText(String.format(Locale.US, "%02d", mFirst + index) + mUnit);
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : newText();
            // A blank row, used above the first item and below the last.
            text.setText("");
            return text;
        }

        private TextView newText() {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(16);
            text.setTextColor(0xFF333333);
            return text;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }
    }
}
