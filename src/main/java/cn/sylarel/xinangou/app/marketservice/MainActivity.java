/*
 * Hosts the market-service MainFragment in the frame container and does nothing else: it has no
 * presenter, extras, listeners or event bus.
 */
package cn.sylarel.xinangou.app.marketservice;

import android.os.Bundle;

import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The market-service module's screen (route sylarel://marketservice): hosts its MainFragment.
 */
public class MainActivity extends BaseActivity<BasePresenter> {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_main;
    }

    @Override
    protected void assignViews() {
        // After recreation the fragment manager restores the earlier fragment into the frame, so a
        // new one is added only when the frame is empty; otherwise two copies would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new MainFragment()).commitNow();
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
