/*
 * Signs the user in either with a phone number and password or through WeChat authorization. It
 * also links out to password reset, phone-code login, registration and the country picker.
 * Password login goes straight to the presenter. WeChat login sends an auth request through the
 * SDK, receives the outcome as a WxLoginEvent on the event bus, and passes the returned code to
 * the presenter. Every successful path, including a child screen that returns RESULT_OK, ends in
 * handlerLoginSuccess, which opens any pending action intent passed in under the "action" extra,
 * reports success to RxUserAuth and closes the screen.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.international.CountryCodeActivity;
import cn.sylarel.xinangou.app.account.model.event.WxLoginEvent;
import cn.sylarel.xinangou.app.account.presenter.LoginContract;
import cn.sylarel.xinangou.app.account.presenter.LoginPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.RxUserAuth;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View, View.OnClickListener {


    // 微信登录,账号登录
    private ImageButton mIbLoginWx;
    private ImageView mIvLoginLogo;
    private EditText mEtLoginPhone;
    private EditText mEtLoginPassword;
    private TextView mTvLoginForget;
    private TextView mTvLoginByPhone;
    private Button mBtnLogin;
    private MaterialToolBar mToolBar;
    /**
     * Optional intent taken from the "action" extra and started once login succeeds; it stays null
     * when the caller passed none.
     */
    private Intent mActionIntent;
    private LinearLayout mLlwx;
    private TextView mTvChangeEnvironment;
    private TextView mBtnRegister;
    private TextView mTvInternational;
    /**
     * Created and registered in assignViews and used only to send the WeChat auth request.
     */
    private IWXAPI mIWXAPI;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void assignViews() {
        mIbLoginWx = findViewById(R.id.ib_login_wx);
        mIvLoginLogo = findViewById(R.id.iv_login_logo);
        mEtLoginPhone = findViewById(R.id.et_login_phone);
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mTvLoginForget = findViewById(R.id.tv_login_forget);
        mTvLoginByPhone = findViewById(R.id.tv_login_by_phone);
        mBtnLogin = findViewById(R.id.btn_login);
        mToolBar = findViewById(R.id.toolbar);
        mLlwx = findViewById(R.id.ll_wx);
        mTvChangeEnvironment = findViewById(R.id.tv_change_environment);
        mBtnRegister = findViewById(R.id.btn_register);
        mTvInternational = findViewById(R.id.tv_international);
        mTvInternational.setText(AccountManager.getInstance().getInternationalCode());

        mTvChangeEnvironment.getPaint().setUnderlineText(true);
        // The environment switch link is shown only when the DEBUG_MODE preference is true.
        if (PreferencesUtils.getBoolean(this, "DEBUG_MODE")) {
            mTvChangeEnvironment.setVisibility(View.VISIBLE);
        } else {
            mTvChangeEnvironment.setVisibility(View.GONE);
        }
        String appId = PropertiesManager.getInstance().getProperties(this, "WECHAT_APPID");
        // The app id comes from the properties file and is registered before use. If the WeChat
        // app is not installed, the whole WeChat row is hidden, so its button cannot be clicked.
        mIWXAPI = WXAPIFactory.createWXAPI(this.getApplicationContext(), appId, true);
        mIWXAPI.registerApp(appId);
        if (!mIWXAPI.isWXAppInstalled()) {
            mLlwx.setVisibility(View.GONE);
        } else {
            mLlwx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        RxView.clicks(mTvChangeEnvironment).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Routers.open("sylarel://changeEnvironment", LoginActivity.this);
            }
        });
        RxTextView.afterTextChangeEvents(mEtLoginPhone).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();
            }
        });
        RxTextView.afterTextChangeEvents(mEtLoginPassword).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                checkIsEmpty();

            }
        });
        mIbLoginWx.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvLoginForget.setOnClickListener(this);
        mTvLoginByPhone.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvInternational.setOnClickListener(this);
        // Installed here so that spaces cannot be typed into the password field.
        setEditTextInhibitInputSpace(mEtLoginPassword);
    }


    @Override
    protected void getExtras(Bundle bundle) {
        // The extra is read as an Intent, because it is stored in mActionIntent and later started.
        if (bundle.containsKey("action")) {
            mActionIntent = bundle.getParcelable("action");
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // True because the WeChat result arrives as a WxLoginEvent handled by onWechatEvent.
        return true;
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void onDestroy() {
        // RxUserAuth is notified on every destroy, also after handlerLoginSuccess has already
        // reported a result.
        RxUserAuth.getInstance().onLoginDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            String phone = StringUtils.trimString(mEtLoginPhone.getText());
            String password = StringUtils.trimString(mEtLoginPassword.getText());
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else if (password.length() < 6) {
                ToastUtils.showShortToast(this, "请输入6-20位的密码");
            } else {
                mPresenter.doLogin(phone, password);
            }
        } else if (id == R.id.ib_login_wx) {
            // Sends an auth request for the user-info scope. The dialog shown next stays up until
            // a WeChat event or a presenter callback dismisses it.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            mIWXAPI.sendReq(req);
            mProgressDialog.show();
        } else if (id == R.id.tv_login_forget) {
            Intent forget = new Intent(this, ForgetActivity.class);
            // Each child screen gets its own request code, but onActivityResult treats RESULT_OK
            // from any of them as a completed login.
            startActivityForResult(forget, 101);
        } else if (id == R.id.tv_login_by_phone) {
            Intent byphone = new Intent(this, PhoneLoginActivity.class);
            startActivityForResult(byphone, 102);
        } else if (id == R.id.btn_register) {
            Intent register = new Intent(this, RegisterActivity.class);
            startActivityForResult(register, 103);
        } else if (id == R.id.tv_international) {
            Intent international = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(international, 105);
        }
    }

    @Override
    public void loginFailed(String msg) {
        // A failed password login only closes the dialog and leaves the form for another try.
        mProgressDialog.dismiss();
    }

    @Override
    public void WxLoginFailed(String msg) {
        // A failed WeChat login closes the whole screen, unlike a password failure.
        mProgressDialog.dismiss();
        this.finish();
    }

    @Override
    public void loginSuccess() {
        mProgressDialog.dismiss();
        handlerLoginSuccess();
    }

    @Override
    public void WxLoginSuccess() {
        mProgressDialog.dismiss();
        // When getBind() is true the user goes to BindPhoneActivity first; its RESULT_OK comes
        // back through onActivityResult and completes the login there.
        if (AccountManager.getInstance().getBind()) {
//            跳转绑定手机号
            Intent bindPhone = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(bindPhone, 103);
        } else {
            handlerLoginSuccess();
        }
    }

    private void checkIsEmpty() {
        if (mEtLoginPassword.length() > 0 && mEtLoginPhone.length() > 0) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

    private void handlerLoginSuccess() {
        // The pending action is started before finishing, and RESULT_OK is set for whichever
        // screen started this one for a result.
        if (mActionIntent != null) {
            startActivity(mActionIntent);
        }
        setResult(Activity.RESULT_OK);
        RxUserAuth.getInstance().onLoginResult(true);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs before and apart from the request-code check, so RESULT_OK from any
        // child, including the country picker, completes the login.
        if (resultCode == Activity.RESULT_OK) {
            handlerLoginSuccess();
        }
        //国际区号
        if(requestCode==105){
            if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("code"))){
                mTvInternational.setText(data.getStringExtra("code"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatEvent(WxLoginEvent event) {
        // Types 0, 1 and 2 go to success, cancel and denied. Any other type is ignored and leaves
        // the dialog showing.
        switch (event.getType()) {
            case 0:
                onWeChatSuccess(event.getCode());
                break;
            case 1:
                onWeChatCancel();
                break;
            case 2:
                onWeChatDenied();
                break;
            default:
                break;
        }
    }

    public void onWeChatCancel() {
        mProgressDialog.dismiss();
        ToastUtils.showShortToast(this, "微信授权已取消");
    }

    public void onWeChatSuccess(String code) {
        // The dialog shown when the request was sent stays up here; the presenter's WeChat
        // callbacks dismiss it.
        mPresenter.doWXLogin(code);
    }

    public void onWeChatDenied() {
        mProgressDialog.dismiss();
        ToastUtils.showShortToast(this, "微信授权失败");
    }

    //EditText不可输入空格
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning "" drops the inserted text and returning null keeps it. Only an insertion that
        // is exactly one space is dropped, so pasted text that contains spaces gets through
        // unchanged.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filters set earlier on this
        // field no longer apply.
        editText.setFilters(new InputFilter[]{filter});
    }
}
