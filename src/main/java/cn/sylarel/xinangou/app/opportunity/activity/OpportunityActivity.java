/*
 * Hosts MainFragment in the fl_opportunity container and does nothing else: it has no presenter,
 * listeners or extras.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.opportunity.MainFragment;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * 接生意 (sylarel://opportunity): holds the opportunity list, which has its own toolbar.
 */
public class OpportunityActivity extends BaseActivity<BasePresenter> {

    @Override
    protected BasePresenter initPresenter() {
        // Returns null; this activity calls no presenter methods.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity;
    }

    @Override
    protected void assignViews() {
        // The fragment is added only when the container is empty. After the system recreates the
        // activity, the restored fragment is kept instead of a second one being stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_opportunity) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_opportunity, new MainFragment()).commit();
        }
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
