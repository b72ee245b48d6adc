/*
 * Shows a list of messages for one category, which is passed in through the fragment arguments.
 * newInstance stores the category in a Bundle, and onCreate reads it back. doAction gives it to
 * the presenter before the first refresh request. The category also decides which adapter mode
 * createAdapter builds. Tapping a row opens that message's URL through Routers.
 */
package cn.sylarel.xinangou.app.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.adapter.MessageListAdapter;
import cn.sylarel.xinangou.app.account.model.response.Message;
import cn.sylarel.xinangou.app.account.presenter.MessageListContract;
import cn.sylarel.xinangou.app.account.presenter.MessageListPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.utils.Routers;

public class MessageListFragment extends BaseListFragment<Message, MessageListPresenter> implements MessageListContract.View {
    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key or the category is
     * lost.
     */
    private static final String KEY_MESSAGE_CATEGORY = "MESSAGE_CATEGORY";

    /**
     * Stays 0 when no arguments were set, because onCreate only assigns it when getArguments is
     * non-null.
     */
    private int mMessageCategory;

    /**
     * Keeps the category in the arguments rather than a constructor, so the platform can restore
     * it when it recreates the fragment.
     */
    public static MessageListFragment newInstance(int messageCategory) {
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_CATEGORY, messageCategory);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessageCategory = getArguments().getInt(KEY_MESSAGE_CATEGORY);
        }
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void assignViews(View view) {
        super.assignViews(view);
        // Sets the placeholder text and image the loading layout shows when the list is empty.
        mLoadingLayout.setEmptyText("暂无新消息~")
                .setEmptyImage(R.drawable.ic_message_empty);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's items, so the clicked message's URL opens
                // with a fixed title.
                Routers.openH5(mAdapter.getItem(position).getUrl(), getActivity(), "详情");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void doAction() {
        // The category must reach the presenter before requestData, or the first request would go
        // out without it.
        mPresenter.setType(mMessageCategory);
        showLoadingView();
        requestData(true);
    }

    @Override
    protected QuickRecyclerAdapter<Message> createAdapter() {
        // Categories 3 and 7 use the adapter's alternate mode
        if (mMessageCategory == 3
                || mMessageCategory == 7) {
            return new MessageListAdapter(getActivity(), true);
        } else {
            return new MessageListAdapter(getActivity());
        }
    }

    @Override
    protected void requestData(boolean isRefresh) {
        // Loading is delegated to the presenter, and isRefresh is passed through unchanged.
        mPresenter.requestData(isRefresh);
    }

    @Override
    protected MessageListPresenter initPresenter() {
        return new MessageListPresenter();
    }
}
