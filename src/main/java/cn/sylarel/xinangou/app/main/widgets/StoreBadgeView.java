/*
 * A dot view, hidden at first, that attaches itself to a target ViewGroup using one FrameLayout
 * parameter object, 8 dp square at the top end by default; the gravity and margin setters update
 * that same object, and show and hide switch between VISIBLE and GONE.
 */
package cn.sylarel.xinangou.app.main.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.sylarel.xinangou.app.main.R;

/**
 * A red dot laid over a target view (the target must be a ViewGroup, e.g. a bottom tab item).
 */
public class StoreBadgeView extends View {
    private final FrameLayout.LayoutParams mParams;

    public StoreBadgeView(Context context) {
        super(context);
        int size = dp(8);
        mParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        setBackgroundResource(R.drawable.shape_store_badge);
        setVisibility(GONE);
    }

    public void setTargetView(View target) {
        // A view can have only one parent, so it is detached from the old one before being added
        // to the new target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) target).addView(this, mParams);
    }

    public void setBadgeGravity(int gravity) {
        mParams.gravity = gravity;
        setLayoutParams(mParams);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Margins are given in dp and converted here, so 4 becomes 12 px at density 3.
        mParams.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(mParams);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
