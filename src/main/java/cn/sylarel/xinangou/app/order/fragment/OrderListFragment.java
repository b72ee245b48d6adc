/*
 * Shows one paged order list, for the buyer or for the seller's shop, at one status code.
 * newInstance stores both values in the arguments, getExtras copies them into fields, and
 * requestData passes them to BuyerOrderPresenter together with the refresh or load-more flag.
 * doAction shows the loading view and loads the first page.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.os.Bundle;

import cn.sylarel.xinangou.app.order.adapter.OrderAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderContract;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The orders of one status (0 all), the buyer's or ("seller") those of the seller's shop.
 */
public class OrderListFragment extends BaseListFragment<Order, BuyerOrderPresenter> implements BuyerOrderContract.View {

    private boolean mSeller;
    private int mStatus;

    public static OrderListFragment newInstance(boolean seller, int status) {
        Bundle args = new Bundle();
        args.putBoolean("seller", seller);
        args.putInt("status", status);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected QuickRecyclerAdapter<Order> createAdapter() {
        // Reads the seller flag from the arguments instead of mSeller, so it is correct whether or
        // not getExtras has run yet.
        return new OrderAdapter(mContext, getArguments().getBoolean("seller"));
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(mSeller, mStatus, isRefresh);
    }

    @Override
    protected BuyerOrderPresenter initPresenter() {
        return new BuyerOrderPresenter();
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mSeller = bundle.getBoolean("seller");
        mStatus = bundle.getInt("status");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Every registered list fragment receives this event and reloads from page one with its own
     * seller flag and status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderListEvent(RefreshOrderListEvent event) {
        requestData(true);
    }

    @Override
    protected void doAction() {
        showLoadingView();
        requestData(true);
    }
}
