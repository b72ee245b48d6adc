/*
 * Counts down to mEndTime by re-posting mTick every second until that time passes. startTimer runs
 * the first tick at once, and stopTimer removes the pending one.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The time left until an end time (ms), ticking each second; "报价已截止" once it passed.
 */
public class CountDownTextView extends TextView {
    private long mEndTime;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds left. Example: 90061 s left gives 1 day 01:01:01.
            long left = (mEndTime - System.currentTimeMillis()) / 1000;
            if (left <= 0) {
                setText("报价已截止");
                // Nothing is posted again, so the ticking ends by itself once the time has passed.
                return;
            }
            setText(String.format(Locale.CHINA, "剩余%d天%02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
            postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void startTimer() {
        // Any pending tick is removed first, so repeated starts never run two loops.
        stopTimer();
        mTick.run();
    }

    public void stopTimer() {
        removeCallbacks(mTick);
    }
}
