/*
 * Shows the buyer's orders as tabbed pages, one page per order status, held in a ViewPager.
 * getExtras reads an optional "status" index, and doAction uses it to select the starting page. An
 * expand icon opens a status popup anchored to the tabs, and choosing a status there switches the
 * pager. Tab clicks, settling page swipes and popup openings are each logged as analytics events.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.BuyerOrderFragmentAdapter;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderPresenter;
import cn.sylarel.xinangou.app.order.views.BuyerOrderStatusPopupWindow;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

public class BuyerOrderActivity extends BaseActivity<BuyerOrderPresenter> {


    private ViewPager mPagerOrder;
    private MaterialToolBar mToolBar;
    private TabLayout mTabLayout;
    private View mMaskView;

    /**
     * The status holds the page index as a string and defaults to the first page; doAction parses
     * it with Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private String status = "0";

    public static void start(Context context) {
        Intent starter = new Intent(context, BuyerOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected BuyerOrderPresenter initPresenter() {
        return new BuyerOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_buyer_order;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mPagerOrder = findViewById(R.id.pager_order);
        mMaskView = findViewById(R.id.view_mask);

        mPagerOrder.setAdapter(new BuyerOrderFragmentAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mPagerOrder);
        // This listener is set on the TabLayout view itself and only logs an analytics event; tab
        // selection is handled by setupWithViewPager.
        mTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(BuyerOrderActivity.this,"c_slideabove");
            }
        });
        mPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING is reported when the pager animates to a final page, for example after
                // a swipe is released, so this logs once for each such settle rather than on every
                // scroll frame.
                if(state == ViewPager.SCROLL_STATE_SETTLING){
                    AnalyticsManager.onEvent(BuyerOrderActivity.this,"c_slidedown");
                }

            }
        });
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.iv_order_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrderStatus();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The default "0" applies when the key is missing, keeping the parse in doAction from
        // receiving null.
        status = bundle.getString("status", "0");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // For example, a status of "2" selects the third page, which holds the third fragment of
        // BuyerOrderFragmentAdapter.
        mPagerOrder.setCurrentItem(Integer.parseInt(status));
    }

    /**
     * 展开订单状态
     */
    private void expandOrderStatus() {
        AnalyticsManager.onEvent(this, "c_listopen");
        // A new popup is built on each tap and is given the pager and the mask view; the position
        // the user picks is passed straight to setCurrentItem.
        BuyerOrderStatusPopupWindow popupWindow = new BuyerOrderStatusPopupWindow(this, mPagerOrder, mMaskView);
        popupWindow.setOnStatusClickListener(new BuyerOrderStatusPopupWindow.OnOrderStatusClickListener() {
            @Override
            public void onItemClick(int position) {
                mPagerOrder.setCurrentItem(position);
            }
        });
        popupWindow.showAtLocation(mTabLayout);
    }

}
