/*
 * Reads and saves the list of categories the seller gets opportunities for. getSetting fetches the
 * stored list and hands it to showSetting. saveSetting posts the chosen categories and reports
 * saveSuccess, with a progress dialog shown only around the save. Both requests go through
 * ParamsManager, HttpResultFunc and the io schedulers, and both are kept in the presenter's
 * subscription set.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.CategorySetting;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories the seller gets opportunities recommended for.
 */
public class OpportunitySettingPresenter extends BasePresenter<OpportunitySettingContract.View> implements OpportunitySettingContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getSetting() {
        // The request carries no parameters of its own, passed as null. A failure gets only
        // BaseSubscriber's default handling.
        addSubscribe(mApiService.getSetting(ParamsManager.composeParams("mtop.subject.getSetting", null))
                .flatMap(new HttpResultFunc<List<CategorySetting>>())
                .compose(SchedulersCompat.<List<CategorySetting>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<CategorySetting>>() {
                    @Override
                    public void onNext(List<CategorySetting> categories) {
                        mView.showSetting(categories);
                    }
                }));
    }

    @Override
    public void saveSetting(List<String> categories) {
        Map<String, Object> params = new HashMap<>();
        // The whole list goes as one "categories" value; an empty list is sent as it is.
        params.put("categories", categories);
        mView.showProgressDialog();
        addSubscribe(mApiService.post(ParamsManager.composeParams("mtop.subject.saveSetting", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.saveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed before the default error handling, so it never
                        // stays up after a failed save.
                        mView.dismissProgressDialog();
                        super.onError(e);
                    }
                }));
    }
}
