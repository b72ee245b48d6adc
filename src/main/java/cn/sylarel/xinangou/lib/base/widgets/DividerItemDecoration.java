/*
 * Draws a solid divider under each list item except the last. getItemOffsets reserves mHeight
 * pixels under every such item. onDraw paints a rectangle into that gap for each visible child,
 * running from the list's left padding plus the left inset to its right padding minus the right
 * inset.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A horizontal line of the given colour and height (px) under every item but the last, inset left/right. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mLeft;
    private final int mRight;

    /**
     * This divider runs across the full inner width with no insets.
     */
    public DividerItemDecoration(Context context, int color, int height) {
        this(context, color, height, 0, 0);
    }

    public DividerItemDecoration(Context context, int color, int height, int left, int right) {
        // The paint's default fill style makes drawRect produce a solid bar.
        mPaint.setColor(color);
        mHeight = height;
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views not bound to an adapter position. Comparing with getItemCount()
        // - 1 skips the last item, so a 5-item list gets 4 gaps.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same test as getItemOffsets, so a line is drawn only where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The line starts below the child's bottom margin, which is where the gap from
            // getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
