/*
 * Shows one of the buyer's orders and one action button. The id comes from the extras, doAction
 * asks OrderPresenter for the order, and showOrder keeps it, writes its fields into a single text
 * view and sets the button. The button opens the refund page, the payment page or the refund
 * request, chosen by actionText and onAction from the same two checks. A RefreshOrderInfoEvent
 * reloads the order.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.OrderAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.app.order.presenter.OrderContract;
import cn.sylarel.xinangou.app.order.presenter.OrderPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One of the buyer's orders (extra "id"): its fields, and paying it, asking for a refund or seeing
 * the refund asked.
 */
public class BuyerOrderDetailActivity extends BaseActivity<OrderPresenter> implements OrderContract.View {

    private TextView mTvInfo;
    private Button mBtnAction;
    private String mId;
    /**
     * The last order shown; a click on the button acts on it.
     */
    private Order mOrder;

    @Override
    protected OrderPresenter initPresenter() {
        return new OrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void assignViews() {
        ((MaterialToolBar) findViewById(R.id.toolbar)).setTitle("订单详情");
        mTvInfo = findViewById(R.id.tv_order_info);
        mBtnAction = findViewById(R.id.btn_order_action);
    }

    @Override
    protected void registerListeners() {
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(mOrder);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mId = bundle.getString("id");
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Needed for onRefreshOrderInfoEvent to be delivered.
        return true;
    }

    @Override
    protected void doAction() {
        mPresenter.getOrder(mId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderInfoEvent(RefreshOrderInfoEvent event) {
        // Reloads from the server rather than patching mOrder, so the text and the button follow
        // the new state.
        doAction();
    }

    @Override
    public void showOrder(Order order) {
        mOrder = order;
        mTvInfo.setText("订单号：" + order.getId() + "\n状态：" + order.getStatusName() + "\n店铺：" + order.getShopName()
                + "\n买家：" + order.getBuyerName() + "\n收货信息：" + order.getAddress()
                + "\n留言：" + (order.getRemark() == null ? "" : order.getRemark()) + "\n" + OrderAdapter.goods(order));
        String action = actionText(order);
        mBtnAction.setText(action);
        // The button is hidden when actionText gives null, so a subclass can override actionText
        // to show no button.
        mBtnAction.setVisibility(action == null ? View.GONE : View.VISIBLE);
    }

    /** The button's word, or null for none. */
    protected String actionText(Order order) {
        // Refund is checked before status, so a refunded order shows the refund even when its
        // status is 1. Keep the same order of checks as onAction, so the button's word matches
        // what the click does.
        return order.isRefund() ? "查看退款" : order.getStatus() == 1 ? "去付款" : "申请退款";
    }

    protected void onAction(Order order) {
        if (order.isRefund()) {
            Routers.open("sylarel://buyerrefund?id=" + order.getId(), this);
        } else if (order.getStatus() == 1) {
            Routers.open("sylarel://orderPay?orderIds=" + order.getId(), this);
        } else {
            ApplyRefundActivity.start(this, order.getId());
        }
    }
}
