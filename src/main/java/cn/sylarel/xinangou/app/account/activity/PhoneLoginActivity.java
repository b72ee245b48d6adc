/*
 * Lets a user sign in with a phone number and an SMS verification code. Text watchers on the two
 * input fields keep the login button enabled only while both fields hold text. A single onClick
 * handles every tap: it either requests a code, starting the countdown button first, or passes the
 * phone and code to the presenter. The presenter reports back through loginSuccess and
 * getVerificationFailed. A country-code picker started for result sends its choice back through
 * onActivityResult, which updates the code label.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.international.CountryCodeActivity;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.presenter.PhoneLoginContract;
import cn.sylarel.xinangou.app.account.presenter.PhoneLoginPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.CountDownTimerButton;

import com.jakewharton.rxbinding.widget.RxTextView;

public class PhoneLoginActivity extends BaseActivity<PhoneLoginPresenter> implements View.OnClickListener, PhoneLoginContract.View {
    private EditText mEtPhoneloginPhone;
    private EditText mEtPhoneloginSmsverify;
    private CountDownTimerButton mGetSmsCode;
    private Button mBtnPhonelogin;
    /**
     * One request object is reused for every code request, and its phone, type and country code
     * are overwritten on each tap.
     */
    private GetVerificationCodeRequest mRequest = new GetVerificationCodeRequest();
    private TextView mTvInternational;

    public static void start(Context context) {
        Intent starter = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected PhoneLoginPresenter initPresenter() {
        return new PhoneLoginPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phonelogin;
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected void assignViews() {
        mEtPhoneloginPhone = findViewById(R.id.et_phonelogin_phone);
        mEtPhoneloginSmsverify = findViewById(R.id.et_phonelogin_smsverify);
        mGetSmsCode = findViewById(R.id.get_sms_code);
        mBtnPhonelogin = findViewById(R.id.btn_phonelogin);
        mTvInternational = findViewById(R.id.tv_international);
        // The label starts with the country code held by AccountManager at the moment the views
        // are assigned.
        mTvInternational.setText(AccountManager.getInstance().getInternationalCode());
    }

    @Override
    protected void registerListeners() {
        // Both watchers run the same check, so the button state reflects both fields whichever one
        // changed.
        RxTextView.afterTextChangeEvents(mEtPhoneloginPhone).subscribe((editable) -> {
            checkIsEmpty();
        });
        RxTextView.afterTextChangeEvents(mEtPhoneloginSmsverify).subscribe((editable) -> {
            checkIsEmpty();
        });
        mGetSmsCode.setOnClickListener(this);
        mBtnPhonelogin.setOnClickListener(this);
        mTvInternational.setOnClickListener(this);
        findViewById(R.id.tv_register_negotiate).setOnClickListener(this);
        findViewById(R.id.tv_transaction_protocol).setOnClickListener(this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.get_sms_code) {
            // This branch checks the raw text, not a trimmed copy, and sends that same raw text as
            // the phone.
            if (StringUtils.isEmpty(mEtPhoneloginPhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
                return;
            }
            // The countdown starts before the request is sent; if the presenter reports a failure,
            // getVerificationFailed stops it again so the user can retry.
            mGetSmsCode.startCountDown();
            mRequest.setPhone(mEtPhoneloginPhone.getText().toString());
            mRequest.setType("3");
            // The country code comes from AccountManager, not from the text currently shown on the
            // label.
            mRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.getVerificationCode(mRequest);
        } else if (id == R.id.btn_phonelogin) {
            // Both values go through StringUtils.trimString before the checks. The phone is
            // checked first, so when both are empty only the phone prompt appears.
            String mobile = StringUtils.trimString(mEtPhoneloginPhone.getText());
            String code = StringUtils.trimString(mEtPhoneloginSmsverify.getText());
            if (StringUtils.isEmpty(mobile)) {
                ToastUtils.showShortToast(this, "请输入手机号");
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showShortToast(this, "请输入验证码");
                return;
            }
            mPresenter.loginByChapter(mobile, code);
        } else if (id == R.id.tv_international) {
            Intent international = new Intent(this, CountryCodeActivity.class);
            // The request code 105 must match the value tested in onActivityResult, or the picked
            // code is ignored.
            startActivityForResult(international, 105);
        } else if (id == R.id.tv_transaction_protocol) {
            // The URL is looked up by key from PropertiesManager on each click and opened through
            // Routers.
            Routers.open(PropertiesManager.getInstance().getProperties(this, "TRANSACTION_PROTOCOL_URL"), this);
        } else if (id == R.id.tv_register_negotiate) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "REGISTER_URL"), this);
        }
    }

    @Override
    public void loginSuccess() {
        ToastUtils.showShortToast(this, "登录成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginFailed(String message) {

    }

    @Override
    public void getVerificationFailed() {
        mGetSmsCode.stopCountDown();
        mProgressDialog.dismiss();
    }

    /**
     * The button is enabled only when both fields are non-empty; for example, phone "138" with an
     * empty code leaves it disabled.
     */
    private void checkIsEmpty() {
        if (mEtPhoneloginPhone.length() > 0 && mEtPhoneloginSmsverify.length() > 0) {
            mBtnPhonelogin.setEnabled(true);
        } else {
            mBtnPhonelogin.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        mGetSmsCode.stopCountDown();
        super.onDestroy();
    }

    /**
     * A clickable text span that opens the register URL from PropertiesManager and draws its text
     * in dark gray.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Routers.open(PropertiesManager.getInstance().getProperties(PhoneLoginActivity.this, "REGISTER_URL"), PhoneLoginActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.DKGRAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, a null intent or an empty "code" extra are ignored.
        // Only the label text is changed here.
        if (requestCode == 105 && data != null && !TextUtils.isEmpty(data.getStringExtra("code"))) {
            mTvInternational.setText(data.getStringExtra("code"));
        }

    }
}
