/*
 * Shows message categories in a four-column grid: items with layoutType 0 take one column, and
 * every other item spans the full width as a row. Data comes from MessagePresenter.requestMessage,
 * which is called on first load, on pull-to-refresh and each time the fragment is shown again. The
 * presenter answers through replaceData and onRefreshComplete. A tap first asks the presenter to
 * mark that category read, then opens its message list through a router URL carrying the type and
 * name.
 */
package cn.sylarel.xinangou.app.account.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.response.MessageCategory;
import cn.sylarel.xinangou.app.account.presenter.MessageContract;
import cn.sylarel.xinangou.app.account.presenter.MessagePresenter;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshLayout;

import java.util.List;

/**
 * The message tab: the categories (grid cells first, then rows) with their unread counts; a tap
 * marks the category read and opens its message list.
 */
public class MessageCategoryFragment extends BaseFragment<MessagePresenter> implements MessageContract.View {
    /**
     * Its spinner is stopped in onRefreshComplete.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Read by the span lookup below, so it must be assigned before the layout manager is attached.
     */
    private QuickRecyclerAdapter<MessageCategory> mAdapter;

    @Override
    protected MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_category;
    }

    @Override
    protected void assignViews(View root) {
        mPullToRefreshLayout = root.findViewById(R.id.pull_to_refresh);
        RecyclerView recyclerView = root.findViewById(R.id.rv_message_category);
        mAdapter = new QuickRecyclerAdapter<MessageCategory>(mContext,
                new int[]{R.layout.item_message_grid, R.layout.item_message_category}) {
            @Override
            public int getItemViewType(int position) {
                // Folds layoutType into two view types: 0 stays 0, and any other value, such as 1,
                // 2 or -1, becomes the row type 1.
                return getItem(position).getLayoutType() == 0 ? 0 : 1;
            }

            @Override
            protected void convert(BaseViewHolder holder, final MessageCategory item, int position) {
                // The unread badge always gets the count as text, but it is visible only for
                // counts above zero; a count of 0 hides it.
                holder.setText(R.id.tv_message_category_name, item.getTypeName())
                        .setText(R.id.tv_message_category_unread, String.valueOf(item.getUnreadNum()))
                        .setVisible(R.id.tv_message_category_unread, item.getUnreadNum() > 0);
                // Only rows fill content and time; grid cells leave those views untouched.
                if (item.getLayoutType() != 0) {
                    holder.setText(R.id.tv_message_category_content, item.getContent())
                            .setText(R.id.tv_message_category_time, item.getTime());
                }
                ImageHelper.loadImage(mContext, item.getIcon(), holder.getView(R.id.iv_message_category_icon));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mark-read request is issued before the list screen is opened.
                        mPresenter.readMessageMark(item.getType());
                        Routers.open("sylarel://messageList?type=" + item.getType() + "&title=" + item.getTypeName(), mContext);
                    }
                });
            }
        };
        // Four spans per line. Together with the lookup below, this fits four grid cells side by
        // side, while a row takes a whole line.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span size follows the view type: a grid cell takes 1 of the 4 spans, and a row
                // takes all 4.
                return mAdapter.getItemViewType(position) == 0 ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        // Pulling down reloads the whole category list; load-more is left empty.
        mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.requestMessage();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // First load of the categories, made once the views and listeners are in place.
        mPresenter.requestMessage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this tab again reloads the counts. The null check skips a call that arrives
        // while no presenter is set.
        if (!hidden && mPresenter != null) {
            mPresenter.requestMessage();
        }
    }

    @Override
    public void replaceData(List<MessageCategory> list) {
        // The incoming list replaces the old one wholesale, so grid and row order is exactly the
        // order the presenter supplies.
        mAdapter.replaceAll(list);
    }

    @Override
    public void onRefreshComplete() {
        // Called by the presenter to stop the pull-to-refresh spinner.
        mPullToRefreshLayout.setRefreshing(false);
    }
}
