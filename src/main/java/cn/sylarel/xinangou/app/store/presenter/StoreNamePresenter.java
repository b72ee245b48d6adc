/*
 * Sends a single name under the key "name" to two mtop calls, one that validates it and one that
 * updates it; the view decides when to call each. Both requests ignore the payload and report only
 * success. Validation errors reach the view only when they are ApiExceptions, and the update
 * relies entirely on the inherited error handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a shop name with the server (a refusal is shown under the field), then saves it.
 */
public class StoreNamePresenter extends BasePresenter<StoreNameContract.View> implements StoreNameContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void validStoreName(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        addSubscribe(mApiService.validStoreName(ParamsManager.composeParams("mtop.shop.store.validName", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // Any emitted value counts as valid; its content is not inspected.
                        mView.validSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any other throwable stops at the inherited handling, so the view shows
                        // no tip for it.
                        if (e instanceof ApiException) {
                            mView.showErrorTip(((ApiException) e).getResult().getMessage());
                        }
                    }
                }));
    }

    @Override
    public void modifyStoreName(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        addSubscribe(mApiService.modifyStoreName(ParamsManager.composeParams("mtop.shop.store.updateName", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // There is no onError override here, so a failed update gives the view no
                        // callback of its own.
                        mView.modifySuccess();
                    }
                }));
    }
}
