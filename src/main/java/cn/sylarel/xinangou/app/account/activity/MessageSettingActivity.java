/*
 * Lets the user turn sound on or off for three message kinds. Each kind is a checkbox backed by a
 * 1/0 flag in SoundSetting. doAction calls getSoundSetting and then requestSoundSetting on the
 * presenter, which reports back through showSoundSetting. A click on any box builds a complete
 * SoundSetting from all three current states and sends it through updateSoundSetting, so every
 * update carries every flag, not only the one that changed.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.presenter.MessageSettingContract;
import cn.sylarel.xinangou.app.account.presenter.MessageSettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

public class MessageSettingActivity extends BaseActivity<MessageSettingPresenter> implements MessageSettingContract.View, View.OnClickListener {

    private CheckBox mCbMessageSettingOpportunity;
    private CheckBox mCbMessageSettingFans;
    private CheckBox mCbMessageSettingVisitor;

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected MessageSettingPresenter initPresenter() {
        return new MessageSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void assignViews() {
        mCbMessageSettingOpportunity = findViewById(R.id.cb_message_setting_opportunity);
        mCbMessageSettingFans = findViewById(R.id.cb_message_setting_fans);
        mCbMessageSettingVisitor = findViewById(R.id.cb_message_setting_visitor);
    }

    @Override
    protected void registerListeners() {
        // All three boxes share this activity's onClick, which does not check which box was
        // clicked.
        mCbMessageSettingOpportunity.setOnClickListener(this);
        mCbMessageSettingVisitor.setOnClickListener(this);
        mCbMessageSettingFans.setOnClickListener(this);
    }

    @Override
    protected void doAction() {
        mPresenter.getSoundSetting();
        mPresenter.requestSoundSetting();
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void showSoundSetting(SoundSetting soundSetting) {
        // A box is ticked only when its flag is exactly 1. Any other value, such as 0, leaves it
        // unticked.
        mCbMessageSettingOpportunity.setChecked(soundSetting.getEnableSubject() == 1);
        mCbMessageSettingFans.setChecked(soundSetting.getEnableFan() == 1);
        mCbMessageSettingVisitor.setChecked(soundSetting.getEnableVisitor() == 1);
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles its checked state before calling the click listener, so isChecked
        // already holds the new value here.
        SoundSetting soundSetting = new SoundSetting();
        soundSetting.setEnableSubject(mCbMessageSettingOpportunity.isChecked() ? 1 : 0);
        soundSetting.setEnableFan(mCbMessageSettingFans.isChecked() ? 1 : 0);
        soundSetting.setEnableVisitor(mCbMessageSettingVisitor.isChecked() ? 1 : 0);
        mPresenter.updateSoundSetting(soundSetting);
    }
}
