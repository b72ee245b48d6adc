/*
 * Loads the list of country entries for the view. getNationalData sends the request under the
 * "mtop.cat.countryCodes" call name through the shared ApiService. It reports the resulting
 * List<SortModel> to the view through getSuccess, or reports a failure through getFailed.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.international.SortModel;
import cn.sylarel.xinangou.app.account.model.request.MyRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.List;
import java.util.Map;

public class InternationalPresenter extends BasePresenter<InternationalContract.View> implements InternationalContract.Presenter {
    ApiService mApiService;

    /**
     * The service comes from the HttpClientManager singleton once per presenter and is reused for
     * every call.
     */
    public InternationalPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getNationalData(MyRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.cat.countryCodes", request);
        // The subscription is handed to addSubscribe so the base presenter keeps hold of it. The
        // flatMap through HttpResultFunc yields the typed list that onNext receives.
        addSubscribe(mApiService.getNationalData(params)
                .compose(SchedulersCompat.<List<SortModel>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<SortModel>>())
                .subscribe(new BaseSubscriber<List<SortModel>>() {
                    @Override
                    public void onNext(List<SortModel> o) {
                        mView.getSuccess(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the exception message reaches the view, and it can be null when the
                        // Throwable carries none.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
