/*
 * Shows a search screen that is limited to one category. The category id comes from the launch
 * extras, and doAction then places a SearchFragment built with that id into the frame container.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.fragment.SearchFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

public class CategorySearchActivity extends BaseActivity {

    String mCategoryId = null;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_category_search;
    }

    @Override
    protected void assignViews() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getExtras(Bundle extras) {
        // Bundle.getString returns null when the key is absent, so the fragment can be created
        // with a null category id.
        mCategoryId = extras.getString("categoryId");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // commitAllowingStateLoss commits even if the activity's state has already been saved, so
        // this transaction may not be restored after the process is recreated.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame, SearchFragment.newInstance(true, mCategoryId))
                .commitAllowingStateLoss();

    }


}
