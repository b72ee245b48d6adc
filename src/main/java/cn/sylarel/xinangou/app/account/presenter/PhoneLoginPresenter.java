/*
 * Drives the phone login view: it requests a verification code through the shared mApiService and
 * logs in with phone and code through ChapterLoginRequest. The code request reports only failure
 * back to the view. Login is driven by the LoginCallback that the request calls, which opens a
 * progress dialog on start and closes it before reporting success or failure.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.login.ChapterLoginRequest;
import cn.sylarel.xinangou.lib.base.manager.login.ILoginRequest;
import cn.sylarel.xinangou.lib.base.manager.login.LoginCallback;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.Map;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.View> implements PhoneLoginContract.Presenter {

    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getVerificationCode(GetVerificationCodeRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.app.getVerificationCode", request);
        // Success needs no view update. Only errors reach getVerificationFailed, after
        // BaseSubscriber's own onError has run.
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
    public void loginByChapter(String phone, String code) {
        // A new request object is made for each attempt, and the presenter keeps no reference to
        // it once login has started.
        ILoginRequest request = new ChapterLoginRequest(phone, code);

        request.login(new LoginCallback() {
            @Override
            public void loginStart() {
                // Unlike the register screen, the dialog here carries a fixed message.
                mView.showProgressDialog("正在登录");
            }

            @Override
            public void loginSuccess() {
                mView.dismissProgressDialog();
                mView.loginSuccess();
            }

            @Override
            public void loginFailed() {
                // The dialog is dismissed before the view learns the outcome. An empty message is
                // passed, so any failure text has to come from the view itself.
                mView.dismissProgressDialog();
                mView.loginFailed("");
            }
        });
    }
}
