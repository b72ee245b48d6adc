/*
 * Searches products by a typed word and shows the results in a ProductListFragment inside
 * R.id.fl_search_product. The screen has no presenter of its own. Each search replaces the
 * previous fragment with a new one built from -1 and the word, so earlier results are dropped.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.ProductListFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.utils.KeyboardUtils;

/**
 * Finds the seller's own products of any status by a word in their names.
 */
public class SearchProductActivity extends BaseActivity {
    private EditText mEtWord;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchProductActivity.class));
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns null because nothing on this screen calls a presenter.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_product;
    }

    @Override
    protected void assignViews() {
        mEtWord = findViewById(R.id.et_search_product);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_search_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = StringUtils.trimString(mEtWord.getText());
                // A blank word shows a toast and leaves the current results in place.
                if (TextUtils.isEmpty(word)) {
                    ToastUtils.showShortToast(mContext, "请输入产品名称");
                    return;
                }
                // The keyboard is hidden before the results appear, so it does not cover them.
                KeyboardUtils.hideSoftInputMethod(mActivity);
                // replace rather than add, so only the latest search's list stays in the
                // container.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_search_product, ProductListFragment.newInstance(-1, word)).commit();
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
}
