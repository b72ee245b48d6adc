/*
 * Shows year, month and day NumberPickers limited to a month range, and hands the chosen values to
 * a listener. getInstance sets the starting year and month, and the chained setters change the
 * range, day visibility and listener. All of these must be called before the view is built,
 * because onCreateView reads them once. Each change of year or month re-runs applyRange, which
 * narrows the months at the two ends of the range and caps the day at the chosen month's length.
 * Confirm reports all three picker values and then dismisses.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import cn.sylarel.xinangou.app.store.R;

import java.util.Calendar;

/**
 * Picks a year and month (and a day when visible) within a range of months.
 */
public class PickDateDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(int year, int month, int day);
    }

    /**
     * Starting selection; months are 1-based (1..12) to match the month picker's range.
     */
    private int mYear, mMonth;
    /**
     * Range bounds, also 1-based for months, defaulting to January 1970 through December 2100.
     */
    private int mFromYear = 1970, mFromMonth = 1, mToYear = 2100, mToMonth = 12;
    /**
     * Only hides the day picker; confirm still reports whatever value it holds.
     */
    private boolean mDaysVisible = true;
    private OnConfirmListener mListener;
    private NumberPicker mNpYear, mNpMonth, mNpDay;

    /**
     * The values go straight into fields rather than into fragment arguments, so only this
     * instance carries them.
     */
    public static PickDateDialog getInstance(int year, int month) {
        PickDateDialog dialog = new PickDateDialog();
        dialog.mYear = year;
        dialog.mMonth = month;
        return dialog;
    }

    /**
     * The year picker takes fromYear..toYear, while fromMonth and toMonth only take effect when
     * the selected year equals fromYear or toYear.
     */
    public PickDateDialog setYearsMonthRange(int fromYear, int fromMonth, int toYear, int toMonth) {
        mFromYear = fromYear;
        mFromMonth = fromMonth;
        mToYear = toYear;
        mToMonth = toMonth;
        return this;
    }

    public PickDateDialog setDaysVisible(boolean visible) {
        mDaysVisible = visible;
        return this;
    }

    public PickDateDialog setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_date, container, false);
        mNpYear = view.findViewById(R.id.np_year);
        mNpMonth = view.findViewById(R.id.np_month);
        mNpDay = view.findViewById(R.id.np_day);
        mNpDay.setVisibility(mDaysVisible ? View.VISIBLE : View.GONE);
        mNpYear.setMinValue(mFromYear);
        mNpYear.setMaxValue(mToYear);
        // Set after min and max so the value falls inside the year range.
        mNpYear.setValue(mYear);
        mNpMonth.setMinValue(1);
        mNpMonth.setMaxValue(12);
        // The full 1..12 range is set first; applyRange narrows it afterwards.
        mNpMonth.setValue(mMonth);
        mNpDay.setMinValue(1);
        // 31 is a placeholder upper bound until applyRange sets the selected month's real length.
        mNpDay.setMaxValue(31);
        // One listener is shared by the year and month pickers; day changes never affect the
        // limits, so the day picker has none.
        NumberPicker.OnValueChangeListener limit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                applyRange();
            }
        };
        mNpYear.setOnValueChangedListener(limit);
        mNpMonth.setOnValueChangedListener(limit);
        // setValue does not fire change listeners, so the limits for the starting values are
        // applied once here.
        applyRange();
        view.findViewById(R.id.tv_pick_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_pick_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The day value is sent even when the day picker is hidden.
                    mListener.onConfirm(mNpYear.getValue(), mNpMonth.getValue(), mNpDay.getValue());
                }
                dismiss();
            }
        });
        return view;
    }

    /** Months outside the range and days past the month's end cannot be picked. */
    private void applyRange() {
        // the pickers keep their value within min and max
        int year = mNpYear.getValue();
        // Widening the max to 12 first keeps the new minimum from landing above a maximum narrowed
        // by an earlier call. For example, with a range of 2020/5 to 2021/3, moving from 2021 (max
        // 3) back to 2020 sets a minimum of 5.
        mNpMonth.setMaxValue(12);
        // With a range of 2020/5 to 2022/3: 2020 allows months 5..12, 2022 allows 1..3 and 2021
        // allows 1..12; if fromYear equals toYear, both ends narrow.
        mNpMonth.setMinValue(year == mFromYear ? mFromMonth : 1);
        mNpMonth.setMaxValue(year == mToYear ? mToMonth : 12);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus 1. Day 1 keeps the date inside the target
        // month, so February 2024 gives 29 and February 2023 gives 28.
        calendar.set(year, mNpMonth.getValue() - 1, 1);
        mNpDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
