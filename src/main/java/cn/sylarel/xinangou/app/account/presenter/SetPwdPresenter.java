/*
 * Sets a password for the current account. The SetPasswordRequest is composed under the
 * setPassword api name and sent through the shared mApiService. On success the user info is
 * refreshed, the view is notified, and the held user info is marked as no longer needing a
 * password. On failure the view gets the exception's message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.SetPasswordRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.Map;

public class SetPwdPresenter extends BasePresenter<SetPwdContract.View> implements SetPwdContract.Presenter {
    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void doSet(SetPasswordRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.setPassword", request);
        addSubscribe(mApiService.UserPasswordSet(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        AccountManager.getInstance().refreshUserInfo();
                        mView.getSuccess();
                        // The flag is cleared on the object getUserInfo returns at this point,
                        // after getSuccess has already run, so anything the view reads
                        // synchronously in getSuccess still sees the old value.
                        AccountManager.getInstance().getUserInfo().setNeedPassword(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
