/*
 * A ViewPager that, when the parent does not fix its height, makes itself as tall as the tallest
 * page it currently holds. onMeasure first runs the normal pass so the adapter's pages exist. It
 * then measures each child at the pager's inner width with no height limit, and measures again
 * with that height fixed.
 */
package cn.sylarel.xinangou.lib.base.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager of grid pages (GridPagerAdapter) as tall as its tallest page. */
public class GridViewPager extends ViewPager {

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToFirst() {
        // Jumps to the first page without the swipe animation.
        setCurrentItem(0, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the first pass creates the pages
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A height fixed by the parent is kept as is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        // Padding is taken off so the pages are measured at the width they will actually get.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its full grid height.
            child.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // For example, pages of 300 and 200 px with 10 px padding top and bottom give an exact
        // height of 320 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
