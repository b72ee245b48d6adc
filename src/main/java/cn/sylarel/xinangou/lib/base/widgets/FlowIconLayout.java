/*
 * Lays out badge icons left to right, wrapping to a new line whenever the next icon would pass the
 * inner width. setImages rebuilds the children as image views 16 dp tall and starts loading their
 * pictures. onMeasure and onLayout walk the children with the same wrap rule and 4 dp spacing, so
 * the measured size matches where the icons are placed.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

/** A row of badge icons that wraps to the next line when full. */
public class FlowIconLayout extends ViewGroup {

    private final int mIconHeight = (int) ScreenUtils.dpToPx(16);
    private final int mSpacing = (int) ScreenUtils.dpToPx(4);

    public FlowIconLayout(Context context) {
        this(context, null);
    }

    public FlowIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows one icon per badge; null or empty clears the row. */
    public void setImages(List<BadgesIcon> icons) {
        // Old icons are always dropped first, so repeated calls never pile up.
        removeAllViews();
        if (icons == null) {
            return;
        }
        for (BadgesIcon icon : icons) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The height is fixed while the width wraps its content. setAdjustViewBounds lets the
            // width follow the loaded picture's shape.
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, mIconHeight));
            ImageHelper.loadImage(getContext(), icon.getUrl(), imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, nothing ever wraps.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured against this layout's own specs, so an icon's 16 dp height and
            // wrapped width are kept within them.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 means an icon wider than the whole row still goes on the current line, rather
            // than leaving an empty line above it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            // x carries a trailing spacing after each icon, which is taken off for the width.
            // Icons of 16 and 20 px give x = 16 + 4 + 20 + 4 = 44 and a width of 40.
            usedWidth = Math.max(usedWidth, x - mSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the wanted size at an AT_MOST limit and uses an EXACTLY size as is.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the same limit as onMeasure's maxWidth, shifted by the left padding that x
        // starts from.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, so the lines break at the same icons.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
