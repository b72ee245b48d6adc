/*
 * Lets the user pick up to a capped number of products from a paged list that can be filtered by
 * category and keyword, then hands them back to the calling activity. getExtras reads the cap,
 * doAction asks the presenter for categories and the first page, and the presenter answers through
 * showProductList, showCateList or showError. Tapping a row adds or removes the product in two
 * index-aligned lists, cacheProductId and cacheProduct, which outlive refresh, search and category
 * changes because showProductList re-marks every loaded product whose id is cached. The commit
 * button returns cacheProduct under "SelectProduct" with RESULT_OK, while back and the toolbar
 * navigation return RESULT_CANCELED.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.SelectProductAdapter;
import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;
import cn.sylarel.xinangou.app.store.presenter.SelectProductContract;
import cn.sylarel.xinangou.app.store.presenter.SelectProductPresenter;
import cn.sylarel.xinangou.app.store.widgets.ClearEditText;
import cn.sylarel.xinangou.app.store.widgets.MenuHelper;
import cn.sylarel.xinangou.app.store.widgets.OnMenuClick;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.Product;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectProductActivity extends BaseActivity<SelectProductPresenter> implements SelectProductContract.View, OnMenuClick {
    private MaterialToolBar mToolBar;
    private LinearLayout mLlSelectCategory;
    private TextView mTvSelectCategory;
    private ClearEditText mTvBar;
    private TextView mTvProductDoserch;
    private PullToRefreshRecyclerView mRvSelect;
    private TextView mTvCommit;
    private TextView mTvSelectNum;
    private SelectProductAdapter mProductAdapter;
    private LoadingLayout mLoadingLayout;
    private MenuHelper mCateHelper;
    private LinearLayout mLlCategory;
    /**
     * 列表的分类Id
     */
    private String cateId = "";
    /**
     * 列表的搜索关键词
     */
    private String keyWord = "";
    /**
     * Listener handed to MenuHelper; assignViews sets it to this activity before any menu is
     * built.
     */
    private OnMenuClick mOnMenuClick;
    InputMethodManager imm;
    /**
     * Ids of picked products, kept at the same indices as cacheProduct so one index removes a pick
     * from both; nulled when the screen is left.
     */
    private List<String> cacheProductId;
    private List<Product> cacheProduct;
    /**
     * Mirrors cacheProductId.size() after every row tap and is what the count label shows.
     */
    private int selectNum = 0;
    /**
     * Cap on picks, parsed from the "max" extra in getExtras.
     */
    private int maxSelect;
    private static final int REQUEST_CODE_PRODUCT = 1002;
    private List<Product> mList;

    /**
     * The cap travels as a string because getExtras reads it with getString and parses it, so 3 is
     * sent as "3".
     */
    public static void start(Activity activity, int requestCode, int maxSelect) {
        Intent starter = new Intent(activity, SelectProductActivity.class);
        starter.putExtra("max", String.valueOf(maxSelect));
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected SelectProductPresenter initPresenter() {
        return new SelectProductPresenter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_select;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mTvSelectCategory = findViewById(R.id.tv_select_category);
        mTvBar = findViewById(R.id.tv_bar);
        mTvProductDoserch = findViewById(R.id.tv_purchaser_doserch);
        mRvSelect = findViewById(R.id.rv_select);
        mTvCommit = findViewById(R.id.tv_commit);
        mTvSelectNum = findViewById(R.id.tv_select_num);
        mLlCategory = findViewById(R.id.ll_search);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mLlSelectCategory = findViewById(R.id.ll_select_category);
        mOnMenuClick = this;
        // 键盘收起
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        mRvSelect.getRefreshView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Created empty here so the first tap takes the normal toggle path instead of the null
        // branch.
        cacheProductId = new ArrayList<>();
        cacheProduct = new ArrayList<>();
        selectNum = 0;
        mProductAdapter = new SelectProductAdapter(this);
        mRvSelect.getRefreshView().setAdapter(mProductAdapter);
        mLoadingLayout.setEmptyText("您还没有上传产品噢～\n快去“商铺-产品管理”里面上传您的产品吧！");
        mLoadingLayout.setEmptyImage(R.drawable.ic_search_empty);
    }


    @Override
    protected void registerListeners() {
        // 列表点击
        mRvSelect.getRefreshView().addOnItemTouchListener(new RecyclerItemClickListener(this, mRvSelect.getRefreshView(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The lists are null only after commit or cancel has cleared them; this branch
                // just recreates them, so the tap selects nothing.
                if (cacheProductId == null) {
                    cacheProductId = new ArrayList<>();
                    cacheProduct = new ArrayList<>();
                    selectNum = 0;
                } else {
                    selectNum = cacheProductId.size();
                    // Selection is capped at maxSelect; reaching the cap shows a toast instead,
                    // but a picked product can still be unpicked.
                    if (selectNum < maxSelect || cacheProductId.contains(mProductAdapter.getItem(position).getId())) {
                        // With nothing cached the tapped id cannot be present, so the product is
                        // simply added.
                        if (cacheProductId.size() > 0) {

                            // A cached id means the tap unpicks: both lists lose the same index,
                            // so they stay aligned. Example with maxSelect 2 and cache [A, B]:
                            // tapping C shows the toast, tapping A leaves [B] and the label reads
                            // 1.
                            int index = cacheProductId.indexOf(mProductAdapter.getItem(position).getId());
                            if (index != -1) {
                                mProductAdapter.getItem(position).setSelect(false);
                                mProductAdapter.selectPosition(position);
                                cacheProductId.remove(index);
                                cacheProduct.remove(index);
                            } else {
                                mProductAdapter.getItem(position).setSelect(true);
                                mProductAdapter.selectPosition(position);
                                cacheProduct.add(mProductAdapter.getItem(position));
                                cacheProductId.add(mProductAdapter.getItem(position).getId());
                            }
                        } else {
                            mProductAdapter.getItem(position).setSelect(true);
                            mProductAdapter.selectPosition(position);
                            cacheProduct.add(mProductAdapter.getItem(position));
                            cacheProductId.add(mProductAdapter.getItem(position).getId());
                        }
                    } else {
                        ToastUtils.showShortToast(SelectProductActivity.this, "只能选择" + maxSelect + "个噢～");
                    }
                }
                // The label always follows the cache size, whichever branch ran.
                selectNum = cacheProductId.size();
                mTvSelectNum.setText(selectNum + "");
            }


            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // 刷新加载更多
        mRvSelect.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            // Refresh passes true to reload from the first page, and load-more passes false to
            // append; both keep the current cateId and keyWord.
            @Override
            public void onRefresh() {
                mPresenter.getProductList(cateId, keyWord, true);
            }


            @Override
            public void onLoadMore() {
                mPresenter.getProductList(cateId, keyWord, false);
            }
        });
        // 搜索商品
        mTvProductDoserch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is taken untrimmed and combined with the current category.
                keyWord = mTvBar.getText().toString();
                mPresenter.getProductList(cateId, keyWord, true);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        //类别选择
        mLlSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Once showCateList has built mCateHelper the menu is just shown; before that a
                // helper is created without category data.
                if (mCateHelper != null && mOnMenuClick != null) {
                    mCateHelper.showMenu(mOnMenuClick);
                } else {
                    mCateHelper = new MenuHelper(SelectProductActivity.this, mLlCategory,
                            mOnMenuClick, null, null, 0);
                    mOnMenuClick = SelectProductActivity.this;
                }
            }
        });
        //完成
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached list itself is returned; the cast works because cacheProduct is
                // always created as an ArrayList.
                if (cacheProduct == null) {
                    mList = null;
                } else {
                    mList = cacheProduct;
                }
                // An empty selection keeps the screen open with a toast.
                if (mList == null || mList.size() == 0) {
                    ToastUtils.showShortToast(SelectProductActivity.this, "您还没有选择产品噢～");
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("SelectProduct", (ArrayList<? extends Parcelable>) mList);
                    setResult(Activity.RESULT_OK, intent);
                    // Clearing the caches after setResult leaves the already-built result intact.
                    cacheProductId = null;
                    cacheProduct = null;
                    finish();
                }

            }
        });

        // Same cancel path as onBackPressed, plus hiding the keyboard.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                setResult(RESULT_CANCELED);
                cacheProductId = null;
                cacheProduct = null;
                finish();
            }
        });
        mTvBar.setOnClearTextListener(new ClearEditText.OnClearTextListener() {
            @Override
            public void onClearEvent() {
                // Clearing the search box resets both filters, relabels the category as "全部" and
                // reloads the categories and the unfiltered first page.
                cateId = "";
                keyWord = "";
                mTvSelectCategory.setText("全部");
                mPresenter.getCategoryList();
                mPresenter.getProductList("", "", true);
            }
        });
        mTvBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard when the trimmed text is empty; searching
                // happens through mTvProductDoserch. Returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = StringUtils.trimString(mTvBar.getText());
                    if (TextUtils.isEmpty(search)) {
                        // 收起键盘
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page with the current filters.
                mPresenter.getProductList(cateId, keyWord, true);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // parseInt throws if "max" is missing or not numeric; start always supplies it.
        // mTvSelectNum must already be assigned here.
        maxSelect = Integer.parseInt(bundle.getString("max"));
        mTvSelectNum.setText("0");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        cacheProductId = null;
        cacheProduct = null;
        finish();
    }

    @Override
    protected void doAction() {
        // The first load uses empty filters, matching the state of cateId and keyWord.
        mPresenter.getCategoryList();
        mPresenter.getProductList("", "", true);
    }

    @Override
    public void showProductList(List<Product> productList, boolean isRefresh, String category, String productname) {

        // A refresh replaces the list; load-more appends.
        if (isRefresh) {
            if (productList.size() == 0) {
                mRvSelect.setRefreshing(false);
                // The empty message depends on the filters: neither set means no uploads, category
                // only means an empty category, and any keyword means the search found nothing,
                // even when a category is also set.
                if (TextUtils.isEmpty(category)&&TextUtils.isEmpty(productname)){
                    mLoadingLayout.setEmptyText("您还没有上传产品噢～\n快去“商铺-产品管理”里面上传您的产品吧！");
                }else if (!TextUtils.isEmpty(category)&&TextUtils.isEmpty(productname)){
                    mLoadingLayout.setEmptyText("该分类下还没有产品，快添加些产品吧~");
                }else if (!TextUtils.isEmpty(productname)){
                    mLoadingLayout.setEmptyText("没有搜索到相关产品，\n检查下您的关键词是否正确哦~");
                }
                mLoadingLayout.showEmpty();
            } else {
                mLoadingLayout.showContent();
                mRvSelect.setRefreshing(false);
                // Restores checkmarks for products picked before a reload or filter change. It
                // only ever sets the flag to true and never clears it.
                for (int i = 0; i < productList.size(); i++){
                    if (cacheProductId!=null&&cacheProductId.size()!=0) {
                        if (cacheProductId.indexOf(productList.get(i).getId()) != -1) {
                            productList.get(i).setSelect(true);
                        }
                    }
                }
                mProductAdapter.replaceAll(productList);
            }
        } else {
            // Load-more skips the empty check, so an empty page just appends nothing.
            mLoadingLayout.showContent();
            mRvSelect.setRefreshing(false);
            for (int i = 0; i < productList.size(); i++){
                if (cacheProductId!=null&&cacheProductId.size()!=0) {
                    if (cacheProductId.indexOf(productList.get(i).getId()) != -1) {
                        productList.get(i).setSelect(true);
                    }
                }
            }
            mProductAdapter.addAll(productList);
        }
    }

    @Override
    public void showCateList(CategorySelectResponse cateList) {
        // Replaces any earlier helper with one holding the loaded categories, which the category
        // click handler then shows.
        mCateHelper = new MenuHelper(this, mLlCategory, mOnMenuClick, cateList.getCatgs(), null, 0);
    }

    @Override
    public void showError() {
        mLoadingLayout.showError();
    }

    @Override
    public void onPopupMenuClick(int position, List<CategorySelectResponse.Cates> data, int status) {
        // Names shorter than four characters are shown whole, and longer ones are cut to three
        // plus "...", so "新鲜水果" becomes "新鲜水...".
        if (data.get(position).getName().length() < 4) {
            mTvSelectCategory.setText(data.get(position).getName());
        } else {
            mTvSelectCategory.setText(data.get(position).getName().substring(0, 3) + "...");
        }

        // Changing the category keeps the keyword and reloads from the first page.
        cateId = data.get(position).getId();
        mPresenter.getProductList(cateId, keyWord, true);
    }

    @Override
    public void onPopupMenuDismiss() {

    }

    /**
     * Counts only the rows currently loaded in the adapter, so it can differ from
     * cacheProductId.size() when picked products are not in the current list.
     */
    private int getSelectNum() {
        int selectnum = 0;
        for (int i = 0; i < mProductAdapter.getItemCount(); i++) {
            if (mProductAdapter.getItem(i).isSelect()) {
                selectnum++;
            }
        }
        return selectnum;
    }

    /**
     * Like getSelectNum, it sees only loaded rows, in adapter order, not the cache.
     */
    private List<Product> getSelectProduct() {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < mProductAdapter.getItemCount(); i++) {
            if (mProductAdapter.getItem(i).isSelect()) {
                products.add(mProductAdapter.getItem(i));
            }
        }
        return products;
    }


}
