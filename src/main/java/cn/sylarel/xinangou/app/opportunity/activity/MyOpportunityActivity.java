/*
 * Lists the opportunities the seller has quoted, reusing OpportunityPresenter and
 * OpportunityAdapter in the FilterType.MINE mode. doAction sets the empty text and switches the
 * presenter to MINE. BaseListActivity then calls requestData for refreshes and pages, and the
 * presenter serves them. The ad, guide and ignore callbacks of the shared view contract are left
 * empty here.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.adapter.OpportunityAdapter;
import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityPresenter;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.widgets.BaseListActivity;

import java.util.List;

/**
 * My opportunities (sylarel://myBusiness): the purchase requests I quoted, newest quote first; a row
 * opens its detail with my quote.
 */
public class MyOpportunityActivity extends BaseListActivity<Opportunity, OpportunityPresenter> implements OpportunityContract.View {

    @Override
    protected OpportunityPresenter initPresenter() {
        return new OpportunityPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_opportunity;
    }

    @Override
    protected QuickRecyclerAdapter<Opportunity> createAdapter() {
        // hideIgnore hides the ignore button on every row, so onIgnoreClick below is left empty.
        OpportunityAdapter adapter = new OpportunityAdapter(this).hideIgnore();
        adapter.setOnAcceptClickListener(new OpportunityAdapter.OnAcceptClickListener() {
            @Override
            public void onAcceptClick(Opportunity opportunity) {
                // Both the row and its quote button land here and open the detail rather than the
                // quote form. The adapter first uploads a track with its default area id, since
                // setAreaId is not called.
                OpportunityDetailActivity.start(MyOpportunityActivity.this, opportunity.getId());
            }

            @Override
            public void onIgnoreClick(Opportunity opportunity) {
            }
        });
        return adapter;
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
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
        mLoadingLayout.setEmptyText("您还没有报价过的生意");
        // Puts the shared presenter into its my-quotes mode for the requests that follow. The
        // empty text is set first so it is in place if that list comes back empty.
        mPresenter.changeType(FilterType.MINE);
    }

    @Override
    public void clearData() {
        // Drops every row from the adapter when the presenter asks for it.
        mAdapter.clear();
    }

    @Override
    public void showAdvList(List<AdvResponse.AdvItemEntity> items) {
    }

    @Override
    public void showAdvList() {
    }

    @Override
    public void showGuideView() {
    }
}
