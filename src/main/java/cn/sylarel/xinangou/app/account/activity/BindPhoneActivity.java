/*
 * Binds a phone through a code sent by SMS. onClick reads and trims both fields, then asks the
 * presenter for a code or for the binding. The presenter answers through getVerificationFailed or
 * bindSuccess. The countdown button runs from the code request until it ends, the request fails or
 * the screen closes.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.CheckVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.presenter.BindPhoneContract;
import cn.sylarel.xinangou.app.account.presenter.BindPhonePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.widgets.CountDownTimerButton;

/**
 * Binds a phone to the logged-in account (after a WeChat login that has none, or as the new phone
 * of a change); returns RESULT_OK once bound.
 */
public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> implements BindPhoneContract.View, View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtSmsverify;
    private CountDownTimerButton mGetSmsCode;

    @Override
    protected BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void assignViews() {
        mEtPhone = findViewById(R.id.et_bind_phone);
        mEtSmsverify = findViewById(R.id.et_bind_smsverify);
        mGetSmsCode = findViewById(R.id.get_sms_code);
    }

    @Override
    protected void registerListeners() {
        mGetSmsCode.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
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
        // Trimming turns whitespace-only input into "", so it counts as empty below.
        String phone = StringUtils.trimString(mEtPhone.getText());
        String code = StringUtils.trimString(mEtSmsverify.getText());
        // The phone is checked before the two buttons are told apart, so both buttons need it.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
        } else if (v.getId() == R.id.get_sms_code) {
            // The countdown starts before the request goes out; getVerificationFailed stops it so
            // the user can ask again.
            mGetSmsCode.startCountDown();
            GetVerificationCodeRequest request = new GetVerificationCodeRequest();
            request.setPhone(phone);
            // "4": a code for a phone that is to be bound
            request.setType("4");
            // The country code comes from AccountManager and is the same for both requests.
            request.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.getVerificationCode(request);
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, "请输入验证码");
        } else {
            CheckVerificationCodeRequest request = new CheckVerificationCodeRequest();
            request.setPhone(phone);
            // Uses the same type "4" as the code request.
            request.setType("4");
            request.setVerificationCode(code);
            request.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.bindPhone(request);
        }
    }

    @Override
    public void getVerificationFailed() {
        mGetSmsCode.stopCountDown();
    }

    @Override
    public void bindSuccess() {
        ToastUtils.showShortToast(this, "绑定成功");
        // RESULT_OK tells the opening screen that the phone is bound.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown before the button goes away.
        mGetSmsCode.stopCountDown();
        super.onDestroy();
    }
}
