package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Shows its adapter's views in a row; hidden when there are none.
 */
public class ImageFlowLayout extends LinearLayout {

    public ImageFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ImageFlowAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        setVisibility(adapter.getCount() == 0 ? GONE : VISIBLE);
    }
}
