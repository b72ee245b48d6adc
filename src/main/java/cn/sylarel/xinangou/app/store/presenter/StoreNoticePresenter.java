/*
 * Reads the shop notice with an empty parameter map and saves a new notice as plain text under the
 * key "content". Reading and saving are independent: a successful save does not reload the notice
 * itself. Neither call overrides onError, so failures stay with the inherited handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.StoreNotice;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's notice.
 */
public class StoreNoticePresenter extends BasePresenter<StoreNoticeContract.View> implements StoreNoticeContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getNotice() {
        addSubscribe(mApiService.getNotice(ParamsManager.composeParams("mtop.shop.store.notice", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<StoreNotice>())
                .compose(SchedulersCompat.<StoreNotice>applyIoSchedulers())
                .subscribe(new BaseSubscriber<StoreNotice>() {
                    @Override
                    public void onNext(StoreNotice result) {
                        // A null payload leaves the view untouched, so whatever it showed before
                        // stays.
                        if (result != null) {
                            mView.showNotice(result);
                        }
                    }
                }));
    }

    @Override
    public void addNotice(String content) {
        // The content is passed as given; empty or null text is not filtered here.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        addSubscribe(mApiService.addNotice(ParamsManager.composeParams("mtop.shop.store.updateNotice", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // The payload is ignored; only the call's success matters.
                        mView.addNoticeSuccess();
                    }
                }));
    }
}
