/*
 * Sends the two steps of binding a phone through ApiService: asking for a code, then binding with
 * it. Each call composes its parameters with ParamsManager under its operation name and unwraps
 * the result with HttpResultFunc. It runs on the IO schedulers and is registered through
 * addSubscribe. A bind shows the progress dialog and dismisses it on either outcome. On success it
 * refreshes the cached user info before telling the view.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.CheckVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Binds a (new) phone to the logged-in account with the code sent to it.
 */
public class BindPhonePresenter extends BasePresenter<BindPhoneContract.View> implements BindPhoneContract.Presenter {
    /**
     * Obtained once per presenter from the shared HttpClientManager.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getVerificationCode(GetVerificationCodeRequest request) {
        addSubscribe(mApiService.getVerificationCode(ParamsManager.composeParams("mtop.app.getVerificationCode", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    // A sent code needs no view update; only a failure is reported.
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Runs after BaseSubscriber's own error handling, then tells the view that
                        // no code was sent.
                        mView.getVerificationFailed();
                    }
                }));
    }

    @Override
    public void bindPhone(CheckVerificationCodeRequest request) {
        mView.showProgressDialog();
        addSubscribe(mApiService.bindPhone(ParamsManager.composeParams("mtop.user.bindPhone", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        // The user info refresh is started before bindSuccess, so it begins even
                        // if the view closes in response.
                        AccountManager.getInstance().refreshUserInfo();
                        mView.bindSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the dialog is dismissed here, after BaseSubscriber's own
                        // handling; bindSuccess is not called.
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
