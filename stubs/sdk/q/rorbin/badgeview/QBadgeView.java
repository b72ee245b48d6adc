// Stand-in for QBadgeView: a red number badge drawn at the top end corner of the view it is bound
// to. 0 hides it, more than 99 shows "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private int offsetX;
    private int offsetY;

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFE84E40);
        bg.setCornerRadius(dp(10));
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        setVisibility(GONE);
    }

    /** Distance from the target's top end corner; isDp: the values are dp, else px. */
    public QBadgeView setGravityOffset(float x, float y, boolean isDp) {
        offsetX = isDp ? dp(x) : (int) x;
        offsetY = isDp ? dp(y) : (int) y;
        updateLayout();
        return this;
    }

    /** Shown over the target: inside it when it is a FrameLayout, else both go into a new frame in its place. */
    public QBadgeView bindTarget(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout frame;
        if (target instanceof FrameLayout) {
            frame = (FrameLayout) target;
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLayout();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        if (number <= 0) {
            setVisibility(GONE);
            return this;
        }
        setText(number > 99 ? "99+" : String.valueOf(number));
        setVisibility(VISIBLE);
        return this;
    }

    private void updateLayout() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.setMargins(0, offsetY, offsetX, 0);
            lp.setMarginEnd(offsetX);
            setLayoutParams(lp);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
