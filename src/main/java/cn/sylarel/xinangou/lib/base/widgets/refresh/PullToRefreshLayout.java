package cn.sylarel.xinangou.lib.base.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Pull-to-refresh around the one content view given in the layout. */
public class PullToRefreshLayout extends PullRefreshLayoutBase {

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getContentView() {
        // the refresh circle is added first, the layout's child after it
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }
}
