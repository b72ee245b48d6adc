/*
 * Search entry screen. It toggles between goods and shop search, opens the result screen for a
 * typed or tapped keyword, and lists the buyer's past keywords and a second keyword list as
 * tappable chips. Each time it resumes, it asks the presenter for both lists again, and the
 * presenter's callbacks rebuild the chip rows. Clearing the history goes through the presenter and
 * empties the row on success. The product-extra and filter callbacks of the shared contract are
 * left empty here.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.model.request.HistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchHistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchLikeRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.FilterConditionsResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchHistoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchLikeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductAdditional;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import java.util.List;

/**
 * 搜索: a keyword for goods or shops, with the buyer's history (clearable) and what others look for.
 */
public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchContract.View, View.OnClickListener {

    private EditText mEtSearch;
    private TextView mTvType;
    private TextView mTvClear;
    private LinearLayout mLlHistory;
    private LinearLayout mLlLike;
    /**
     * False means goods search and true means shop search; the type label toggles it, and it is
     * passed on to the result screen.
     */
    private boolean mShopMode;

    @Override
    protected SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void assignViews() {
        mEtSearch = findViewById(R.id.et_search);
        mTvType = findViewById(R.id.tv_search_type);
        mTvClear = findViewById(R.id.tv_search_clear);
        mLlHistory = findViewById(R.id.ll_search_history);
        mLlLike = findViewById(R.id.ll_search_like);
    }

    @Override
    protected void registerListeners() {
        mTvType.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEtSearch.getText().toString());
                    return true;
                }
                return false;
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a search made on the results screen is in the history when coming back
        mPresenter.getSearchHistoryList(new SearchHistoryRequest());
        // The second list is refreshed on every resume too, so both rows follow the server after
        // the user returns from the results.
        mPresenter.getSearchLikeList(new SearchLikeRequest());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_type) {
            // Each tap flips the mode and relabels the toggle, so two taps bring back goods
            // search.
            mShopMode = !mShopMode;
            mTvType.setText(mShopMode ? "店铺" : "商品");
        } else if (v.getId() == R.id.tv_search) {
            search(mEtSearch.getText().toString());
        } else if (v.getId() == R.id.tv_search_clear) {
            // The history is cleared on screen only once the server confirms: the row empties in
            // deleteSuccess, not here.
            mPresenter.deleteHistory(new HistoryRequest());
        }
    }

    private void search(String keyword) {
        // Blank or whitespace-only input shows a toast and opens nothing; otherwise the trimmed
        // keyword is sent, so "  shoes " searches "shoes".
        if (keyword.trim().isEmpty()) {
            ToastUtils.showShortToast(this, "请输入搜索内容");
            return;
        }
        // No category id or name is passed, so the result screen uses the keyword as its heading
        // and searches by keyword alone.
        SearchResultActivity.start(this, keyword.trim(), null, null, mShopMode);
    }

    private void showWords(LinearLayout layout, List<String> words) {
        // Old chips are removed first, so repeated resumes replace the row instead of appending
        // duplicates; a null list therefore leaves the row empty.
        layout.removeAllViews();
        if (words == null) {
            return;
        }
        for (final String word : words) {
            // Each chip is inflated with the row as parent but not attached, then added explicitly
            // below so the row's layout params apply.
            TextView text = (TextView) getLayoutInflater().inflate(R.layout.item_search_word, layout, false);
            text.setText(word);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip searches its word in the current goods or shop mode, through
                    // the same blank check as typed input.
                    search(word);
                }
            });
            layout.addView(text);
        }
    }

    @Override
    public void getHistorySuccess(SearchHistoryResponse response) {
        showWords(mLlHistory, response.getKeywords());
        // The clear button is shown only when there is at least one past keyword.
        mTvClear.setVisibility(response.getKeywords().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getHistoryFailed(String error) {
    }

    @Override
    public void getLikeSuccess(SearchLikeResponse response) {
        showWords(mLlLike, response.getKeywords());
    }

    @Override
    public void getLikeFailed(String error) {
    }

    @Override
    public void deleteSuccess() {
        // Passing null reuses showWords to empty the row without building a list.
        showWords(mLlHistory, null);
        mTvClear.setVisibility(View.GONE);
    }

    @Override
    public void showProductAdditional(SearchProductAdditional response) {
        // shown with the results (SearchResultActivity)
    }

    @Override
    public void showFilterConditionsResponse(FilterConditionsResponse response) {
        // shown with the results (SearchResultActivity)
    }
}
