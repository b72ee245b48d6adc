/*
 * Shows one month's goods sales in two lists built by the same adapter factory: shares with
 * progress bars, and a numbered list of counts and amounts. mYear and mMonth hold the chosen month
 * with January as 1. doAction sets them to the current month, and the month picker overwrites
 * them. load reformats the header, shows the loading state and requests that month.
 * showProductSales fills both lists, showContent and showError switch the loading layout, and its
 * retry reloads the same month.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.PickDateDialog;
import cn.sylarel.xinangou.app.store.model.response.SaleGoodsResponse;
import cn.sylarel.xinangou.app.store.presenter.ProductSalesContract;
import cn.sylarel.xinangou.app.store.presenter.ProductSalesPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import java.util.Calendar;
import java.util.List;

/**
 * One month of goods sales: the leading goods' shares of the sales and every goods sold.
 */
public class ProductSalesActivity extends BaseActivity<ProductSalesPresenter> implements ProductSalesContract.View {
    private LoadingLayout mLoadingLayout;
    private TextView mMonthTv, mEmptyTv;
    private QuickRecyclerAdapter<SaleGoodsResponse.SaleGoods> mGraphAdapter, mGoodsAdapter;
    /**
     * The month is 1-based (Calendar's 0-based month plus one) and is sent as plain decimal text,
     * for example "3" for March.
     */
    private int mYear, mMonth;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProductSalesActivity.class));
    }

    @Override
    protected ProductSalesPresenter initPresenter() {
        return new ProductSalesPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_sales;
    }

    /**
     * graph picks the row style: true shows the name, the percent and a bar; false shows a rank,
     * the count and the amount, and hides the bar.
     */
    private QuickRecyclerAdapter<SaleGoodsResponse.SaleGoods> adapter(int recyclerId, final boolean graph) {
        // Each call makes its own adapter over item_product_sales, attaches it to the given
        // RecyclerView and turns off nested scrolling there, so the list scrolls with its parent.
        QuickRecyclerAdapter<SaleGoodsResponse.SaleGoods> adapter = new QuickRecyclerAdapter<SaleGoodsResponse.SaleGoods>(mContext, R.layout.item_product_sales) {
            @Override
            protected void convert(BaseViewHolder holder, SaleGoodsResponse.SaleGoods item, int position) {
                // position is 0-based, so the first ranked row reads "1. " plus the name; the bar
                // is set to the percent even in rows where it is hidden.
                holder.setText(R.id.tv_goods_name, graph ? item.getGoodsName() : (position + 1) + ". " + item.getGoodsName())
                        .setText(R.id.tv_goods_value, graph ? item.getPercent() + "%" : item.getSaleNum() + "件  ￥" + item.getTotalFee())
                        .setVisible(R.id.pb_goods, graph);
                ((ProgressBar) holder.getView(R.id.pb_goods)).setProgress(item.getPercent());
            }
        };
        ((RecyclerView) findViewById(recyclerId)).setAdapter(adapter);
        ((RecyclerView) findViewById(recyclerId)).setNestedScrollingEnabled(false);
        return adapter;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = findViewById(R.id.loading_layout);
        mMonthTv = findViewById(R.id.tv_month);
        mEmptyTv = findViewById(R.id.tv_sales_empty);
        mGraphAdapter = adapter(R.id.rv_sales_graph, true);
        mGoodsAdapter = adapter(R.id.rv_sales_goods, false);
    }

    @Override
    protected void registerListeners() {
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        findViewById(R.id.rl_select_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                // If the current year is Y and the month is M, months from January of Y−10 through
                // M of Y can be picked; the day column is hidden because only the month is used.
                PickDateDialog.getInstance(mYear, mMonth).setYearsMonthRange(ca.get(Calendar.YEAR) - 10, 1,
                        ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1).setDaysVisible(false)
                        .setOnConfirmListener(new PickDateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(int year, int month, int day) {
                                // Stored as given, matching the 1-based month passed into
                                // getInstance.
                                mYear = year;
                                mMonth = month;
                                load();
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
        load();
    }

    private void load() {
        // The header is set before the request, so it shows the chosen month while loading and
        // after an error.
        mMonthTv.setText(mPresenter.formatMonth(mYear, mMonth));
        mLoadingLayout.showLoading();
        mPresenter.getProductSales(String.valueOf(mYear), String.valueOf(mMonth));
    }

    @Override
    public void showProductSales(List<SaleGoodsResponse.SaleGoods> graph, List<SaleGoodsResponse.SaleGoods> goods) {
        mGraphAdapter.replaceAll(graph);
        mGoodsAdapter.replaceAll(goods);
        // The empty note depends only on the goods list, not on the share list.
        mEmptyTv.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showContent() {
        mLoadingLayout.showContent();
    }

    @Override
    public void showError() {
        mLoadingLayout.showError();
    }
}
