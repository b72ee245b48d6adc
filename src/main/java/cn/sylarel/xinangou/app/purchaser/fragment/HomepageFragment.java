/*
 * The buyer home tab wires two views: search opens SearchActivity, and the switch, filtered
 * through ClickUtil.isFastClick, changes the account type to supplier. While the switch runs a
 * progress dialog is shown. On success the app restarts at the main activity in a fresh task, the
 * change is saved and the current activity finishes; on error the base handling runs and the
 * progress dialog is hidden.
 */
package cn.sylarel.xinangou.app.purchaser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.SearchActivity;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.ClickUtil;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

/**
 * The buyer's home tab: the search entry and the switch back to the seller's identity.
 */
public class HomepageFragment extends BaseFragment<BasePresenter> implements View.OnClickListener {

    @Override
    protected BasePresenter initPresenter() {
        // This tab has no presenter.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_purchaser_home;
    }

    @Override
    protected void assignViews(View root) {
        root.findViewById(R.id.tv_home_search).setOnClickListener(this);
        root.findViewById(R.id.tv_home_switch).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v.getId() == R.id.tv_home_switch && !ClickUtil.isFastClick()) {
            changeStatus();
        }
    }

    /**
     * 切换卖家
     */
    private void changeStatus() {
        showProgressDialog("身份切换中");
        AnalyticsManager.onEvent(mContext, "c_home_switch");
        // The "2" is passed along unchanged with the supplier type.
        AccountManager.getInstance().changeAccountType(AccountType.SUPPLIER, "2")
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        dismissProgressDialog();
                        Intent intent = new Intent(getActivity(), cn.sylarel.xinangou.app.main.MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing activities, so the main
                        // activity starts as the only screen of a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The change is saved only after the new task has been started, and only
                        // on success.
                        AccountManager.getInstance().saveChange(true);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first; the progress dialog is
                        // then hidden so the screen is usable again.
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }
}
