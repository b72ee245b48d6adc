/*
 * Cashier screen for one or more orders. The comma-separated ids from the extras go to getPayInfo
 * in doAction, and showOrder writes the number, the status and the amount due and makes the pay
 * button visible. Tapping the button sends the same ids to pay. The screen closes when a
 * PayStatusEvent with status 1 arrives and stays open for any other status.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.app.order.presenter.OrderContract;
import cn.sylarel.xinangou.app.order.presenter.OrderPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.event.PayStatusEvent;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * The cashier: the orders to pay (extra "orderIds", comma-separated: a buyer's orders or a 开单宝
 * service order) and their amount; paying asks the server, which answers whether it went through.
 * A payment that went through (PayStatusEvent 1) closes it.
 */
public class PayActivity extends BaseActivity<OrderPresenter> implements OrderContract.View {

    private TextView mTvInfo;
    private Button mBtnPay;
    private String mOrderIds;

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
        ((MaterialToolBar) findViewById(R.id.toolbar)).setTitle("收银台");
        mTvInfo = findViewById(R.id.tv_order_info);
        mBtnPay = findViewById(R.id.btn_order_action);
        // The button of the shared order layout is relabelled here as the pay button.
        mBtnPay.setText("确认支付");
    }

    @Override
    protected void registerListeners() {
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ids unchanged, as they came in the extras.
                mPresenter.pay(mOrderIds);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderIds = bundle.getString("orderIds");
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Needed so that onPayStatusEvent is delivered.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayStatusEvent(PayStatusEvent event) {
        if (event.getStatus() == 1) {
            finish();
        }
    }

    @Override
    protected void doAction() {
        mPresenter.getPayInfo(mOrderIds);
    }

    @Override
    public void showOrder(Order order) {
        // Only the id, the status and the total fee show here; the order's goods and address are
        // left out.
        mTvInfo.setText("订单号：" + order.getId() + "\n状态：" + order.getStatusName() + "\n应付金额：￥" + order.getTotalFee());
        // The button is made visible here, after the pay info has arrived.
        mBtnPay.setVisibility(View.VISIBLE);
    }
}
