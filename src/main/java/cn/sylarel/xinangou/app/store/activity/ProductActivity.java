/*
 * Manages the shop's products on three tabs, each showing a ProductListFragment and a product
 * count. The tab position indexes mFragments directly, and switchFragment shows that fragment and
 * hides the rest inside one frame. Counts come from the presenter: they are requested in doAction
 * and again on every ProductChangedEvent or RefreshProductEvent. They are written into the tabs'
 * custom views by showProductCount. The add and type-setting buttons work only once the shop
 * exists; otherwise a dialog offers to open shop setup. A successful add result closes this
 * screen.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.ProductListFragment;
import cn.sylarel.xinangou.app.store.model.event.ProductChangedEvent;
import cn.sylarel.xinangou.app.store.model.response.ProductCount;
import cn.sylarel.xinangou.app.store.presenter.ProductContract;
import cn.sylarel.xinangou.app.store.presenter.ProductPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.event.RefreshProductEvent;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductActivity extends BaseActivity<ProductPresenter> implements ProductContract.View, View.OnClickListener {

    /**
     * Request code for AddProductActivity; onActivityResult finishes this activity when that
     * request returns RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD = 100;

    private MaterialToolBar mToolBar;
    private TabLayout mTabLayout;
    private Button mBtnTypeSetting;
    private Button mBtnProductAdd;

    /**
     * Holds one fragment per tab in tab order, so an index from switchFragment or a tab position
     * selects the matching fragment.
     */
    private List<Fragment> mFragments = new ArrayList<>(2);

    public static void start(Context context) {
        Intent starter = new Intent(context, ProductActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ProductPresenter initPresenter() {
        return new ProductPresenter();
    }

    /**
     * Kept so assignViews can tell whether the activity is being recreated from saved state.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before calling super so the value is already present for any override that runs
        // during the superclass's onCreate.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product;
    }

    @Override
    protected void assignViews() {
        // On recreation the fragment manager restores the old fragments. They are detached and
        // removed so they do not pile up in the frame beside the new instances created below.
        // executePendingTransactions applies the removal at once, before switchFragment adds a
        // fresh fragment. Any exception is only printed, and setup continues.
        if (mSavedInstanceState != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        transaction.detach(f);
                        transaction.remove(f);
                    }
                }
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mToolBar = findViewById(R.id.tool_bar);
        mBtnTypeSetting = findViewById(R.id.btn_product_type_setting);
        mBtnProductAdd = findViewById(R.id.btn_product_add);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.addTab(mTabLayout.newTab().setText("公开上架"));
        mTabLayout.addTab(mTabLayout.newTab().setText("私密产品"));
        mTabLayout.addTab(mTabLayout.newTab().setText("下架中"));
        // Each tab gets the same custom layout so showProductCount can find a count and a category
        // text view in every tab.
        mTabLayout.getTabAt(0).setCustomView(R.layout.tab_item_product);
        mTabLayout.getTabAt(1).setCustomView(R.layout.tab_item_product);
        mTabLayout.getTabAt(2).setCustomView(R.layout.tab_item_product);
        // Passing null fills all three counts with 0, so the tabs show zeros until the presenter's
        // result arrives.
        showProductCount(null);
        // The fragment arguments follow the tab order: tab 0 gets 1, tab 1 gets 2 and tab 2 gets
        // 0.
        mFragments.add(ProductListFragment.newInstance(1));
        mFragments.add(ProductListFragment.newInstance(2));
        mFragments.add(ProductListFragment.newInstance(0));
        switchFragment(0);
    }

    @Override
    protected void registerListeners() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on mFragments having the same order as the tabs added in assignViews.
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mBtnTypeSetting.setOnClickListener(this);
        mBtnProductAdd.setOnClickListener(this);
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Menu index 0 logs an event and opens the address stored under the
                // UPLOAD_PRODUCT_PC property. Index 1 logs an event and opens product search.
                // Other indexes do nothing.
                switch (index) {
                    case 0:
                        AnalyticsManager.onEvent(mContext, "b_productcontrol_upload");
                        Routers.open(PropertiesManager.getInstance().getProperties(mContext, "UPLOAD_PRODUCT_PC"), mContext);
                        break;
                    case 1:
                        AnalyticsManager.onEvent(mContext, "b_pd_search");
                        SearchProductActivity.start(ProductActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        getProductCount();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this gate. Without a shop the dialog's positive button routes to shop
        // setup, and neither the add screen nor type settings opens.
        if (!ShopManager.getInstance().checkShopExists()) {
            new AlertDialog.Builder(mContext).setMessage("完善商铺资料后就能管理您的商铺啦～")
                    .setNegativeButton("关闭", null).setPositiveButton("立即完善资料", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Routers.open("sylarel://makeShopQuick", mContext);
                }
            }).create().show();
        } else {
            if (v.getId() == R.id.btn_product_add) {
                AnalyticsManager.onEvent(this, "b_PMaddproduct");
                // Started for a result so that a successful add closes this screen in
                // onActivityResult.
                AddProductActivity.start(this, REQUEST_CODE_ADD);
            } else if (v.getId() == R.id.btn_product_type_setting) {
                AnalyticsManager.onEvent(mContext, "b_pd_myclass");
                TypeSettingActivity.start(mActivity);
            }
        }
    }

    private void getProductCount() {
        mPresenter.getProductCount();
    }

    @Override
    public void switchFragment(int index) {
        // Works in a single transaction: the chosen fragment is added to the frame on first use
        // and shown, and every other fragment is hidden. For example, index 2 on first call adds
        // and shows the third fragment and hides the first two. commitAllowingStateLoss avoids an
        // exception if this runs after state was saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int count = mFragments.size();
        for (int i = 0; i < count; i++) {
            if (i == index) {
                if (!mFragments.get(i).isAdded()) {
                    transaction.add(R.id.frame, mFragments.get(i));
                }
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showProductCount(ProductCount productCount) {
        // A null count is replaced by an object with all three counts at 0, so the text views
        // below never dereference null.
        if (productCount == null) {
            productCount = new ProductCount();
            productCount.setPublicCount(0);
            productCount.setPrivateCount(0);
            productCount.setSoldOutCount(0);
        }
        View publicTabView = mTabLayout.getTabAt(0).getCustomView();
        TextView tvProductCount = publicTabView.findViewById(R.id.tv_product_count);
        TextView tvProductCategory = publicTabView.findViewById(R.id.tv_product_category);
        tvProductCount.setText(String.valueOf(productCount.getPublicCount()));
        tvProductCategory.setText("公开上架");

        View privateTabView = mTabLayout.getTabAt(1).getCustomView();
        tvProductCount = privateTabView.findViewById(R.id.tv_product_count);
        tvProductCategory = privateTabView.findViewById(R.id.tv_product_category);
        tvProductCount.setText(String.valueOf(productCount.getPrivateCount()));
        tvProductCategory.setText("私密产品");

        View soldOutTabView = mTabLayout.getTabAt(2).getCustomView();
        tvProductCount = soldOutTabView.findViewById(R.id.tv_product_count);
        tvProductCategory = soldOutTabView.findViewById(R.id.tv_product_category);
        tvProductCount.setText(String.valueOf(productCount.getSoldOutCount()));
        tvProductCategory.setText("下架中");
    }

    @Override
    public void showUploadUrl(String url) {
        Routers.open(url, mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result leaves the activity open.
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Handled on the main thread because the refetched counts end up in showProductCount, which
     * touches the tab views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChangedEvent(ProductChangedEvent event) {
        getProductCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductRefreshEvent(RefreshProductEvent event) {
        getProductCount();
    }
}
