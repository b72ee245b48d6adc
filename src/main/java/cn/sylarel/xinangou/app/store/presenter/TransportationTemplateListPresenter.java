/*
 * Loads every freight template of the shop in one request, with no paging, and gives the view the
 * complete list to replace its data. It uses the same mtop.shop.freight.templates call as
 * TemplateStatePresenter but passes on the whole list instead of the first entry. A failure runs
 * the inherited handling and then shows the error view.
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
 * Lists the shop's freight templates.
 */
public class TransportationTemplateListPresenter extends BasePresenter<TransportationTemplateListContract.View>
        implements TransportationTemplateListContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getListData(boolean shouldAddDefault) {
        // There is no page number, so each call reloads the full list.
        addSubscribe(mApiService.getTransportTemplates(ParamsManager.composeParams("mtop.shop.freight.templates", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<HttpResult<List<TransportTemplate>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<TransportTemplate>>())
                .subscribe(new BaseSubscriber<List<TransportTemplate>>() {
                    @Override
                    public void onNext(List<TransportTemplate> templates) {
                        mView.replaceData(templates);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }
                }));
    }
}
