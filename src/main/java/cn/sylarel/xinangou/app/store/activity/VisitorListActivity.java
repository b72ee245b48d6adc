/*
 * Pages through the shop's visitors using the shared list screen. The presenter is built with the
 * visitor list method name; the base class drives refresh and load-more through requestData, and a
 * row tap routes to the visitor's screen by uid.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.VisitorAdapter;
import cn.sylarel.xinangou.app.store.model.response.Visitor;
import cn.sylarel.xinangou.app.store.presenter.VisitorListContract;
import cn.sylarel.xinangou.app.store.presenter.VisitorListPresenter;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.BaseListActivity;

/**
 * The shop's visitors, newest first; a row opens the visitor's screen. FansListActivity lists the
 * fans the same way.
 */
public class VisitorListActivity extends BaseListActivity<Visitor, VisitorListPresenter> implements VisitorListContract.View {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VisitorListActivity.class));
    }

    @Override
    protected VisitorListPresenter initPresenter() {
        // The method name is the only thing that picks which list this presenter loads.
        return new VisitorListPresenter("mtop.shop.visitorList");
    }

    /**
     * One text feeds both the toolbar title and the empty message, so changing it changes both.
     */
    protected String getTitleText() {
        return "访客";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_visitor_list;
    }

    @Override
    protected QuickRecyclerAdapter<Visitor> createAdapter() {
        return new VisitorAdapter(this);
    }

    @Override
    protected void assignViews() {
        super.assignViews();
        toolBar.setTitle(getTitleText());
        // With the default title this reads "还没有访客哦～".
        mLoadingLayout.setEmptyText("还没有" + getTitleText() + "哦～");
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // super.registerListeners runs first so the base list listeners stay in place.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's uid goes into the route's id parameter, which VisitorInfoActivity
                // reads from its extras.
                Routers.open("sylarel://visitorInfo?id=" + mAdapter.getItem(position).getUid(), mContext);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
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
        // The first load shows the loading view and asks for a fresh first page.
        showLoadingView();
        requestData(true);
    }
}
