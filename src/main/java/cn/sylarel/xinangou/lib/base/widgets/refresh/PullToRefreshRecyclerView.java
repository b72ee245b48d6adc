/*
 * Wraps a RecyclerView that it creates itself, sized to fill the layout and added as the child the
 * base class checks for load-more. Besides the finger-lift check inherited from the base class,
 * every scroll event runs checkLoadMore. Reaching the end by a fling therefore asks for more
 * without a further touch. Callers set the adapter and layout manager through getRefreshView.
 */
package cn.sylarel.xinangou.lib.base.widgets.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Pull-to-refresh around its own RecyclerView; load-more fires when the list is scrolled to its end. */
public class PullToRefreshRecyclerView extends PullRefreshLayoutBase {

    private final RecyclerView mRecyclerView;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // Added after the base constructor, so it sits after any view the base layout added for
        // itself.
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // A missing or empty adapter also cannot scroll down, so without this check an
                // empty list would ask for more on every scroll event.
                if (adapter != null && adapter.getItemCount() > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRefreshView() {
        return mRecyclerView;
    }

    @Override
    protected View getContentView() {
        return mRecyclerView;
    }
}
