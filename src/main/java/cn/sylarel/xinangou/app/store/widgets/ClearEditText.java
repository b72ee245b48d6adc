/*
 * Shows a clear icon in the right compound-drawable slot only while the field holds text. A text
 * watcher toggles the icon on each change. A touch released over the right padding area, which
 * holds the icon, empties the field through clear(), and the listener, if one is set, hears of it
 * afterwards.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end while it holds text; tapping the icon empties it and
 * tells the listener.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Called right after the field has been emptied by clear(), whether the icon or the caller
     * started it.
     */
    public interface OnClearTextListener {
        void onClearEvent();
    }

    private Drawable mClearDrawable;
    private OnClearTextListener mListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set by hand, since setCompoundDrawables draws each drawable with the
        // bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also runs for the empty text set by clear(), so the icon is gone before the
                // listener is called.
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnClearTextListener(OnClearTextListener listener) {
        mListener = listener;
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables as they are and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is handled here. With a width of 600 px and total right padding of 80
        // px, a release at x = 530 clears the field. A release at x = 500 goes to the normal text
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            clear();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Empties the field as the clear icon does. */
    public void clear() {
        setText("");
        if (mListener != null) {
            mListener.onClearEvent();
        }
    }
}
