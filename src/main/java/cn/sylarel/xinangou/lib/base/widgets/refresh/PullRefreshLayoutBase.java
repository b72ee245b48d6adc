/*
 * Adds load-more to the standard pull-down refresh layout. After the base layout handles each
 * finger lift, checkLoadMore asks the subclass for its scrolling view. It calls onLoadMore once,
 * but only when that view cannot scroll further down, a listener is set, more items are expected,
 * and no refresh or load is running. The loading flag is cleared only by setRefreshing(false), so
 * the caller ends a pull refresh and a load-more the same way, and no second load-more can start
 * before that.
 */
package cn.sylarel.xinangou.lib.base.widgets.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull down to refresh (SwipeRefreshLayout) plus load-more: when the content can scroll no further
 * down and more items exist, onLoadMore is called once until setRefreshing(false).
 */
public abstract class PullRefreshLayoutBase extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Kept apart from the base layout's own listener so that checkLoadMore can reach onLoadMore;
     * null until setOnRefreshListener runs, which keeps load-more off.
     */
    private OnRefreshListener mListener;
    private boolean mHasMoreItems = true;
    private boolean mLoadingMore;

    public PullRefreshLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scrolling view whose end triggers load-more. */
    protected abstract View getContentView();

    /**
     * Keeps the listener for load-more and bridges the base layout's pull callback to its
     * onRefresh, so one object serves both gestures.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        mListener = listener;
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            // A finished refresh or load re-arms load-more; setting true leaves the flag as it
            // was.
            mLoadingMore = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base layout handles the event first, so a lift that ends a pull has already started
        // the refresh, and the isRefreshing test below then blocks load-more.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            checkLoadMore();
        }
        return handled;
    }

    protected void checkLoadMore() {
        View content = getContentView();
        // canScrollVertically(1) is false at the bottom and also for content shorter than the
        // view, so a short list counts as scrolled to its end.
        if (mListener != null && mHasMoreItems && !mLoadingMore && !isRefreshing()
                && content != null && !content.canScrollVertically(1)) {
            mLoadingMore = true;
            mListener.onLoadMore();
        }
    }
}
