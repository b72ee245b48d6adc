package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import org.greenrobot.eventbus.EventBus;

import cn.sylarel.xinangou.lib.base.model.event.SmsEvent;

/**
 * The "get SMS code" button: startCountDown disables it for 60 s showing the seconds left; at the
 * end it comes back and an SmsEvent is posted. stopCountDown cancels without posting.
 */
public class CountDownTimerButton extends AppCompatButton {

    private static final long TOTAL = 60 * 1000;
    private CharSequence mNormalText;
    private CountDownTimer mTimer;

    public CountDownTimerButton(Context context) {
        this(context, null);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        stopCountDown();
        mNormalText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                mTimer = null;
                reset();
                EventBus.getDefault().post(new SmsEvent());
            }
        }.start();
    }

    public void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            reset();
        }
    }

    /** No phone number yet: the button can't be used. */
    public void cantCount() {
        setEnabled(false);
    }

    /** A phone number is there: the button can be used. */
    public void readyCount() {
        setEnabled(true);
    }

    private void reset() {
        setText(mNormalText);
        setEnabled(true);
    }
}
