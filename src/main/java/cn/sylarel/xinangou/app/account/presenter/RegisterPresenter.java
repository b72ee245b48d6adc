/*
 * Registers a user and then logs the same user in. doRegister posts the request through the shared
 * mApiService, and its onNext calls doLogin with the phone and password taken from the same
 * RegisterRequest. doLogin uses PasswordLoginRequest and reports through getSuccess or getFailed;
 * getFailed is also used for registration errors, so the view sees one outcome path for both
 * steps. Verification codes are requested the same way as on the phone login screen, with only
 * failures reported.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.RegisterRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.login.ILoginRequest;
import cn.sylarel.xinangou.lib.base.manager.login.LoginCallback;
import cn.sylarel.xinangou.lib.base.manager.login.PasswordLoginRequest;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {
    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void doRegister(final RegisterRequest request) {
        // This call passes "2.0" as a third argument to composeParams, which none of the other
        // requests here do.
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.register", request, "2.0");
        addSubscribe(mApiService.UserRegister(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Log in right after a successful registration
                        doLogin(request.getPhone(), request.getPassword());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The exception message is forwarded as it is, and can be null when the
                        // throwable carries none.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }

    @Override
    public void getVerificationCode(GetVerificationCodeRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.app.getVerificationCode", request);
        addSubscribe(mApiService.getVerificationCode(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getVerificationFailed();
                    }
                }));
    }

    @Override
    public void doLogin(String phone, String pwd) {
        // Unlike phone login, this shows the dialog without a message and reports the outcome
        // before dismissing it.
        ILoginRequest request = new PasswordLoginRequest(phone, pwd);
        request.login(new LoginCallback() {
            @Override
            public void loginStart() {
                mView.showProgressDialog();
            }

            @Override
            public void loginSuccess() {
                mView.getSuccess();
                mView.dismissProgressDialog();
            }

            @Override
            public void loginFailed() {
                // On login failure an empty message is passed, while the registration failure path
                // forwards the exception text.
                mView.getFailed("");
                mView.dismissProgressDialog();
            }
        });
    }
}
