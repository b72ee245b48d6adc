/*
 * Final step of a password reset. The phone and verification code arrive as extras, and the user
 * types a new password twice. Watchers enable the button only while both password fields have
 * text, and single-space input is filtered out of both. On tap the passwords are checked in order,
 * and a ResetPasswordRequest carrying the extras and the stored country code is sent through the
 * presenter. The progress dialog stays up until getSuccess or getFailed dismisses it.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.ResetPasswordRequest;
import cn.sylarel.xinangou.app.account.presenter.ResetContract;
import cn.sylarel.xinangou.app.account.presenter.ResetPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.widgets.PasswordEditText;

import com.jakewharton.rxbinding.widget.RxTextView;

public class ResetActivity extends BaseActivity<ResetPresenter> implements View.OnClickListener, ResetContract.View {

    private PasswordEditText mEtResetPassword;
    private PasswordEditText mEtResetRepassword;
    private Button mBtnReset;
    /**
     * Filled from the launching intent's extras and sent unchanged; the user cannot edit them on
     * this screen.
     */
    private String phone;
    private String sms;
    private ResetPasswordRequest mRequest = new ResetPasswordRequest();

    public static void start(Context context) {
        Intent starter = new Intent(context, ResetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ResetPresenter initPresenter() {
        return new ResetPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset;
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The keys must match the ones the launching screen puts in the extras; Bundle.getString
        // returns null for a missing key.
        phone = bundle.getString("phone");
        sms = bundle.getString("sms");
    }

    @Override
    protected void assignViews() {

        mEtResetPassword = findViewById(R.id.et_reset_password);
        mEtResetRepassword = findViewById(R.id.et_reset_repassword);
        mBtnReset = findViewById(R.id.btn_reset);
    }

    @Override
    protected void registerListeners() {
        RxTextView.afterTextChangeEvents(mEtResetPassword).subscribe((editable) -> {
            checkIsEmpty();
        });
        RxTextView.afterTextChangeEvents(mEtResetRepassword).subscribe((editable) -> {
            checkIsEmpty();
        });
        mBtnReset.setOnClickListener(this);
        setEditTextInhibitInputSpace(mEtResetPassword);
        setEditTextInhibitInputSpace(mEtResetRepassword);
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
        if (view.getId() == R.id.btn_reset) {
            // Checks run in order: empty, shorter than 6 by StringUtils.getStringLength, empty
            // repeat, then mismatch. For example, "abcde" stops at the length message whatever the
            // second field holds.
            if (StringUtils.isEmpty(mEtResetPassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入密码");
                return;
            }
            if (StringUtils.getStringLength(mEtResetPassword.getText().toString()) < 6) {
                ToastUtils.showShortToast(this, "请输入6-20位密码");
                return;
            }
            if (StringUtils.isEmpty(mEtResetRepassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请再次输入密码");
                return;
            }
            // The comparison is exact and case-sensitive, and it runs only after both fields have
            // passed the earlier checks.
            if (!mEtResetRepassword.getText().toString().equals(mEtResetPassword.getText().toString())) {
                ToastUtils.showShortToast(this, "两次密码输入不一致，请重新输入");
                return;
            }
            mRequest.setNewPassword(mEtResetPassword.getText().toString());
            mRequest.setPhone(phone);
            mRequest.setVerificationCode(sms);
            // The country code is read from AccountManager at submit time.
            mRequest.setCountryCode(AccountManager.getInstance().getInternationalCode());
            mPresenter.doReset(mRequest);
            mProgressDialog.show();
        }
    }

    @Override
    public void getSuccess() {
        ToastUtils.showShortToast(this, "重置成功");
        mProgressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getFailed(String msg) {
        mProgressDialog.dismiss();
    }

    private void checkIsEmpty() {
        // The button is enabled only when both password fields are non-empty.
        if (mEtResetPassword.length() > 0 && mEtResetRepassword.length() > 0) {
            mBtnReset.setEnabled(true);
        } else {
            mBtnReset.setEnabled(false);
        }
    }

    /**
     * Applied to both password fields; it drops an insertion only when it is exactly one space,
     * and it replaces any filters the field already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
