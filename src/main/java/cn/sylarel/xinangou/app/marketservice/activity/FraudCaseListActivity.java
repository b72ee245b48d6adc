/*
 * Shows fraud cases in a paged list built on BaseListActivity. doAction shows the loading view and
 * asks for the first page, every later refresh or load-more goes through requestData to
 * FraudCasePresenter, and the presenter hands rows back through the FraudCaseContract.View
 * methods. Each row shows a case's title, time and picture, and a tap routes to its url.
 */
package cn.sylarel.xinangou.app.marketservice.activity;

import android.os.Bundle;
import android.view.View;

import cn.sylarel.xinangou.app.marketservice.R;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.app.marketservice.presenter.FraudCaseContract;
import cn.sylarel.xinangou.app.marketservice.presenter.FraudCasePresenter;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.BaseListActivity;

/**
 * The fraud cases (route sylarel://case); a case opens its page.
 */
public class FraudCaseListActivity extends BaseListActivity<FraudCaseListResponse.Fraud, FraudCasePresenter> implements FraudCaseContract.View {

    @Override
    protected FraudCasePresenter initPresenter() {
        return new FraudCasePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fraud_case_list;
    }

    @Override
    protected void assignViews() {
        super.assignViews();
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The touched position indexes the adapter directly, and Routers chooses the
                // screen that the case's url opens.
                Routers.open(mAdapter.getItem(position).getUrl(), FraudCaseListActivity.this);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected QuickRecyclerAdapter<FraudCaseListResponse.Fraud> createAdapter() {
        return new QuickRecyclerAdapter<FraudCaseListResponse.Fraud>(this, R.layout.item_market_message) {
            @Override
            protected void convert(BaseViewHolder holder, FraudCaseListResponse.Fraud item, int position) {
                // Reuses the market message row layout, filling its title and time fields from the
                // case.
                holder.setText(R.id.tv_message_title, item.getTitle()).setText(R.id.tv_message_time, item.getTime());
                ImageHelper.loadImage(mContext, item.getPic(), holder.getView(R.id.iv_message_image));
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh) {
        // true restarts at page 1; false asks for the page after the last one loaded.
        mPresenter.getCases(isRefresh);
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
        // The first load counts as a refresh, so the list is replaced rather than appended to.
        showLoadingView();
        requestData(true);
    }
}
