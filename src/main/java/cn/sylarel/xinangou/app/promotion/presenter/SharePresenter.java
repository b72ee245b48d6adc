/*
 * Asks the server how many promotion shares remain and, when the answer carries a redirect, tells
 * the share view to show it as a dialog.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import cn.sylarel.xinangou.app.promotion.http.ApiService;
import cn.sylarel.xinangou.app.promotion.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class SharePresenter extends BasePresenter<ShareContract.View> implements ShareContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void requestPromotionLeftTimes() {
        Map<String, Object> params = new HashMap<>();
        // The request carries no parameters of its own beyond what composeParams adds for
        // mtop.spread.times.left.
        params = ParamsManager.composeParams("mtop.spread.times.left", params);
        Observable<HttpResult<RedirectResult>> observable = mApiService.requestLeftTime(params);
        addSubscribe(observable.flatMap(new HttpResultFunc<RedirectResult>()).compose(SchedulersCompat.<RedirectResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<RedirectResult>() {
                    @Override
                    public void onNext(RedirectResult redirectResult) {
                        // A null result, or a result without a redirect, shows nothing, so the
                        // share screen stays as it is.
                        if (redirectResult != null && redirectResult.getRedirect() != null) {
                            mView.showLeftTimeDialog(redirectResult.getRedirect());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only go to the base handling; the view is not told.
                        super.onError(e);
                    }
                }));
    }
}
