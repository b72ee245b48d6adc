/*
 * Shows one month's sales as a total, a curve chart and a per-day list. doAction starts at the
 * current month, and both the month picker and the retry button ask the presenter again with year
 * and month as strings. The presenter answers through showSaleAmount, showError and showContent,
 * and showContent also scrolls the page back to the top. mYear and mMonth hold the last requested
 * month, so retry repeats that request.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.PickDateDialog;
import cn.sylarel.xinangou.app.store.model.response.SaleAmountResponse;
import cn.sylarel.xinangou.app.store.model.response.SaleDataResponse;
import cn.sylarel.xinangou.app.store.presenter.SaleAmountContract;
import cn.sylarel.xinangou.app.store.presenter.SaleAmountPresenter;
import cn.sylarel.xinangou.app.store.widgets.CurveChart;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SaleAmountActivity extends BaseActivity<SaleAmountPresenter> implements SaleAmountContract.View {

    private NestedScrollView mScrollView;
    private RecyclerView mRecycler;
    private LoadingLayout mLoadingLayout;

    private TextView mEmptyTv;        //暂无数据
    private CurveChart mCcSaleAmount;
    private TextView mTvSaleMonth;
    private TextView mTvSaleMoney;
    private QuickRecyclerAdapter<SaleDataResponse.SaleAmountBean> mAdapter;
    private TextView mMonthTv;        //月份
    private TextView mSelectMonthTv;  //修改日期
    private int mYear;
    /**
     * Stored 1-based (Calendar.MONTH + 1), and passed as is to formatMonth, getSaleAmount and the
     * picker.
     */
    private int mMonth; //month

    public static void start(Context context) {
        Intent starter = new Intent(context, SaleAmountActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected SaleAmountPresenter initPresenter() {
        return new SaleAmountPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sale_amount;
    }

    @Override
    protected void assignViews() {
        mScrollView = findViewById(R.id.scrollView);
        mRecycler = findViewById(R.id.recycler);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mMonthTv = findViewById(R.id.tv_month);
        mSelectMonthTv = findViewById(R.id.tv_select_month);
        // Nested scrolling is off so the outer NestedScrollView scrolls the list together with the
        // chart as one page.
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(false);
        mEmptyTv = findViewById(android.R.id.empty);
        mCcSaleAmount = findViewById(R.id.cc_sale_amount);
        mTvSaleMonth = findViewById(R.id.tv_sale_month);
        mTvSaleMoney = findViewById(R.id.tv_sale_money);
        mAdapter = new QuickRecyclerAdapter<SaleDataResponse.SaleAmountBean>(mContext, new int[]{
                R.layout.item_sale_amount}) {


            @Override
            protected void convert(BaseViewHolder holder, SaleDataResponse.SaleAmountBean item, int position) {
                holder.setText(R.id.tv_sale_date, item.getTime()).setText(R.id.tv_sale_amount, "￥" + item.getTotalFee());
                // A getMaxDay value of 1 marks the peak day with the icon and a highlight colour;
                // the else branch resets both because holders are recycled.
                if (item.getMaxDay() == 1) {
                    holder.setVisible(R.id.iv_sale_amount_max, true);
                    holder.setTextColor(R.id.tv_sale_amount, getResources().getColor(R.color.color_FF5434));
                } else {
                    holder.setVisible(R.id.iv_sale_amount_max, false);
                    holder.setTextColor(R.id.tv_sale_amount, getResources().getColor(R.color.color_868686));
                }
            }
        };
        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void registerListeners() {
        // Repeats the request for the month last chosen, not for the current month.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showLoading();
                mPresenter.getSaleAmount(String.valueOf(mYear), String.valueOf(mMonth));
            }
        });
        findViewById(R.id.rl_select_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                // Converts the 0-based Calendar month to 1–12 to match mMonth.
                int month = ca.get(Calendar.MONTH) + 1; //月份
                // The picker opens on the shown month and allows January ten years back up to the
                // current month; e.g. in month 5 of year Y the range is Y-10/1 to Y/5, with the
                // day column hidden.
                PickDateDialog.getInstance(mYear, mMonth).setYearsMonthRange(ca.get(Calendar.YEAR) - 10, 1
                        , ca.get(Calendar.YEAR), month).setDaysVisible(false).setOnConfirmListener(new PickDateDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm(int year, int month, int day) {
                        mYear = year;
                        // The picked values replace the stored month before the request, so a
                        // later retry and the next picker open both use them.
                        mMonth = month;
                        mMonthTv.setText(mPresenter.formatMonth(mYear, mMonth));
                        mLoadingLayout.showLoading();
                        mPresenter.getSaleAmount(String.valueOf(mYear), String.valueOf(mMonth));
                    }
                }).show(getSupportFragmentManager(), null);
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
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(mPresenter.formatMonth(mYear, mMonth));
        mPresenter.getSaleAmount(String.valueOf(mYear), String.valueOf(mMonth));
    }

    @Override
    public void showSaleAmount(SaleAmountResponse response) {
        mTvSaleMoney.setText("销售额：￥" + response.getSaleFee());
        mTvSaleMonth.setText(response.getSaleDate());
        if (CollectionUtils.valid(response.getSaleAmount())) {
            // Reverses a copy so the list shows the days in the opposite order, e.g. [d1, d2, d3]
            // becomes d3, d2, d1, while the chart below still gets the response's original order.
            List<SaleDataResponse.SaleAmountBean> reverse = new ArrayList<>(response.getSaleAmount());
            Collections.reverse(reverse);
            mAdapter.replaceAll(reverse);
        } else {
            // An empty list clears the previous month's rows so the empty text below can show.
            mAdapter.replaceAll(new ArrayList<>());
        }
        mCcSaleAmount.setValue(response.getSaleAmount());
        // The empty text replaces the list when the month has no daily rows; the chart and total
        // are still updated above.
        if (mAdapter.isEmpty()) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        mLoadingLayout.showError();
    }

    @Override
    public void showContent() {
        // 滚动至顶部
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.scrollTo(0, 0);
        mLoadingLayout.showContent();
    }
}
