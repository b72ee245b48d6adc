/*
 * Lets a user pick a product category for the current shop and returns the pick to the caller as
 * an activity result. The pick can come from the list passed to start or from a search. Debounced
 * typing calls the presenter's autoSearchSysCategory, and the search button calls
 * searchSysCategory. The doSearch flag records which of the two built the current list, so later
 * pages use the same kind of query and the results tag shows only for button searches. The
 * presenter calls back through the contract view methods to fill the adapter, toggle paging and
 * show the blank view. Clearing the text brings back the passed-in list, or the tips icon if there
 * is none.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.SearchCategoryAdapter;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.store.presenter.SearchCategoryContract;
import cn.sylarel.xinangou.app.store.presenter.SearchCategoryPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.utils.KeyboardUtils;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchCategoryActivity extends BaseActivity<SearchCategoryPresenter> implements
        SearchCategoryContract.View, View.OnClickListener {

    private ImageButton mIbAllCategory;
    private EditText mEtContent;
    private Button mBtnSearch;
    private TextView mTvTag;
    private PullToRefreshRecyclerView mRecyclerView;
    private FrameLayout mFlUnsuitable;
    private Button mBtnUnsuitable;

    private SearchCategoryAdapter mAdapter;
    /**
     * Last query sent to the presenter. Load-more and the unsuitable report both reuse it, and it
     * stays empty until the user types or searches.
     */
    private String mSearchWord = "";
    /*空视图*/
    private View mBlankView;
    /*提示图标*/
    private ImageView mIvTips;

    /**
     * Extra key for the picked CategoryResponse in the result intent; public so the caller can
     * read it back.
     */
    public static final String KEY_SEARCH_CATEGORY = "key_search_category";
    /**
     * Private, so this list can only be supplied through start.
     */
    private static final String KEY_LATEST_USE_CATEGORY = "key_latest_use_category";
    /**
     * onActivityResult never compares against this code.
     */
    private static final int SELECT_CATEGORY_REQUEST_CODE = 10011;
    /**
     * Read from ShopManager in assignViews and sent with every presenter request.
     */
    private String mShopId = "";
    private ArrayList<CategoryResponse> mLatestUseCategory = new ArrayList<>();
    /**
     * True after a search-button query, false after any debounced text change. It decides which
     * presenter call loads the next page and whether the results tag is shown.
     */
    private boolean doSearch = false;

    /**
     * The list travels as a Serializable extra, which getExtras reads back with an unchecked cast.
     */
    public static void start(Activity activity, ArrayList<CategoryResponse> categoryResponses, int requestCode) {
        Intent intent = new Intent(activity, SearchCategoryActivity.class);
        intent.putExtra(KEY_LATEST_USE_CATEGORY, categoryResponses);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected SearchCategoryPresenter initPresenter() {
        return new SearchCategoryPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_category;
    }

    @Override
    protected void assignViews() {
        mIbAllCategory = findViewById(R.id.ib_all_category);
        mEtContent = findViewById(R.id.et_search_category_edit);
        mBtnSearch = findViewById(R.id.btn_search_category_search);
        mTvTag = findViewById(R.id.tv_search_category_tag);
        mRecyclerView = findViewById(R.id.pull_to_refresh_search_category);
        mFlUnsuitable = findViewById(R.id.fl_search_category_unsuitable);
        mBtnUnsuitable = findViewById(R.id.btn_search_category_unsuitable);
        mIvTips = findViewById(R.id.iv_search_category_tips);
        mBlankView = findViewById(R.id.i_search_category_blank);

        mRecyclerView.getRefreshView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Divider sizes are given in dp, converted by ScreenUtils and truncated to int.
        mRecyclerView.getRefreshView().addItemDecoration(new DividerItemDecoration(this,
                ResourcesCompat.getColor(mContext.getResources(), R.color.color_E0E0E0, null),
                (int) ScreenUtils.dpToPx(0.5f),
                (int) ScreenUtils.dpToPx(15),
                (int) ScreenUtils.dpToPx(15)));
        mAdapter = new SearchCategoryAdapter(this, mRecyclerView.getRefreshView());
        mRecyclerView.getRefreshView().setAdapter(mAdapter);

        // Read once here, so a shop change while this screen is open is not picked up.
        mShopId = ShopManager.getInstance().getShopId();
    }

    @Override
    protected void registerListeners() {
        mIbAllCategory.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnUnsuitable.setOnClickListener(this);

        // Only sets the button label, 搜索 with text and 取消 when empty. It is not debounced, so the
        // label follows every keystroke.
        RxTextView.textChanges(mEtContent).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    mBtnSearch.setText("搜索");
                } else {
                    mBtnSearch.setText("取消");
                }
            }
        });
        // Debounce waits for a 500ms pause, so typing "ab" quickly sends a single query for "ab".
        // Debounce emits off the main thread, hence observeOn before any view is touched.
        RxTextView.textChangeEvents(mEtContent).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TextViewTextChangeEvent>() {
            @Override
            public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
                if (!TextUtils.isEmpty(textViewTextChangeEvent.text().toString())) {
                    // A typed query leaves explicit-search mode, so the next load-more goes to
                    // auto-search.
                    doSearch = false;
                    mBtnSearch.setText("搜索");
                    mSearchWord = textViewTextChangeEvent.text().toString();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvTag.setVisibility(View.GONE);
                    // Passes true here, as the search button does, while onLoadMore passes false.
                    mPresenter.autoSearchSysCategory(true, mShopId, textViewTextChangeEvent.text().toString());
                } else {
                    doSearch = false;
                    mBtnSearch.setText("取消");
                    // Empty text falls back to the list from start; with none, the tips icon is
                    // shown instead.
                    if (mLatestUseCategory == null || mLatestUseCategory.size() == 0) {
                        // resetViewVisibility hides the tips icon, so the lines after it must run
                        // afterwards to show it again.
                        resetViewVisibility(true);
                        mTvTag.setVisibility(View.GONE);
                        mIvTips.setVisibility(View.VISIBLE);
                        mBlankView.setVisibility(View.GONE);
                    } else {
                        resetViewVisibility(false);
                        mTvTag.setVisibility(View.VISIBLE);
                        mIvTips.setVisibility(View.GONE);
                        // replaceAll drops any search results before the recent list is shown
                        // again.
                        mAdapter.replaceAll(mLatestUseCategory);
                        mTvTag.setText("最近使用");
                    }
                }
                Log.e("rx_binding_test", "textChanges:文本改变了:" +
                        "before:" + textViewTextChangeEvent.before() +
                        ",start:" + textViewTextChangeEvent.start() +
                        ",text:" + textViewTextChangeEvent.text() +
                        ",count:" + textViewTextChangeEvent.count());
            }
        });
        mAdapter.setOnItemClickListener(new SearchCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any tapped row, whether recent or a search result, is returned under
                // KEY_SEARCH_CATEGORY with RESULT_OK.
                CategoryResponse categoryResponse = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra(KEY_SEARCH_CATEGORY, categoryResponse);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // onRefresh is empty; pages after the first arrive only through onLoadMore.
        mRecyclerView.setEnabled(false);
        mRecyclerView.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Reuses mSearchWord with the same kind of query that built the current list.
                if (doSearch) {
                    mPresenter.searchSysCategory(false, mShopId, mSearchWord);
                } else {
                    mPresenter.autoSearchSysCategory(false, mShopId, mSearchWord);
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle extras) {
        // Uses mTvTag and mAdapter, so assignViews must already have run. A missing extra gives
        // null, which the check below handles.
        mLatestUseCategory = (ArrayList<CategoryResponse>) extras.getSerializable(KEY_LATEST_USE_CATEGORY);
        if (mLatestUseCategory == null || mLatestUseCategory.size() == 0) {
            mTvTag.setVisibility(View.GONE);
            mIvTips.setVisibility(View.VISIBLE);
            return;
        }
        mTvTag.setVisibility(View.VISIBLE);
        mIvTips.setVisibility(View.GONE);
        // addAll onto the new, empty adapter. The text listener later puts this same list back
        // with replaceAll.
        mAdapter.addAll(mLatestUseCategory);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    @Override
    public void showCategoryResults(boolean isRefresh, List<CategoryResponse> categoryResponseList) {
        // The results tag shows only for search-button queries; auto-search results appear without
        // it.
        if (doSearch) {
            mTvTag.setVisibility(View.VISIBLE);
        } else {
            mTvTag.setVisibility(View.GONE);
        }
        mTvTag.setText(getString(R.string.search_category_results));
        // With false, the list and the unsuitable button are shown and the blank view is hidden.
        resetViewVisibility(false);
        if (isRefresh) {
            mAdapter.replaceAll(categoryResponseList);
        } else {
            mAdapter.addAll(categoryResponseList);
        }
    }

    @Override
    public void setHasMoreItems(boolean hasMoreItems) {
        // The presenter decides whether load-more may fire again.
        mRecyclerView.setHasMoreItems(hasMoreItems);
    }

    @Override
    public void refreshComplete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showBlankView() {
        // Hides the list and the unsuitable button; in search mode the tag is hidden too.
        resetViewVisibility(true);
    }

    @Override
    public void markUnsuitableSuccess() {
        new AlertDialog.Builder(this).setMessage("感谢您的反馈，我们会尽快完善类目信息~").setPositiveButton("知道了", null).show();
    }

    /**
     * 重置视图可见性
     *
     * @param showBlankView 是否显示空视图
     */
    public void resetViewVisibility(boolean showBlankView) {
        // Always hides the tips icon. A caller that wants it shown must set it visible afterwards,
        // as the empty-text branch does.
        mIvTips.setVisibility(View.GONE);
        int visibility = showBlankView ? View.GONE : View.VISIBLE;
        // Outside search mode the tag keeps whatever the caller set. For example, showBlankView
        // during auto-search leaves it hidden, because showCategoryResults had already hidden it.
        if (doSearch) {
            mTvTag.setVisibility(visibility);
        }
        mRecyclerView.setVisibility(visibility);
        mFlUnsuitable.setVisibility(visibility);
        mBlankView.setVisibility(showBlankView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the full category picker; an OK result from it finishes this screen in
        // onActivityResult.
        if (id == R.id.ib_all_category) {
            AnalyticsManager.onEvent(mContext, "b_allcategory");
            SelectCategoryActivity.start(mActivity, SELECT_CATEGORY_REQUEST_CODE);
        } else if (id == R.id.btn_search_category_search) {
            // Set before the empty check, so tapping with empty text still switches to search mode
            // but starts no request; the button then reads 取消 and closes the screen.
            doSearch = true;
            String word = mEtContent.getText().toString();
            if (!TextUtils.isEmpty(word)) {
                AnalyticsManager.onEvent(mContext, "b_searchcategory");
                KeyboardUtils.hideSoftInputMethod(mActivity);
                mSearchWord = word;
                mPresenter.searchSysCategory(true, mShopId, word);
            } else {
                finish();
            }
        } else if (id == R.id.btn_search_category_unsuitable) {
            // Reports the last query as having no fitting category. On success the presenter calls
            // markUnsuitableSuccess, which shows the thank-you dialog.
            mPresenter.markCategoryUnsuitable(mShopId, mSearchWord);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result from a screen started here closes this one.
        // No result of its own is set before finishing.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
