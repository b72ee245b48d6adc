/*
 * Sends a new nickname to the server under "mtop.user.updateNickname". On success it asks
 * AccountManager to refresh the stored user info and then reports success to the view. On failure
 * it passes the error message to the view.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.ModifyNickNameRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import java.util.Map;

public class ModifyNamePresenter extends BasePresenter<ModifyNameContract.View> implements ModifyNameContract.Presenter {
    ApiService mApiService;

    /**
     * The service is looked up once per presenter and reused for each modifyName call.
     */
    public ModifyNamePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void modifyName(ModifyNickNameRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.updateNickname", request);
        addSubscribe(mApiService.ModifyName(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object baseBean) {
                        // refreshUserInfo is called before getSuccess, so the refresh has been
                        // requested by the time the view hears of success.
                        AccountManager.getInstance().refreshUserInfo();
                        mView.getSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // e.getMessage() can be null when the error carries no message.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
