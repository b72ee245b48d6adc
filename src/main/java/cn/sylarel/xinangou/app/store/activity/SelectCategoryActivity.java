/*
 * Shows the category picker in a bare screen opened for a result. The screen has no presenter,
 * listeners or event-bus registration of its own; all content comes from the fragment placed in
 * the container.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CategorySelectorFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The whole system category tree; the pick travels as a CategoryEvent and this screen closes with
 * RESULT_OK.
 */
public class SelectCategoryActivity extends BaseActivity {

    /**
     * Uses startActivityForResult, so the caller gets this screen's result back under requestCode
     * in its onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectCategoryActivity.class), requestCode);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_category;
    }

    @Override
    protected void assignViews() {
        // replace rather than add, so a fragment already in the container is swapped out instead
        // of stacked on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_category, new CategorySelectorFragment()).commit();
    }

    @Override
    protected void registerListeners() {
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
