/*
 * Collects a new password twice, checks it locally and hands it to the presenter to send. The
 * presenter reports back through getSuccess, which toasts and closes the screen. Validation runs
 * only when the set button is clicked, and in a fixed order: length first, then match. So a short
 * password is reported even when the two entries also differ.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.SetPasswordRequest;
import cn.sylarel.xinangou.app.account.presenter.SetPwdContract;
import cn.sylarel.xinangou.app.account.presenter.SetPwdPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.PasswordEditText;

/**
 * Sets a first password for an account that has none.
 */
public class SetPwdActivity extends BaseActivity<SetPwdPresenter> implements SetPwdContract.View, View.OnClickListener {
    /**
     * First entry; its text is the one sent, once it matches the second.
     */
    private PasswordEditText mEtPassword;
    /**
     * Confirmation entry, used only for the equality check.
     */
    private PasswordEditText mEtRepassword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetPwdActivity.class));
    }

    @Override
    protected SetPwdPresenter initPresenter() {
        return new SetPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected void assignViews() {
        mEtPassword = findViewById(R.id.et_set_password);
        mEtRepassword = findViewById(R.id.et_set_repassword);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_set).setOnClickListener(this);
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
        String password = mEtPassword.getText().toString();
        // Length is counted by StringUtils.getStringLength rather than String.length. A
        // five-character entry, for example, stops here before the two fields are compared.
        if (StringUtils.getStringLength(password) < 6) {
            ToastUtils.showShortToast(this, "请输入6-20位密码");
        } else if (!password.equals(mEtRepassword.getText().toString())) {
            ToastUtils.showShortToast(this, "两次密码输入不一致，请重新输入");
        } else {
            SetPasswordRequest request = new SetPasswordRequest();
            request.setPassword(password);
            // mPresenter is the instance built by initPresenter. A successful set comes back
            // through getSuccess below.
            mPresenter.doSet(request);
        }
    }

    @Override
    public void getSuccess() {
        ToastUtils.showShortToast(this, "设置成功");
        finish();
    }

    @Override
    public void getFailed(String msg) {

    }
}
