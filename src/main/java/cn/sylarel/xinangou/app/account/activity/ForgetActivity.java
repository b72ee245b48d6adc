/*
 * Handles the forgotten-password path: the user enters a phone number, asks for an SMS code, then
 * submits the number with the code for the presenter to check. The presenter answers through
 * getSuccess, getFailed and getVerifiFailed. Success hands the phone and the code to ResetActivity
 * and closes this screen, while the failures dismiss the progress dialog. Both fields are watched
 * so the next button is enabled only while both hold text, and the country picker is opened with
 * request code 105 to change the shown prefix.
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
import cn.sylarel.xinangou.app.account.presenter.ForgetContract;
import cn.sylarel.xinangou.app.account.presenter.ForgetPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.widgets.CountDownTimerButton;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class ForgetActivity extends BaseActivity<ForgetPresenter> implements ForgetContract.View, View.OnClickListener{

    private EditText          mEtForgetPhone;         
    private EditText          mEtForgetSmsverify;         
    private CountDownTimerButton mGetSmsCode;                      
    private Button            mBtnForgetnext; 
    private TextView           mTvInternational;                            
    /**
     * Reused across send-code clicks; each click sets all three of its fields again.
     */
    private GetVerificationCodeRequest mRequest = new GetVerificationCodeRequest();

    public static void start(Context context) {
        Intent starter = new Intent(context, ForgetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ForgetPresenter initPresenter() {
        return new ForgetPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void assignViews() {
        mEtForgetPhone = findViewById(R.id.et_forget_phone);
        mEtForgetSmsverify = findViewById(R.id.et_forget_smsverify);
        mGetSmsCode = findViewById(R.id.get_sms_code);
        mBtnForgetnext = findViewById(R.id.btn_forgetnext);
        mTvInternational = findViewById(R.id.tv_international);
        mTvInternational.setText(AccountManager.getInstance().getInternationalCode());
    }

    @Override
    protected void registerListeners() {
        mGetSmsCode.setOnClickListener(this);
        RxTextView.afterTextChangeEvents(mEtForgetPhone).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        RxTextView.afterTextChangeEvents(mEtForgetSmsverify).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        mBtnForgetnext.setOnClickListener(this);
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
        // The countdown starts before the request goes out and is stopped again only by
        // getVerifiFailed or onDestroy.
        if (id == R.id.get_sms_code) {
            if (StringUtils.isEmpty(mEtForgetPhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else {
                mGetSmsCode.startCountDown();
                mRequest.setPhone(mEtForgetPhone.getText().toString());
                mRequest.setType("0");
                // As in the check below, the country code is read from AccountManager rather than
                // from the label the picker updates.
                mRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
                mPresenter.getVerificationCode(mRequest);
            }
        }else if (id == R.id.btn_forgetnext) {
            // These checks use the raw, untrimmed field text, the same text that goes into the
            // request.
            if (StringUtils.isEmpty(mEtForgetPhone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            }else if (StringUtils.isEmpty(mEtForgetSmsverify.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else {
                CheckVerificationCodeRequest checkRequest=new CheckVerificationCodeRequest();
                checkRequest.setPhone(mEtForgetPhone.getText().toString());
                // The check carries the same type value as the code request above.
                checkRequest.setType("0");
                checkRequest.setVerificationCode(mEtForgetSmsverify.getText().toString());
                checkRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
                mPresenter.checkVerificationCode(checkRequest);
            }
        }else if (id == R.id.tv_international) {
            Intent international = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(international, 105);
        }
    }

    @Override
    public void getSuccess() {
        // ResetActivity receives the phone under "phone" and the entered code under "sms", both
        // read from the fields at success time. Finishing removes this step from the back stack.
        Intent intent = new Intent(this, ResetActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("phone",mEtForgetPhone.getText().toString());
        bundle.putString("sms",mEtForgetSmsverify.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void getFailed() {
        // A failed check only closes the dialog and leaves the countdown running.
        mProgressDialog.dismiss();
    }

    @Override
    public void getVerifiFailed() {
        // A failed send stops the countdown as well as closing the dialog.
        mGetSmsCode.stopCountDown();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown on every exit, including after getSuccess has finished the screen.
        mGetSmsCode.stopCountDown();
        super.onDestroy();
    }
    private void checkIsEmpty() {
        // The button is enabled once both fields have at least one character; clearing either one
        // disables it again.
        if (mEtForgetPhone.length() > 0 && mEtForgetSmsverify.length() > 0) {
            mBtnForgetnext.setEnabled(true);
        } else {
            mBtnForgetnext.setEnabled(false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //国际区号
        if(requestCode==105){
            // Null data or an empty "code" extra leaves the prefix label unchanged.
            if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("code"))){
                mTvInternational.setText(data.getStringExtra("code"));
            }
        }
    }
}
