/*
 * Shows one order's refund request as a single block of text. getExtras keeps the order id,
 * doAction passes it to RefundDetailPresenter, and the presenter's reply comes back through
 * showRefund, which fills the text view that assignViews found. The toolbar title is set in code
 * because the layout is shared with the order-info screen.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.Refund;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailContract;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * The refund a buyer asked on one of the seller's orders (extra "id", the order's).
 */
public class RefundDetailActivity extends BaseActivity<RefundDetailPresenter> implements RefundDetailContract.View {

    private TextView mTvInfo;
    private String mId;

    @Override
    protected RefundDetailPresenter initPresenter() {
        return new RefundDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void assignViews() {
        ((MaterialToolBar) findViewById(R.id.toolbar)).setTitle("退款详情");
        mTvInfo = findViewById(R.id.tv_order_info);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // A missing "id" extra leaves mId null, and doAction then passes it to the presenter
        // unchanged.
        mId = bundle.getString("id");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getRefund(mId);
    }

    @Override
    public void showRefund(Refund refund) {
        // Only the refund note (append) is guarded: a null note shows as empty, while any other
        // null field prints as "null".
        mTvInfo.setText("订单号：" + refund.getOrderId() + "\n退款状态：" + refund.getStatusName()
                + "\n退款金额：￥" + refund.getAmount() + "\n退款原因：" + refund.getReason()
                + "\n退款说明：" + (refund.getAppend() == null ? "" : refund.getAppend()) + "\n申请时间：" + refund.getTime()
                + "\n店铺：" + refund.getShopName() + "\n买家：" + refund.getBuyerName());
    }
}
