/*
 * Shows the products of one product type with pull-to-refresh and load-more paging, and offers
 * actions on each product. start passes the type id and title, and getExtras reads them together
 * with the current shop id from ShopManager. Each onResume reloads the first page through the
 * presenter. The presenter answers through showTypeProductsDetail, setHasMoreItems and
 * refreshComplete. Product row callbacks open a preview URL after filling in placeholders, open
 * the editor, promote the product (showShareDialog builds a share sheet from share data and a
 * product), or put the product away, after which showPutAwaySuccess reloads the list. The two
 * bottom buttons open product creation and batch management for this type.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.TypeDetailAdapter;
import cn.sylarel.xinangou.app.store.model.ProdType;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.app.store.presenter.TypeDetailContract;
import cn.sylarel.xinangou.app.store.presenter.TypeDetailPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class TypeDetailActivity extends BaseActivity<TypeDetailPresenter> implements TypeDetailContract.View,
        View.OnClickListener {

    /**
     * TypeManageActivity uses the same key strings for its extras.
     */
    private static final String KEY_TYPE_ID = "key_type_id";
    private static final String KEY_TYPE_TITLE = "key_type_title";

    private MaterialToolBar mToolbar;

    private LoadingLayout mLoadingLayout;
    private PullToRefreshRecyclerView mRecyclerView;
    private Button mBtnCreateNew;
    private Button mBtnManager;

    private TypeDetailAdapter mAdapter;

    private String mShopId;
    private String mTypeId;
    private String mTitle;

    public static void start(Activity activity, String typeId, String typeTitle) {
        Intent intent = new Intent(activity, TypeDetailActivity.class);
        intent.putExtra(KEY_TYPE_ID, typeId);
        intent.putExtra(KEY_TYPE_TITLE, typeTitle);
        activity.startActivity(intent);
    }


    @Override
    protected TypeDetailPresenter initPresenter() {
        return new TypeDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_detail;
    }

    @Override
    protected void assignViews() {
        mToolbar = findViewById(R.id.tool_bar_type);
        mLoadingLayout = findViewById(R.id.loading_layout_type_detail);
        mRecyclerView = findViewById(R.id.pull_to_refresh_type);
        mBtnCreateNew = findViewById(R.id.btn_type_create_new);
        mBtnManager = findViewById(R.id.btn_type_batch_manager);

        // Configures the view that showTypeProductsDetail switches to when the adapter holds no
        // products.
        mLoadingLayout.setEmptyText(getString(R.string.type_detail_empty_tips))
                .setEmptyImage(R.drawable.error);
        mRecyclerView.getRefreshView().setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TypeDetailAdapter(mContext);
        mRecyclerView.getRefreshView().setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        mBtnCreateNew.setOnClickListener(this);
        mBtnManager.setOnClickListener(this);
        // A pull-down refresh reloads the first page, and load-more asks for the next page to be
        // appended.
        mRecyclerView.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        mAdapter.setProductClickListener(new TypeDetailAdapter.OnProductClickListener() {
            @Override
            public void onPreview(TypeProduct typeProduct) {
                // The link is a template. Each placeholder is filled in only when present; for
                // example "…?id={productId}&t={token}" for product id 42 becomes "…?id=42&t="
                // followed by the current account token.
                String url = typeProduct.getLink();
                // 替换productId的值
                if (url.contains("{productId}")) {
                    url = url.replace("{productId}", typeProduct.getId());
                }

                // 替换token的值
                if (url.contains("{token}")) {
                     url = url.replace("{token}", AccountManager.getInstance().getToken());
                }

                // 替换ttid的值
                if (url.contains("{ttid}")) {
                    url = url.replace("{ttid}", ParamsManager.getTTID());
                }

                Routers.open(url, mActivity);
            }

            @Override
            public void onEdit(TypeProduct typeProduct) {
                AddProductActivity.start(mActivity, typeProduct.getId());
            }

            @Override
            public void onPromote(TypeProduct typeProduct) {
                // The presenter receives the whole product; showShareDialog takes a product and
                // share data, which it uses to fill the share placeholders.
                mPresenter.promoteProduct(typeProduct);
            }

            @Override
            public void onUpClick(TypeProduct typeProduct) {
                // Only the product id is sent; after success showPutAwaySuccess reloads the first
                // page.
                mPresenter.putAwayProduct(typeProduct.getId());
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The shop id comes from ShopManager, not from the intent.
        mShopId = ShopManager.getInstance().getShopId();
        mTypeId = bundle.getString(KEY_TYPE_ID);
        mTitle = bundle.getString(KEY_TYPE_TITLE);

        // mToolbar is assigned in assignViews, so this line requires assignViews to have run
        // before getExtras.
        mToolbar.setTitle(mTitle);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Loading is done in onResume instead, which also covers returning from the add, edit and
     * batch-management screens.
     */
    @Override
    protected void doAction() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so changes made in AddProductActivity or
        // TypeManageActivity appear when the user comes back.
        requestData(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_type_create_new) {
            AnalyticsManager.onEvent(mContext, "b_pd_newproduct");
            // For type id "0", product creation starts with no type preset; for any other type, it
            // is preset to a one-element list holding this type's id and title.
            if (TextUtils.equals(mTypeId, "0")) {
                AddProductActivity.start(mActivity);
            } else {
                ArrayList<ProdType> list = new ArrayList<>();
                list.add(new ProdType(mTypeId, mTitle));
                AddProductActivity.start(mActivity, list);
            }
        } else if (id == R.id.btn_type_batch_manager) {
            AnalyticsManager.onEvent(mContext, "b_pd_editclass");
            // Batch management is blocked with a toast while the adapter has no products, for
            // example before the first load finishes or when the type is empty.
            if (mAdapter.getDataList() == null || mAdapter.getDataList().size() == 0) {
                ToastUtils.showShortToast(mContext, "老板，先添加几个产品吧～");
                return;
            }
            TypeManageActivity.start(mActivity, mTypeId, mTitle);
        }
    }

    /**
     * true loads the first page and false the next one; the presenter returns the same flag to
     * showTypeProductsDetail.
     */
    public void requestData(boolean isRefresh) {
        mPresenter.loadProductListByType(mShopId, mTypeId, isRefresh);
    }

    @Override
    public void showTypeProductsDetail(boolean isRefresh, List<TypeProduct> dataList) {
        // A refresh replaces the rows and a later page appends to them. The empty check runs on
        // the combined list, so a load-more that returns nothing keeps the existing content
        // visible.
        if (isRefresh) {
            mAdapter.replaceAll(dataList);
        } else {
            mAdapter.addAll(dataList);
        }

        if (mAdapter.getDataList() == null || mAdapter.getDataList().size() == 0) {
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
        }
    }

    @Override
    public void setHasMoreItems(boolean hasMore) {
        mRecyclerView.setHasMoreItems(hasMore);
    }

    @Override
    public void showShareDialog(ShareInfoResult data, TypeProduct item) {
        ShareInfo shareInfo = new ShareInfo();
        // The title is set only when the template contains {productName}; otherwise it stays
        // unset. For example, "Buy {productName}" for a product named Tea becomes "Buy Tea".
        if (!TextUtils.isEmpty(data.getTitle())) {
            if (data.getTitle().contains("{productName}")) {
                shareInfo.setTitle(data.getTitle().replace("{productName}", item.getName()));
            }
        }
        if (!TextUtils.isEmpty(data.getLink())) {
            // The link is likewise used only when it contains {id}, which is replaced by the
            // product id.
            if (data.getLink().contains("{id}")) {
                shareInfo.setTitleUrl(data.getLink().replace("{id}", item.getId()));
            }
        }
        shareInfo.setText(data.getContent());
        // The share image is the product's picture URL from getPic().getP().
        shareInfo.setImageUrl(item.getPic().getP());

        ShareBottomDialog.newInstance(shareInfo).show(getSupportFragmentManager());
    }

    @Override
    public void refreshComplete() {
        // Stops the refresh indicator after either a first-page load or a load-more finishes.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showPutAwaySuccess() {
        requestData(true);
    }
}
