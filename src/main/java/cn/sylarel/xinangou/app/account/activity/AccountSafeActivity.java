/*
 * Offers a phone change and a password action. Both the action's label and its target follow
 * needPassword, which reads the stored profile each time. An account flagged as needing a password
 * gets the set-password screen; any other gets the change-password one.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;

/**
 * Account safety (sylarel://accountSafe): change the phone, and change the password or set one
 * when the account has none (WeChat sign-ups).
 */
public class AccountSafeActivity extends BaseActivity<BasePresenter<IView>> implements View.OnClickListener {
    private TextView mTvSafePhone;
    private TextView mTvSafePassword;

    @Override
    protected BasePresenter<IView> initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void assignViews() {
        mTvSafePhone = findViewById(R.id.tv_safe_phone);
        mTvSafePassword = findViewById(R.id.tv_safe_password);
        mTvSafePhone.setText("更换手机号");
    }

    @Override
    protected void registerListeners() {
        mTvSafePhone.setOnClickListener(this);
        mTvSafePassword.setOnClickListener(this);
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
        // Runs on every resume, so the label follows the stored profile each time the user comes
        // back from another screen.
        mTvSafePassword.setText(needPassword() ? "设置密码" : "修改密码");
    }

    private boolean needPassword() {
        MyResponse info = AccountManager.getInstance().getUserInfo();
        // No stored profile counts as having a password, so the change-password path is taken.
        return info != null && info.isNeedPassword();
    }

    @Override
    public void onClick(View v) {
        // Only the two labels have this listener, so every click that is not on the phone label is
        // the password one.
        if (v.getId() == R.id.tv_safe_phone) {
            ChangePhoneReadyActivity.start(this);
        } else if (needPassword()) {
            SetPwdActivity.start(this);
        } else {
            ModifyPasswordActivity.start(this);
        }
    }
}
