/*
 * Loads the shop's usual product labels from the "mtop.shop.prod.usualProdLabels" API and passes
 * the label list to the view. The API service is fetched once in the constructor and reused for
 * each call. No progress dialog is shown, and errors get only the BaseSubscriber's default
 * handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.LabelsResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;


public class AddLabelPresenter extends BasePresenter<AddLabelContract.View> implements AddLabelContract.Presenter{

    private ApiService mApiService;

    public AddLabelPresenter(){
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }


    @Override
    public void getLabels() {
        // The map starts empty, so the request carries only what composeParams adds for the API
        // name.
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.shop.prod.usualProdLabels", params);
        // Here scheduling is applied before HttpResultFunc unwraps the HttpResult, the reverse of
        // the order used in the other presenters.
        addSubscribe(mApiService.getProductLabels(params)
                .compose(SchedulersCompat.<HttpResult<LabelsResult>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<LabelsResult>())
                .subscribe(new BaseSubscriber<LabelsResult>() {
                    @Override
                    public void onNext(LabelsResult labelsResult) {
                        mView.showLabels(labelsResult.getLabels());

                    }
                }));
    }
}
