/*
 * Result screen for a keyword or category search, showing one list that holds either goods or
 * shops; pages load through two extra presenters alongside the base one. On start it reads the
 * keyword, category and tab from the intent into request objects that are reused. It then asks the
 * base presenter for category filters and, for keyword searches, a matching shop banner, and loads
 * the first page of the current tab. Switching tab, toggling merge or picking a filter reloads
 * from the first page, while pulling up loads the next one. getSuccess and getMergeSuccess depend
 * on the preceding replaceData or addData call having recorded the page size.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.model.request.FilterConditionsRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.ProductAdditionalRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchProductRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchStoreRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.FilterConditionsResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchHistoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchLikeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductAdditional;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchStoreResponse;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchPresenter;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchResultProductContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchResultProductPresenter;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchResultStoreContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchResultStorePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.Category;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 搜索结果: goods (one by one or merged by shop, narrowed by category, with the matching shop above)
 * or shops, for a keyword or a category, ten a page.
 */
public class SearchResultActivity extends BaseActivity<SearchPresenter> implements SearchContract.View,
        SearchResultProductContract.View, SearchResultStoreContract.View, View.OnClickListener {

    private TextView mTvProduct;
    private TextView mTvShop;
    private CheckBox mCbMerge;
    private LinearLayout mLlFilter;
    private TextView mTvBanner;
    private TextView mTvEmpty;
    private PullToRefreshRecyclerView mRefreshView;
    private QuickRecyclerAdapter<Object> mAdapter;
    /**
     * Two extra presenters besides the base mPresenter; they are attached to this view in
     * assignViews and detached in onDestroy, and their results arrive through the list callbacks
     * below.
     */
    private final SearchResultProductPresenter mProductPresenter = new SearchResultProductPresenter();
    private final SearchResultStorePresenter mStorePresenter = new SearchResultStorePresenter();
    /**
     * The request objects live as long as the screen and keep the keyword and chosen category
     * between pages and reloads; only their fields change.
     */
    private final SearchProductRequest mProductRequest = new SearchProductRequest();
    private final SearchStoreRequest mStoreRequest = new SearchStoreRequest();
    private String mKeyword;
    private String mCategoryId;
    /**
     * True shows shops and false shows goods; it is set from the intent and by the tab labels.
     */
    private boolean mShop;
    /**
     * Size of the most recent page received, 0 for a null page; getSuccess uses it to decide
     * whether to offer more.
     */
    private int mLastCount;

    /**
     * A keyword or a category (its id and name); shop opens on the shop results.
     */
    public static void start(Context context, String keyword, String categoryId, String categoryName, boolean shop) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("title", categoryName);
        intent.putExtra("type", shop ? "shop" : "product");
        context.startActivity(intent);
    }

    @Override
    protected SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void assignViews() {
        mTvProduct = findViewById(R.id.tv_result_product);
        mTvShop = findViewById(R.id.tv_result_shop);
        mCbMerge = findViewById(R.id.cb_result_merge);
        mLlFilter = findViewById(R.id.ll_result_filter);
        mTvBanner = findViewById(R.id.tv_result_banner);
        mTvEmpty = findViewById(R.id.tv_result_empty);
        mRefreshView = findViewById(R.id.refresh_result);
        mAdapter = new QuickRecyclerAdapter<Object>(this, R.layout.item_search_result) {
            @Override
            protected void convert(BaseViewHolder holder, Object item, int position) {
                // Declared final so the click listener below can capture this row's route.
                final String url;
                // Goods rows show name, display price and shop; any other item is cast as a shop,
                // so only these two types may go into the adapter.
                if (item instanceof SearchProductResponse.Product) {
                    SearchProductResponse.Product product = (SearchProductResponse.Product) item;
                    holder.setText(R.id.tv_result_title, product.getName())
                            .setText(R.id.tv_result_desc, product.getPrice4Disp() + "  " + product.getShopName());
                    url = product.getUrl();
                } else {
                    SearchStoreResponse.Shop shop = (SearchStoreResponse.Shop) item;
                    String desc = shop.getProductCount() + "件商品";
                    // When the shop carries its goods, their names replace the count, joined by 、,
                    // so goods A and B show "A、B".
                    if (shop.getProducts() != null) {
                        StringBuilder names = new StringBuilder();
                        for (SearchProductResponse.Product product : shop.getProducts()) {
                            names.append(names.length() > 0 ? "、" : "").append(product.getName());
                        }
                        desc = names.toString();
                    }
                    holder.setText(R.id.tv_result_title, shop.getShopName()).setText(R.id.tv_result_desc, desc);
                    url = shop.getUrl();
                }
                // The listener is set on every bind because a recycled row may now show a
                // different item and route.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Routers.open(url, mContext);
                    }
                });
            }
        };
        mRefreshView.getRefreshView().setLayoutManager(new LinearLayoutManager(this));
        mRefreshView.getRefreshView().setAdapter(mAdapter);
        mProductPresenter.attachView(this);
        mStorePresenter.attachView(this);
    }

    @Override
    protected void registerListeners() {
        mTvProduct.setOnClickListener(this);
        mTvShop.setOnClickListener(this);
        mCbMerge.setOnClickListener(this);
        mTvBanner.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mKeyword = bundle.getString("keyword");
        mCategoryId = bundle.getString("categoryId");
        // Any type other than "shop", including a missing one, opens the goods tab.
        mShop = "shop".equals(bundle.getString("type"));
        ((TextView) findViewById(R.id.tv_result_keyword)).setText(TextUtils.isEmpty(mKeyword) ? bundle.getString("title") : mKeyword);
        mProductRequest.setKeyword(mKeyword);
        // The category goes only into the goods request; the shop request carries the keyword
        // alone.
        mProductRequest.setCategoryId(mCategoryId);
        mStoreRequest.setKeyword(mKeyword);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        FilterConditionsRequest filter = new FilterConditionsRequest();
        filter.setKeyword(mKeyword);
        filter.setCategoryId(mCategoryId);
        // Filters are requested for every search, keyword and category alike.
        mPresenter.getFilterConditions(filter);
        // The shop banner is looked up only for keyword searches; a category search leaves it as
        // laid out.
        if (!TextUtils.isEmpty(mKeyword)) {
            ProductAdditionalRequest additional = new ProductAdditionalRequest();
            additional.setKeyword(mKeyword);
            mPresenter.getSearchProductAdditional(additional);
        }
        // showTab also starts the first page load.
        showTab();
    }

    @Override
    protected void onDestroy() {
        // The extra presenters are detached here as the counterpart of their attachView calls in
        // assignViews, before the base class tears down.
        mProductPresenter.detachView();
        mStorePresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_result_product || v.getId() == R.id.tv_result_shop) {
            // Either tab sets mShop from which label was hit; tapping the current tab still clears
            // the list and reloads it.
            mShop = v.getId() == R.id.tv_result_shop;
            showTab();
        } else if (v.getId() == R.id.cb_result_merge) {
            // load reads the merge box itself, so a tap only has to reload the first page in the
            // new mode.
            load(true);
        } else if (v.getId() == R.id.tv_result_banner) {
            // The banner's route was stored as its tag by showProductAdditional.
            Routers.open((String) v.getTag(), this);
        }
    }

    private void showTab() {
        mTvProduct.setTextColor(mShop ? Color.parseColor("#666666") : Color.parseColor("#BF352D"));
        mTvShop.setTextColor(mShop ? Color.parseColor("#BF352D") : Color.parseColor("#666666"));
        findViewById(R.id.ll_result_product_bar).setVisibility(mShop ? View.GONE : View.VISIBLE);
        // Old rows are cleared first because goods and shops share one adapter and must not be
        // mixed while the new page loads.
        mAdapter.clear();
        load(true);
    }

    private void load(boolean refresh) {
        // The shop tab ignores the merge box; on the goods tab the box chooses between the list
        // merged by shop and the plain list.
        if (mShop) {
            mStorePresenter.getResultStoreList(refresh, mStoreRequest);
        } else if (mCbMerge.isChecked()) {
            mProductPresenter.getResultProductMergeList(refresh, mProductRequest);
        } else {
            mProductPresenter.getResultProductList(refresh, mProductRequest);
        }
    }

    @Override
    public void replaceData(List data) {
        mAdapter.replaceAll(data);
        // A null page counts as an empty one.
        mLastCount = data == null ? 0 : data.size();
        // After a first page, the empty hint follows the adapter; addData leaves the hint as it
        // is.
        mTvEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addData(List data) {
        mAdapter.addAll(data);
        mLastCount = data == null ? 0 : data.size();
    }

    @Override
    public void getSuccess() {
        // A page of ten or more means there may be another one: 10 rows keep load-more on, 7 rows
        // turn it off. A last page of exactly ten leads to one more request that brings fewer.
        mRefreshView.setHasMoreItems(mLastCount >= 10);
    }

    @Override
    public void getMergeSuccess() {
        // Merged results use the same page rule.
        getSuccess();
    }

    @Override
    public void showErrorView() {
        // On error the list keeps what it had, and the empty hint shows only if nothing is there.
        mTvEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshComplete() {
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void showProductAdditional(SearchProductAdditional response) {
        mTvBanner.setVisibility(View.VISIBLE);
        mTvBanner.setText("进入店铺：" + response.getShopName());
        // The route is kept as the view's tag for the click handler in onClick.
        mTvBanner.setTag(response.getUrl());
    }

    @Override
    public void showFilterConditionsResponse(FilterConditionsResponse response) {
        mLlFilter.removeAllViews();
        // The first chip goes back to the category the screen was opened with (null when none was
        // passed), not to no category at all.
        addFilter("全部", mCategoryId);
        for (Category category : response.getCategories()) {
            addFilter(category.getN(), category.getV());
        }
    }

    private void addFilter(String name, final String categoryId) {
        TextView text = (TextView) getLayoutInflater().inflate(R.layout.item_search_word, mLlFilter, false);
        text.setText(name);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A filter changes only the goods request and reloads the current tab, so on the
                // shop tab the new category takes effect only after switching back to goods.
                mProductRequest.setCategoryId(categoryId);
                load(true);
            }
        });
        mLlFilter.addView(text);
    }

    @Override
    public void getHistorySuccess(SearchHistoryResponse response) {
        // the history belongs to SearchActivity
    }

    @Override
    public void getHistoryFailed(String error) {
    }

    /**
     * These search-entry callbacks stay empty because this screen never asks for the history or
     * keyword lists.
     */
    @Override
    public void getLikeSuccess(SearchLikeResponse response) {
    }

    @Override
    public void getLikeFailed(String error) {
    }

    @Override
    public void deleteSuccess() {
    }
}
