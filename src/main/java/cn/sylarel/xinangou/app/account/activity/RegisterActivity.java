/*
 * Collects a phone number, an SMS code, a password and an optional nickname and invite code, then
 * submits a registration through the presenter. Text watchers keep the register button enabled
 * only while the phone, password and code fields are filled. They also switch the code button
 * between its idle states. A counting flag is set when a code is requested and cleared on failure
 * or when an SmsEvent arrives over EventBus; while it is set, those idle-state changes leave the
 * button alone during its countdown. Validation runs on tap in a fixed order, and success sets
 * RESULT_OK and closes the screen.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.international.CountryCodeActivity;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.RegisterRequest;
import cn.sylarel.xinangou.app.account.presenter.RegisterContract;
import cn.sylarel.xinangou.app.account.presenter.RegisterPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.event.SmsEvent;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.CountDownTimerButton;
import cn.sylarel.xinangou.lib.base.widgets.PasswordEditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener, RegisterContract.View {
    private EditText mEtRegisterPhone;
    private EditText mEtRegisterSmsverify;
    private CountDownTimerButton mGetSmsCode;
    private EditText mEtNickName;
    private PasswordEditText mEtRegisterPassword;
    private EditText mEtRegisterInvite;
    private CheckBox mCbRegisterCheckbtn;
    private TextView mTvRegisterNegotiate;
    private Button mBtnRigister;
    /**
     * The registration request is reused, and every field is overwritten before each submit.
     */
    private RegisterRequest mRequest = new RegisterRequest();
    /**
     * A separate request object is used for SMS code requests, kept apart from the registration
     * data.
     */
    private GetVerificationCodeRequest mCodeRequest = new GetVerificationCodeRequest();
    private TextView mTvInternational;
    /**
     * True from a code-request tap until either getVerificationFailed or onSmsEnd runs. While it
     * is true, checkSmsType makes no change to the code button.
     */
    private boolean counting = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void assignViews() {
        mEtRegisterPhone = findViewById(R.id.et_register_phone);
        mEtRegisterSmsverify = findViewById(R.id.et_register_smsverify);
        mGetSmsCode = findViewById(R.id.get_sms_code);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mEtRegisterInvite = findViewById(R.id.et_register_invite);
        mCbRegisterCheckbtn = findViewById(R.id.cb_register_checkbtn);
        mTvRegisterNegotiate = findViewById(R.id.tv_register_negotiate);
        mBtnRigister = findViewById(R.id.btn_register);
        mTvInternational = findViewById(R.id.tv_international);
        mEtNickName = findViewById(R.id.et_register_nickname);
        mTvInternational.setText(AccountManager.getInstance().getInternationalCode());
    }

    @Override
    protected void registerListeners() {
        // Phone changes also refresh the code button's idle state, not just the register button.
        RxTextView.afterTextChangeEvents(mEtRegisterPhone).subscribe((TextViewAfterTextChangeEvent editable) -> {
            checkSmsType();
            checkIsEmpty();
        });
        RxTextView.afterTextChangeEvents(mEtRegisterPhone).subscribe((TextViewAfterTextChangeEvent editable) -> {
            checkIsEmpty();
        });
        RxTextView.afterTextChangeEvents(mEtRegisterSmsverify).subscribe((TextViewAfterTextChangeEvent editable) -> {
            checkIsEmpty();
        });
        RxTextView.afterTextChangeEvents(mEtRegisterPassword).subscribe((TextViewAfterTextChangeEvent editable) -> {
            checkIsEmpty();
        });
        // Space input is filtered out of the password field as it is typed.
        setEditTextInhibitInputSpace(mEtRegisterPassword);
        mGetSmsCode.setOnClickListener(this);
        mBtnRigister.setOnClickListener(this);
        mCbRegisterCheckbtn.setOnClickListener(this);
        mTvRegisterNegotiate.setOnClickListener(this);
        mTvInternational.setOnClickListener(this);
        findViewById(R.id.tv_transaction_protocol).setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returns true so this activity can receive SmsEvent in onSmsEnd.
        return true;
    }

    @Override
    protected void doAction() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.get_sms_code) {
            if (StringUtils.isEmpty(mEtRegisterPhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
                return;
            }
            // The countdown and the flag are both set before the request goes out;
            // getVerificationFailed reverts both if the presenter reports failure.
            mGetSmsCode.startCountDown();
            counting = true;
            mCodeRequest.setPhone(mEtRegisterPhone.getText().toString());
            mCodeRequest.setType("2");
            mCodeRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.getVerificationCode(mCodeRequest);
        } else if (id == R.id.cb_register_checkbtn) {
        } else if (id == R.id.tv_transaction_protocol) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "TRANSACTION_PROTOCOL_URL"), this);
        } else if (id == R.id.tv_register_negotiate) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "REGISTER_URL"), this);
        } else if (id == R.id.btn_register) {
            // Checks run in this order: phone, password length, code, agreement; only the first
            // failure is shown. For example, a filled phone with password "abc" and an empty code
            // shows the password message.
            if (StringUtils.isEmpty(mEtRegisterPhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
                return;
            }
            // Only a lower bound of 6 characters is enforced here, counted on the untrimmed text.
            if (mEtRegisterPassword.getText().toString().length() < 6) {
                ToastUtils.showShortToast(this, "请输入6-20位的密码");
                return;
            }
            if (StringUtils.isEmpty(mEtRegisterSmsverify.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
                return;
            }
            if (!mCbRegisterCheckbtn.isChecked()) {
                ToastUtils.showShortToast(this, "请仔细阅读并同意许可协议");
                return;
            }
            mRequest.setPhone(mEtRegisterPhone.getText().toString());
            mRequest.setPassword(mEtRegisterPassword.getText().toString());
            mRequest.setVerificationCode(mEtRegisterSmsverify.getText().toString());
            // The invite code and nickname are sent as typed, even when empty; nothing checks
            // them.
            mRequest.setInvitationCode(mEtRegisterInvite.getText().toString());
            mRequest.setNickname(mEtNickName.getText().toString());
            // The role type is the code of the account type currently set in AccountManager.
            mRequest.setRoleType(AccountManager.getInstance().getCurrentAccountType().getCode());
            mRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.doRegister(mRequest);
            // The dialog is shown after the request is handed to the presenter; getSuccess or
            // getFailed dismisses it.
            mProgressDialog.show();
        } else if (id == R.id.tv_international) {
            Intent international = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(international, 105);
        }
    }

    @Override
    protected void onDestroy() {
        mGetSmsCode.stopCountDown();
        super.onDestroy();
    }

    @Override
    public void getSuccess() {
        ToastUtils.showShortToast(this, "注册成功");
        mProgressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getFailed(String mes) {
        mProgressDialog.dismiss();
    }

    @Override
    public void getVerificationFailed() {
        mGetSmsCode.stopCountDown();
        counting = false;
        mProgressDialog.dismiss();
    }

    private void checkIsEmpty() {
        // The nickname and invite code are not part of the enable condition.
        if (mEtRegisterPhone.length() > 0 && mEtRegisterPassword.length() > 0 && mEtRegisterSmsverify.length() > 0) {
            mBtnRigister.setEnabled(true);
        } else {
            mBtnRigister.setEnabled(false);
        }
    }

    /**
     * MAIN thread mode makes the button update run on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsEnd(SmsEvent smsEvent) {
        counting = false;
        checkSmsType();
    }

    /**
     * Empty phone with no countdown running calls cantCount; a non-empty phone calls readyCount.
     * For example, clearing "138" to "" while idle calls cantCount, but nothing happens while
     * counting is true.
     */
    private void checkSmsType() {
        if (!counting && mEtRegisterPhone.length() == 0) {
            mGetSmsCode.cantCount();
        } else if (!counting && mEtRegisterPhone.length() > 0) {
            mGetSmsCode.readyCount();
        }
    }

    /**
     * Sets a filter on the field that drops typed spaces.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An insertion is dropped only when it equals exactly one space. Returning null
                // keeps the inserted text as it is.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already set on the field with this single one.
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty "code" extra from the request-code-105 picker updates the label.
        if (requestCode == 105 && data != null && !TextUtils.isEmpty(data.getStringExtra("code"))) {
            mTvInternational.setText(data.getStringExtra("code"));
        }

    }
}
