/*
 * Changes the password using three fields: the old password, the new one and a repeat of the new
 * one. An after-text-change subscription on each field reruns checkIsEmpty, which enables the
 * reset button only while all three fields hold text. An input filter rejects typed spaces.
 * onClick then checks the fields in a fixed order, stops at the first failure with a toast, and
 * otherwise fills mRequest, calls modifyPwd and shows the progress dialog. getSuccess and
 * getFailed both dismiss that dialog.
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
import cn.sylarel.xinangou.app.account.model.request.ModifyPasswordRequest;
import cn.sylarel.xinangou.app.account.presenter.ModifyPwdContract;
import cn.sylarel.xinangou.app.account.presenter.ModifyPwdPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.PasswordEditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class ModifyPasswordActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdContract.View, View.OnClickListener {

    private PasswordEditText mEtOldPassword;
    private PasswordEditText mEtNewPassword;
    private PasswordEditText mEtRepassword;
    private Button mBtnReset;
    private String phone;
    private String sms;
    /**
     * Reused across attempts. Both passwords are overwritten before each send.
     */
    private ModifyPasswordRequest mRequest = new ModifyPasswordRequest();

    public static void start(Context context) {
        Intent starter = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected ModifyPwdPresenter initPresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    protected void assignViews() {
        mEtOldPassword = findViewById(R.id.et_modify_oldpassword);
        mEtNewPassword = findViewById(R.id.et_modify_password);
        mEtRepassword = findViewById(R.id.et_modify_repassword);
        mBtnReset = findViewById(R.id.btn_reset);
    }

    @Override
    protected void registerListeners() {
        // Every edit to any field reruns the same check, so the button state follows the latest
        // contents of all three fields.
        RxTextView.afterTextChangeEvents(mEtOldPassword).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        RxTextView.afterTextChangeEvents(mEtNewPassword).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        RxTextView.afterTextChangeEvents(mEtRepassword).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        mBtnReset.setOnClickListener(this);
        // setFilters replaces each field's whole filter array, so after this call the space filter
        // is the only input filter on these fields.
        setEditTextInhibitInputSpace(mEtOldPassword);
        setEditTextInhibitInputSpace(mEtNewPassword);
        setEditTextInhibitInputSpace(mEtRepassword);
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void getExtras(Bundle bundle) {
        phone = bundle.getString("phone");
        sms = bundle.getString("sms");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_reset) {
            // The checks run in this order: old password present, old length, new password
            // present, new length, repeat present, repeat matches. Only the first failing check
            // shows its toast.
            if (StringUtils.isEmpty(mEtOldPassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入原密码");
            } else if (StringUtils.getStringLength(mEtOldPassword.getText().toString()) < 6) {
                ToastUtils.showShortToast(this, "请输入6-20位密码");
            } else if (StringUtils.isEmpty(mEtNewPassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入新密码");
            } else if (StringUtils.getStringLength(mEtNewPassword.getText().toString()) < 6) {
                ToastUtils.showShortToast(this, "请输入6-20位密码");
            } else if (StringUtils.isEmpty(mEtRepassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请再次输入密码");
            } else if (!mEtRepassword.getText().toString().equals(mEtNewPassword.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入相同的密码");
            } else {
                mRequest.setNewPassword(mEtNewPassword.getText().toString());
                mRequest.setOldPwd(mEtOldPassword.getText().toString());
                mPresenter.modifyPwd(mRequest);
                // The dialog is shown after the request is handed off, and it stays up until the
                // presenter calls getSuccess or getFailed.
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void getSuccess() {
        mProgressDialog.dismiss();
        ToastUtils.showShortToast(this, "修改成功");
        finish();
    }

    @Override
    public void getFailed(String errMsg) {
        mProgressDialog.dismiss();
    }

    /**
     * 判断相应输入框中是否都有值如果有就更改按钮状态
     */
    private void checkIsEmpty() {
        // EditText.length() counts the characters currently in the field. A single character in
        // each field is enough to enable the button.
        if (mEtOldPassword.length() > 0 && mEtNewPassword.length() > 0 && mEtRepassword.length() > 0) {
            mBtnReset.setEnabled(true);
        } else {
            mBtnReset.setEnabled(false);
        }
    }

    /**
     * 设置输入框禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is rejected. Pasting "a b" or typing two
                // spaces at once still inserts the spaces.
                if (" ".equals(source.toString())) {
                    // An empty string tells the framework to insert nothing for this edit.
                    return "";
                } else {
                    // Null accepts the source text unchanged.
                    return null;
                }
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
