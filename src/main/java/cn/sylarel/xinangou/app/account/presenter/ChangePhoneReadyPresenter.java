/*
 * Runs both calls of the phone-change check through one ApiService, and both use the same chain.
 * ParamsManager.composeParams builds the fields under an mtop method name, HttpResultFunc is
 * flatMapped over the reply, the schedulers from applyIoSchedulers are composed in, and the
 * subscription goes to addSubscribe. Requesting a code reports only failure to the view. Checking
 * a code wraps the request in the view's progress dialog and calls checkSuccess when a result
 * arrives.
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

/**
 * Sends a code to the current phone and checks it before a new phone may be bound.
 */
public class ChangePhoneReadyPresenter extends BasePresenter<ChangePhoneReadyContract.View> implements ChangePhoneReadyContract.Presenter {
    /**
     * Taken from the shared HttpClientManager when the presenter is built; both requests go
     * through it.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getVerificationCode(GetVerificationCodeRequest request) {
        // A sent code needs no change on screen, so onNext is empty. Only an error reaches the
        // view, after BaseSubscriber's own onError has run.
        addSubscribe(mApiService.getVerificationCode(ParamsManager.composeParams("mtop.app.getVerificationCode", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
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
    public void checkVerificationCode(CheckVerificationCodeRequest request) {
        // Shown before subscribing. Both onNext and onError dismiss it, so the dialog closes
        // however the check ends.
        mView.showProgressDialog();
        addSubscribe(mApiService.checkVerificationCode(ParamsManager.composeParams("mtop.app.checkVerificationCode", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.checkSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
