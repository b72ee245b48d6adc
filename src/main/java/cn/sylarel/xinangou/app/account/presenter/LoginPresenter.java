/*
 * Drives login for the login screen through two flows: phone with password, and WeChat with an
 * authorization code. Each flow builds an ILoginRequest and passes it a LoginCallback. The
 * callback shows a progress dialog on start and dismisses it on either outcome before telling the
 * view. The request objects do the network work themselves.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.manager.login.ILoginRequest;
import cn.sylarel.xinangou.lib.base.manager.login.LoginCallback;
import cn.sylarel.xinangou.lib.base.manager.login.PasswordLoginRequest;
import cn.sylarel.xinangou.lib.base.manager.login.WechatLoginRequest;

public class LoginPresenter extends BasePresenter<LoginContract.View>
        implements LoginContract.Presenter {
    ApiService mApiService;

    public LoginPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }


    @Override
    public void doLogin(String phone, String password) {
        // The callback calls mView directly, so a view must stay attached while the login runs.
        ILoginRequest request = new PasswordLoginRequest(phone, password);
        request.login(new LoginCallback() {
            @Override
            public void loginStart() {
                mView.showProgressDialog("正在登录");
            }

            @Override
            public void loginSuccess() {
                mView.dismissProgressDialog();
                mView.loginSuccess();
            }

            @Override
            public void loginFailed() {
                mView.dismissProgressDialog();
                // The failure carries an empty message because loginFailed supplies no reason to
                // pass on.
                mView.loginFailed("");
            }
        });

    }

    @Override
    public void doWXLogin(String wxCode) {
        ILoginRequest request = new WechatLoginRequest(wxCode);
        request.login(new LoginCallback() {
            @Override
            public void loginStart() {
                mView.showProgressDialog("正在登录");
            }

            @Override
            public void loginSuccess() {
                mView.dismissProgressDialog();
                // WeChat outcomes go to WxLoginSuccess and WxLoginFailed, not to the
                // password-login view methods.
                mView.WxLoginSuccess();
            }

            @Override
            public void loginFailed() {
                mView.dismissProgressDialog();
                mView.WxLoginFailed("");
            }
        });
    }
}
