/*
 * Shows one visitor's purchase requests by placing a list fragment for the visitor id from the
 * extras into the frame. The screen has no presenter, listeners or event-bus registration.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.VisitorOpportunityListFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * A visitor's screen (sylarel://visitorInfo?id=uid): their purchase requests.
 */
public class VisitorInfoActivity extends BaseActivity<BasePresenter> {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_visitor_info;
    }

    @Override
    protected void assignViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // commitNowAllowingStateLoss adds the fragment at once, even when state is already saved;
        // a missing id is passed on as null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, VisitorOpportunityListFragment.newInstance(bundle.getString("id")))
                .commitNowAllowingStateLoss();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
    }
}
