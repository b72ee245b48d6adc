/*
 * Issues a single request for system categories and passes the list untouched to the view. It
 * relies on BaseSubscriber for errors and has no progress dialog or paging.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the top level of the system category tree.
 */
public class CategoryManagerPresenter extends BasePresenter<CategoryManagerContract.View> implements CategoryManagerContract.Presenter {
    /**
     * Proxy created with the presenter and used by its one request.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getCategoryList() {
        Map<String, Object> params = new HashMap<>();
        // level is the only parameter, fixed at the Integer 2, so callers cannot ask for any other
        // level.
        params.put("level", 2);
        // compose precedes flatMap, so the transformer is typed on HttpResult of the list, and
        // HttpResultFunc then yields the list itself.
        addSubscribe(mApiService.getSysLabels(ParamsManager.composeParams("mtop.cat.sysCates", params))
                .compose(SchedulersCompat.<HttpResult<List<GetSysLabelResponse>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                    @Override
                    public void onNext(List<GetSysLabelResponse> list) {
                        // The typed list is passed to a method that takes a raw List, so element
                        // types are not checked at this boundary.
                        mView.showCategory(list);
                    }
                }));
    }
}
