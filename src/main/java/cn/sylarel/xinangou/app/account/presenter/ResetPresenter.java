/*
 * Resets the account password. The ResetPasswordRequest is composed under the resetPassword api
 * name and sent through the shared mApiService. On success the cached user info is refreshed
 * before the view is told. Failures reach the view with the exception's message after
 * BaseSubscriber's onError has run.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.ResetPasswordRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.Map;

public class ResetPresenter extends BasePresenter<ResetContract.View> implements ResetContract.Presenter {
    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void doReset(ResetPasswordRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.resetPassword", request);
        addSubscribe(mApiService.UserPasswordReset(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Called before getSuccess, so the refresh is started whatever the view
                        // does in response to success.
                        AccountManager.getInstance().refreshUserInfo();
                        mView.getSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
