/*
 * getLabels sends one mtop.cat.sysCates request, unwraps the HttpResult to a list of
 * GetSysLabelResponse and passes it to showLabels. No progress dialog is shown, and a failure gets
 * only BaseSubscriber's default handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;

/**
 * The top system categories (level 2), from which a shop picks its main categories.
 */
public class StoreDataLabelPresenter extends BasePresenter<StoreDataLabelContract.View> implements StoreDataLabelContract.Presenter {

    @Override
    public void getLabels() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", 2);
        // The ApiService is fetched from HttpClientManager on each call rather than kept in a
        // field as the other presenters do.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .getSysLabels(ParamsManager.composeParams("mtop.cat.sysCates", params))
                .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                .compose(SchedulersCompat.<List<GetSysLabelResponse>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                    @Override
                    public void onNext(List<GetSysLabelResponse> labels) {
                        // The list is passed on as received; an empty list is shown as is, with no
                        // empty state chosen here.
                        mView.showLabels(labels);
                    }
                }));
    }
}
