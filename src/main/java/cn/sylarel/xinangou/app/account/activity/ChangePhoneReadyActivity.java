/*
 * Runs the first step of changing the account's phone number: it fills in the current number, asks
 * the presenter to send an SMS code, then asks it to check the code the user enters. The presenter
 * answers through getVerificationFailed and checkSuccess, which either stop the countdown button
 * or move on to ChangePhoneFinalActivity and close this screen. Both fields feed checkIsEmpty
 * after every edit, so the next button is enabled only while both hold text. The country picker is
 * opened with request code 105, and its reply only changes the shown label.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.international.CountryCodeActivity;
import cn.sylarel.xinangou.app.account.model.request.CheckVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.presenter.ChangePhoneReadyContract;
import cn.sylarel.xinangou.app.account.presenter.ChangePhoneReadyPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.CountDownTimerButton;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class ChangePhoneReadyActivity extends BaseActivity<ChangePhoneReadyPresenter> implements
        ChangePhoneReadyContract.View, View.OnClickListener {

    private TextView          mTvInternational;
    private TextView mEtPhonechangePhone;                
    private EditText          mEtPhonechangeSmsverify;         
    private CountDownTimerButton mGetSmsCode;                      
    private Button            mBtnNext;
    /**
     * Shared by every send-code click; each click overwrites its phone, type and country code
     * before handing it to the presenter.
     */
    private GetVerificationCodeRequest mRequest = new GetVerificationCodeRequest();

    public static void start(Context context) {
        Intent starter = new Intent(context, ChangePhoneReadyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ChangePhoneReadyPresenter initPresenter() {
        return new ChangePhoneReadyPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_changephone;
    }

    @Override
    protected void assignViews() {
        mEtPhonechangePhone = findViewById(R.id.et_phonechange_phone);
        mEtPhonechangeSmsverify = findViewById(R.id.et_phonechange_smsverify);
        mGetSmsCode = findViewById(R.id.get_sms_code);
        mBtnNext = findViewById(R.id.btn_next);
        mTvInternational = findViewById(R.id.tv_international);
        mTvInternational.setText(AccountManager.getInstance().getInternationalCode());
        // The account type decides where the current number comes from: the purchasing account's
        // stored phone, or the other account's user info unchanged.
        if (AccountManager.getInstance().getCurrentAccountType().getCode().equals(AccountType.PURCHASING.getCode())){
//            买家
            String phone = AccountManager.getInstance().getBuyerInfo().getPhone();
            // The stored purchasing phone starts with the international code, so that code's
            // length is cut off the front; e.g. with a 3-character code, a 14-character stored
            // number shows as its last 11 characters.
            mEtPhonechangePhone.setText(phone.substring(AccountManager.getInstance().getInternationalCode().length()));
        }else{
//            商家
            mEtPhonechangePhone.setText(AccountManager.getInstance().getUserInfo().getPhone());
        }
    }

    @Override
    protected void registerListeners() {
        RxTextView.afterTextChangeEvents(mEtPhonechangePhone).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        RxTextView.afterTextChangeEvents(mEtPhonechangeSmsverify).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        mGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mTvInternational.setOnClickListener(this);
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
        int id = v.getId();
        // Sending a code needs only a phone. The countdown starts before the request goes out, and
        // getVerificationFailed or onDestroy stops it again.
        if (id == R.id.get_sms_code) {
            if (StringUtils.isEmpty(mEtPhonechangePhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else {
                mGetSmsCode.startCountDown();
                mRequest.setPhone(mEtPhonechangePhone.getText().toString());
                mRequest.setType("5");
                // The country code is read from AccountManager, not from the label, so a code
                // picked in CountryCodeActivity changes only what is shown.
                mRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
                mPresenter.getVerificationCode(mRequest);
            }
        }else if (id == R.id.btn_next) {
            // Trimmed values are used only for the emptiness checks; the request below reads the
            // raw field text.
            String phone = StringUtils.trimString(mEtPhonechangePhone.getText());
            String smsCode = StringUtils.trimString(mEtPhonechangeSmsverify.getText());
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(this, "请输入手机号");
            }else if (StringUtils.isEmpty(smsCode)) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else {
                CheckVerificationCodeRequest checkRequest=new CheckVerificationCodeRequest();
                checkRequest.setPhone(mEtPhonechangePhone.getText().toString());
                checkRequest.setVerificationCode(mEtPhonechangeSmsverify.getText().toString());
                checkRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
                mPresenter.checkVerificationCode(checkRequest);
            }

        }else if (id == R.id.tv_international) {
            //国际区号
            Intent international = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(international, 105);
        }else if (id == R.id.tv_phonelogin_register) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "REGISTER_URL"),
                    this);
        }
    }

    @Override
    public void getVerificationFailed() {
        mGetSmsCode.stopCountDown();
        mProgressDialog.dismiss();
    }

    @Override
    public void checkSuccess() {
        // On a matched code the flow moves to the final step and this activity leaves the back
        // stack.
        ChangePhoneFinalActivity.start(this);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown on every exit, including after checkSuccess has finished the screen.
        mGetSmsCode.stopCountDown();
        super.onDestroy();
    }

    private void checkIsEmpty() {
        // Enabled only when both are non-empty; e.g. an 11-digit phone with an empty code gives a
        // code length of 0 and disables the button.
        if (mEtPhonechangePhone.length() > 0 && mEtPhonechangeSmsverify.length() > 0) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //国际区号
        if(requestCode==105){
            // A picker that returns null data or no "code" extra leaves the label as it was.
            if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("code"))){
                mTvInternational.setText(data.getStringExtra("code"));
            }
        }
    }

}
