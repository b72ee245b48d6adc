/*
 * Hosts one OrderListFragment for the seller's shop with status 0, added to the fl_order_list
 * container in doAction. No presenter is made, since the list fragment has its own, and no extras
 * or listeners are read.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.fragment.OrderListFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The orders of the seller's shop (订单管理), newest first.
 */
public class SellerOrderActivity extends BaseActivity<BasePresenter> {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_seller_order;
    }

    @Override
    protected void assignViews() {
    }

    @Override
    protected void registerListeners() {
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
        // The fragment is added rather than replaced, so every call adds another list into the
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_order_list, OrderListFragment.newInstance(true, 0)).commit();
    }
}
