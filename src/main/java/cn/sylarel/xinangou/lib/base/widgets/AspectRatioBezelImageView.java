/*
 * Clips an AspectRatioImageView's drawing to a rounded rectangle with 6 dp corners that covers the
 * whole view.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.sylarel.android.utils.ScreenUtils;

/** An AspectRatioImageView drawn inside a rounded-corner bezel. */
public class AspectRatioBezelImageView extends AspectRatioImageView {

    private final Path mClip = new Path();
    private final float mRadius = ScreenUtils.dpToPx(6);

    public AspectRatioBezelImageView(Context context) {
        this(context, null);
    }

    public AspectRatioBezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The path is rebuilt on every draw from the current size, so it follows any resize.
        mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
