/*
 * Shows one check box for the store's deal setting and sends its new state to the presenter on
 * each tap. The box starts from the int status passed at launch, and the presenter's callbacks
 * settle it. On success the returned status becomes baseStatus and the box follows it; on failure
 * the box goes back to baseStatus. baseStatus is read in getExtras and applied in doAction, so the
 * box starts right only if getExtras runs first.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.StoreDealSettingContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDealSettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.DealSetting;

public class StoreDealSettingActivity extends BaseActivity<StoreDealSettingPresenter> implements StoreDealSettingContract.View, View.OnClickListener {
    private CheckBox mCbDealSetting;
    /**
     * Last status the server confirmed: 1 means on and is the only value that checks the box; any
     * other value means off.
     */
    private int baseStatus = 0;//0 关闭，1开启


    /**
     * The status travels in the "dealsetting" extra. Passing 1 starts the box checked, and any
     * other int starts it unchecked.
     */
    public static void start(Context context, int dealstatus) {
        Intent starter = new Intent(context, StoreDealSettingActivity.class);
        starter.putExtra("dealsetting", dealstatus);
        context.startActivity(starter);
    }

    @Override
    protected StoreDealSettingPresenter initPresenter() {
        return new StoreDealSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_dealsetting;
    }

    @Override
    protected void assignViews() {
        mCbDealSetting = findViewById(R.id.cb_storedeal_setting);
    }

    @Override
    protected void registerListeners() {
        mCbDealSetting.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // A missing extra falls back to 0, so the box starts unchecked.
        baseStatus = bundle.getInt("dealsetting", 0);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mCbDealSetting.setChecked(baseStatus == 1);
    }

    @Override
    public void onClick(View view) {
            // A CheckBox has already toggled itself when its click listener runs, so isChecked is
            // the requested state. For example, tapping an unchecked box posts status 1.
            DealSetting setting = new DealSetting();
            setting.setStatus(mCbDealSetting.isChecked() ? 1 : 0);
            mPresenter.PostDealSetting(setting);
    }

    @Override
    public void getFailed(String message) {
        // On failure the box reverts to the last status the server confirmed (at first the
        // launch status).
        mCbDealSetting.setChecked(baseStatus==1);
    }

    @Override
    public void postDealSettingSuccess(int status) {
        // The server's value replaces the local one, so a later failure reverts to this status.
        baseStatus = status;
        mCbDealSetting.setChecked(status==1);
    }
}
