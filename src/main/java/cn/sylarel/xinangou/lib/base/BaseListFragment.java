/*
 * Wires a LoadingLayout and a pull-to-refresh RecyclerView into the fragment template. assignViews
 * finds the views and installs the subclass's adapter, and registerListeners routes refresh,
 * load-more and retry to requestData. Results come back through replaceData, addData and
 * setHasMoreItems. The view-state methods switch the LoadingLayout between loading, content, empty
 * and error.
 */
package cn.sylarel.xinangou.lib.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import cn.sylarel.xinangou.R;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

/**
 * A paged list: pull to refresh asks requestData(true), reaching the end asks requestData(false).
 * Its layout (default base_list_fragment) holds a LoadingLayout R.id.layout_loading and a
 * PullToRefreshRecyclerView R.id.pull_to_refresh.
 */
public abstract class BaseListFragment<T, P extends BasePresenter> extends BaseFragment<P> {

    protected LoadingLayout mLoadingLayout;
    protected PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected QuickRecyclerAdapter<T> mAdapter;

    protected abstract QuickRecyclerAdapter<T> createAdapter();

    protected abstract void requestData(boolean isRefresh);

    @Override
    protected int getLayoutResId() {
        return R.layout.base_list_fragment;
    }

    @Override
    protected void assignViews(View root) {
        // Both ids must exist in the layout. A subclass that overrides getLayoutResId must keep
        // them, or this step or registerListeners throws.
        mLoadingLayout = root.findViewById(R.id.layout_loading);
        mPullToRefreshRecyclerView = root.findViewById(R.id.pull_to_refresh);
        mRecyclerView = mPullToRefreshRecyclerView.getRefreshView();
        // A vertical list by default.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view first, then asks for the first page again.
                showLoadingView();
                requestData(true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void replaceData(List data) {
        // Does nothing before the view exists, since the adapter is only made in assignViews. The
        // elements must be of the adapter's type T.
        if (mAdapter != null) {
            mAdapter.replaceAll(data);
            // A refresh that returns no rows shows the empty view; otherwise the list is shown.
            showDataOrEmpty();
        }
    }

    @SuppressWarnings("unchecked")
    public void addData(List data) {
        if (mAdapter != null) {
            // Appends a page; an empty page after earlier rows still leaves the content showing.
            mAdapter.addAll(data);
            showDataOrEmpty();
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        if (mPullToRefreshRecyclerView != null) {
            mPullToRefreshRecyclerView.setHasMoreItems(hasMoreItems);
        }
    }

    public void onRefreshComplete() {
        if (mPullToRefreshRecyclerView != null) {
            mPullToRefreshRecyclerView.setRefreshing(false);
        }
    }

    public void showLoadingView() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    public void showEmptyView() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showEmpty();
        }
    }

    /** The error view replaces the list only while nothing is shown. */
    public void showErrorView() {
        // Stops the refresh indicator in every case.
        onRefreshComplete();
        // With 20 rows already shown, a failed next page keeps the list. The error view appears
        // only when there are no rows.
        if (mLoadingLayout != null && (mAdapter == null || mAdapter.isEmpty())) {
            mLoadingLayout.showError();
        }
    }

    private void showDataOrEmpty() {
        // Callers have already checked that the adapter exists.
        if (mAdapter.isEmpty()) {
            showEmptyView();
        } else if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
    }
}
