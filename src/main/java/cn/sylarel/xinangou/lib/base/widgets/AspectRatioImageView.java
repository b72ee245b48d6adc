/*
 * An image view that measures normally and then, when the ratio is positive, replaces its height
 * with the measured width times that ratio.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView whose height is its width times the aspect ratio (0 = plain ImageView). */
public class AspectRatioImageView extends AppCompatImageView {

    private float mAspectRatio;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        // The ratio only changes measuring, so a new layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            // For example, a width of 300 px with ratio 0.75 gives a height of 225 px. The
            // parent's height spec is ignored here.
            setMeasuredDimension(width, Math.round(width * mAspectRatio));
        }
    }
}
