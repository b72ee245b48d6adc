/*
 * Lets a buyer request a refund for one order. The start method passes the order SN as an extra,
 * getExtras reads it back, and doAction asks RefundPresenter for the refund details. The presenter
 * answers through the RefundContract.View callbacks: showRefundInfo fills the price, the maximum
 * and the sub-order list. The send button submits the chosen reason and the extra text. After a
 * successful submission, or when the user backs out, the activity posts events that refresh the
 * order list and the order detail screens.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.refundOrderAdapter;
import cn.sylarel.xinangou.app.order.fragment.ChooseRefundOrderFragment;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.app.order.presenter.RefundContract;
import cn.sylarel.xinangou.app.order.presenter.RefundPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import org.greenrobot.eventbus.EventBus;

public class ApplyRefundActivity extends BaseActivity<RefundPresenter> implements RefundContract.View, View.OnClickListener {

    /**
     * The key "id" carries the order SN: start writes it and getExtras reads it, so both must use
     * this constant.
     */
    private static final String EXTRA_ORDER_SN = "id";
    private RecyclerView mRvApplyrefund;
    private refundOrderAdapter mRefundOrderAdapter;
    private TextView mTvRefundPrice;
    private TextView mTvRefundMax;
    private FrameLayout mFlSend;
    private EditText mEtRefundReason;
    private String mOrderSN;
    private String mAppend;
    private String mReason;
    private TextView mTvRefundReason;
    private MaterialToolBar mToolBar;
    private LoadingLayout mLoadingLayout;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, ApplyRefundActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected RefundPresenter initPresenter() {
        return new RefundPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_refund;
    }

    @Override
    protected void assignViews() {
        mRvApplyrefund = findViewById(R.id.rv_applyrefund);
        mTvRefundReason = findViewById(R.id.tv_refund_reason);
        mTvRefundPrice = findViewById(R.id.tv_refund_price);
        mTvRefundMax = findViewById(R.id.tv_refund_max);
        mEtRefundReason = findViewById(R.id.et_refund_reason);
        mFlSend = findViewById(R.id.fl_refund_send);
        // Nested scrolling is turned off and overscroll effects are suppressed on the sub-order
        // list.
        mRvApplyrefund.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvApplyrefund.setHasFixedSize(false);
        mRvApplyrefund.setNestedScrollingEnabled(false);
        mRvApplyrefund.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefundOrderAdapter = new refundOrderAdapter(this);
        mRvApplyrefund.setAdapter(mRefundOrderAdapter);

        // The reason chosen in ChooseRefundOrderFragment is written into mTvRefundReason; onClick
        // later reads that text as the reason it submits.
        mTvRefundReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseRefundOrderFragment fragment = ChooseRefundOrderFragment.newInstance();
                fragment.setOnChooseRefundClickListener(new ChooseRefundOrderFragment.OnChooseRefundClickListener() {
                    @Override
                    public void onChooseRefundClick(String reason) {
                        mTvRefundReason.setText(reason);
                    }
                });
                fragment.show(getSupportFragmentManager(), "");
            }
        });

    }

    @Override
    protected void registerListeners() {
        mFlSend.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // If the extra is absent, mOrderSN is null and that null is what the presenter receives in
        // doAction and addRefund.
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }


    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // The presenter reports back through showRefundInfo on success or getRefundInfoFailed on
        // failure.
        mPresenter.getRefundInfo(mOrderSN);
    }

    @Override
    public void showRefundInfo(RefundInit refundInfo) {
        // A null response leaves the views as they are. Otherwise the final price fills both
        // fields; for example, a price of 100 and a freight fee of 10 produce "最多100(包含运费10)".
        if (refundInfo != null) {
            mTvRefundPrice.setText(refundInfo.getFinalPrice());
            mRefundOrderAdapter.replaceAll(refundInfo.getSubBizOrders());
            mTvRefundMax.setText("最多" + refundInfo.getFinalPrice() + "(包含运费" + refundInfo.getTransFee() + ")");
        }
    }

    @Override
    public void getRefundInfoFailed() {

    }

    @Override
    public void onBackPressed() {
        // The refresh events are posted on back as well as on success, so the list and detail
        // screens reload even when nothing was submitted.
        super.onBackPressed();
        EventBus.getDefault().post(new RefreshOrderListEvent());
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
    }

    @Override
    public void addRefundSuccess() {
        // On success the activity finishes first and then posts the same two refresh events that
        // back navigation posts.
        finish();
        EventBus.getDefault().post(new RefreshOrderListEvent());
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
    }

    @Override
    public void addRefundFailed() {

    }

    @Override
    public void onClick(View view) {
        // Both texts are read at click time, so a reason picked after the page loads is still the
        // one sent.
        if (view.getId() == R.id.fl_refund_send) {
            mAppend = mEtRefundReason.getText().toString();
            mReason = mTvRefundReason.getText().toString();
            mPresenter.addRefund(mOrderSN, mAppend, mReason);
        }
    }
}
