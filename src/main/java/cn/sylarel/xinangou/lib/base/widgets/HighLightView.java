/*
 * Covers the whole window with an overlay that dims everything in roughly 70% opaque black, except
 * a hole around one target view. It can also draw a guide picture beside the hole. A Builder
 * gathers the Activity, target, shape, padding and guide; build() creates the view and show() adds
 * it to the window's decor view at full size. Each draw recomputes the hole from the target's
 * current window position. Tapping the overlay removes it.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide over the whole window: dims everything but the target view (a rectangle, or a circle for
 * style 2), draws a guide picture next to it, and goes away on a tap.
 */
@SuppressLint("ViewConstructor")
public class HighLightView extends View {

    public static final int STYLE_RECT = 1;
    public static final int STYLE_CIRCLE = 2;

    /** Where the guide picture goes: 1 left of, 2 above, 3 right of, 4 below the target, plus margins. */
    public static class GuideInfo {
        final Bitmap bitmap;
        final int marginLeft;
        final int marginTop;
        final int marginRight;
        final int marginBottom;
        /**
         * Any value other than 1, 2 or 3 falls to the below-target case in onDraw.
         */
        final int position;

        public GuideInfo(Bitmap bitmap, int marginLeft, int marginTop, int marginRight, int marginBottom, int position) {
            this.bitmap = bitmap;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
            this.position = position;
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        /**
         * Any style other than STYLE_CIRCLE is drawn as a rectangle.
         */
        private int mStyle = STYLE_RECT;
        /**
         * Pixels added to every side of the target's bounds.
         */
        private int mPadding;
        private GuideInfo mGuideInfo;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTarget(View target) {
            // Required: targetRect reads this view's location and size on every draw.
            mTarget = target;
            return this;
        }

        public Builder setHighLightStyle(int style) {
            mStyle = style;
            return this;
        }

        public Builder setPadding(int padding) {
            mPadding = padding;
            return this;
        }

        public Builder setGuideBitmap(GuideInfo guideInfo) {
            mGuideInfo = guideInfo;
            return this;
        }

        /**
         * Nothing is added to the window until show() is called on the result.
         */
        public HighLightView build() {
            return new HighLightView(this);
        }
    }

    private final Builder mBuilder;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private HighLightView(Builder builder) {
        // The Activity is the view's context, and show() also uses it to reach the window.
        super(builder.mActivity);
        mBuilder = builder;
        mPaint.setColor(Color.argb(0xB3, 0, 0, 0));
        // Being clickable, the overlay takes the taps meant for the views under it, and the first
        // tap removes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(HighLightView.this);
            }
        });
    }

    public void show() {
        // Added last to the decor view, so it is drawn over the rest of the window.
        ViewGroup decor = (ViewGroup) mBuilder.mActivity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF hole = targetRect();
        mPath.reset();
        // INVERSE_EVEN_ODD fills everything outside the added shape, so the dim covers the view
        // and leaves the hole clear.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        if (mBuilder.mStyle == STYLE_CIRCLE) {
            // The diameter is the longer side, so a 100 x 40 hole becomes a circle of radius 50
            // around its center.
            mPath.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
        } else {
            mPath.addRect(hole, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
        GuideInfo info = mBuilder.mGuideInfo;
        if (info != null && info.bitmap != null) {
            float left;
            float top;
            switch (info.position) {
                case 1:
                    // The picture's right edge meets the hole's left edge, with the tops aligned.
                    left = hole.left - info.bitmap.getWidth();
                    top = hole.top;
                    break;
                case 2:
                    left = hole.left;
                    // The picture's bottom edge meets the hole's top, with the left edges aligned.
                    top = hole.top - info.bitmap.getHeight();
                    break;
                case 3:
                    // The picture's left edge meets the hole's right edge, with the tops aligned.
                    left = hole.right;
                    top = hole.top;
                    break;
                default:
                    // below the target, right edges lined up when the picture would leave the screen
                    left = Math.min(hole.left, getWidth() - info.bitmap.getWidth());
                    top = hole.bottom;
                    break;
            }
            // Margins act as offsets: marginLeft and marginTop push the picture right and down,
            // while marginRight and marginBottom push it left and up.
            canvas.drawBitmap(info.bitmap, left + info.marginLeft - info.marginRight,
                    top + info.marginTop - info.marginBottom, null);
        }
    }

    private RectF targetRect() {
        int[] target = new int[2];
        int[] self = new int[2];
        mBuilder.mTarget.getLocationInWindow(target);
        getLocationInWindow(self);
        // Both locations are in window coordinates, so their difference places the target in this
        // view's own space. A target at (50, 300), overlay at (0, 24) and padding 8 give a hole
        // starting at (42, 268), enlarged by 16 px in each dimension.
        float left = target[0] - self[0] - mBuilder.mPadding;
        float top = target[1] - self[1] - mBuilder.mPadding;
        return new RectF(left, top, left + mBuilder.mTarget.getWidth() + 2 * mBuilder.mPadding,
                top + mBuilder.mTarget.getHeight() + 2 * mBuilder.mPadding);
    }
}
