/*
 * Wires up a list screen. assignViews finds the views and installs the subclass's adapter in a
 * vertical RecyclerView. registerListeners routes pull-to-refresh, load-more and the retry button
 * to requestData. Results come back through replaceData after a refresh, addData after a further
 * page, setHasMoreItems and onRefreshComplete, or showErrorView on failure. After each data
 * change, showDataOrEmpty picks the list or the empty view depending on whether the adapter holds
 * any items.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import cn.sylarel.xinangou.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

/**
 * A list screen: pull to refresh asks requestData(true), reaching the end asks requestData(false).
 * Its layout holds a MaterialToolBar R.id.toolbar, a LoadingLayout R.id.layout_loading and a
 * PullToRefreshRecyclerView R.id.pull_to_refresh.
 */
public abstract class BaseListActivity<T, P extends BasePresenter> extends BaseActivity<P> {

    protected MaterialToolBar toolBar;
    protected LoadingLayout mLoadingLayout;
    protected PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    /**
     * Created once in assignViews. replaceData, addData and showErrorView all use it, so
     * assignViews must have run before they are called.
     */
    protected QuickRecyclerAdapter<T> mAdapter;

    protected abstract QuickRecyclerAdapter<T> createAdapter();

    protected abstract void requestData(boolean isRefresh);

    @Override
    protected void assignViews() {
        toolBar = findViewById(R.id.toolbar);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mPullToRefreshRecyclerView = findViewById(R.id.pull_to_refresh);
        // The RecyclerView lives inside the pull-to-refresh wrapper, so it is taken from the
        // wrapper rather than found by id.
        mRecyclerView = mPullToRefreshRecyclerView.getRefreshView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the first page again; the caller answers with replaceData.
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; the caller answers with addData.
                requestData(false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state first, then asks for a refresh.
                showLoadingView();
                requestData(true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void replaceData(List data) {
        // The list replaces everything shown. An empty result then shows the empty view instead of
        // a blank list.
        mAdapter.replaceAll(data);
        showDataOrEmpty();
    }

    @SuppressWarnings("unchecked")
    public void addData(List data) {
        // Appends a page. The empty view can appear here only if nothing was shown before and
        // nothing came in.
        mAdapter.addAll(data);
        showDataOrEmpty();
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        // Tells the wrapper whether reaching the end should trigger onLoadMore again.
        mPullToRefreshRecyclerView.setHasMoreItems(hasMoreItems);
    }

    public void onRefreshComplete() {
        mPullToRefreshRecyclerView.setRefreshing(false);
    }

    public void showLoadingView() {
        mLoadingLayout.showLoading();
    }

    public void showEmptyView() {
        mLoadingLayout.showEmpty();
    }

    /** The error view replaces the list only while nothing is shown. */
    public void showErrorView() {
        // Stops the spinner whether or not the error view is shown.
        onRefreshComplete();
        // If items are already on screen, a failed refresh or load-more leaves them visible.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.showError();
        }
    }

    private void showDataOrEmpty() {
        if (mAdapter.isEmpty()) {
            showEmptyView();
        } else {
            mLoadingLayout.showContent();
        }
    }
}
