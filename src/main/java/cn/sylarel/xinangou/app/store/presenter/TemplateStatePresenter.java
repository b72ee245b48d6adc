/*
 * Fetches all of the shop's freight templates but keeps only the first, so the caller learns
 * whether any exists. The shouldAddDefault flag is not sent with the request; the closure carries
 * it and hands it back with the result.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.List;

/**
 * Tells whether the shop has a freight template: the first one, or null when it has none.
 */
public class TemplateStatePresenter extends BasePresenter<TemplateStateContract.View> implements TemplateStateContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getListData(final boolean shouldAddDefault) {
        // Here the schedulers are applied before HttpResultFunc unwraps the HttpResult, the
        // reverse of the order most presenters in this package use.
        addSubscribe(mApiService.getTransportTemplates(ParamsManager.composeParams("mtop.shop.freight.templates", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<HttpResult<List<TransportTemplate>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<TransportTemplate>>())
                .subscribe(new BaseSubscriber<List<TransportTemplate>>() {
                    @Override
                    public void onNext(List<TransportTemplate> templates) {
                        // Example: [A, B] gives A and [] gives null; which template comes first
                        // depends on the order the server returns them in.
                        mView.getDataSuccess(shouldAddDefault, templates.isEmpty() ? null : templates.get(0));
                    }
                }));
    }
}
