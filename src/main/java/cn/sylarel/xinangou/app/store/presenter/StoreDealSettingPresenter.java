/*
 * Sends the trading setting as the mtop.shop.store.dealSetting call and hands the unwrapped
 * Integer straight to the view. No progress dialog is shown, and the view is told on both
 * outcomes.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.model.response.DealSetting;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

/**
 * Turns online trading on or off; the box follows the status the server answers.
 */
public class StoreDealSettingPresenter extends BasePresenter<StoreDealSettingContract.View> implements StoreDealSettingContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void PostDealSetting(DealSetting setting) {
        addSubscribe(mApiService.postDealSetting(ParamsManager.composeParams("mtop.shop.store.dealSetting", setting))
                .flatMap(new HttpResultFunc<Integer>())
                .compose(SchedulersCompat.<Integer>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer result) {
                        // The Integer is auto-unboxed into the view's int parameter, so a null
                        // payload would throw here.
                        mView.postDealSettingSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view receives the throwable's own message, which is null for
                        // exceptions built without one.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
