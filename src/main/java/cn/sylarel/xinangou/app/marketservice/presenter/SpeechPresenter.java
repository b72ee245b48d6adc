/*
 * Sends text with its source and target languages to the mtop.market.translate gateway call and
 * gives the translated string to the view. translate shows a progress dialog and builds the
 * request with ParamsManager. HttpResultFunc unwraps the HttpResult, the work runs on the
 * applyIoSchedulers schedulers, and addSubscribe registers the subscription. The dialog is
 * dismissed on both the success path and the error path.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.app.marketservice.http.ApiService;
import cn.sylarel.xinangou.app.marketservice.model.TranslateResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

public class SpeechPresenter extends BasePresenter<SpeechContract.View> implements SpeechContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void translate(String text, String from, String to) {
        // The three values go in unchanged under the keys the gateway call reads: text, from and
        // to.
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        params.put("from", from);
        params.put("to", to);
        mView.showProgressDialog();
        addSubscribe(mApiService.translate(ParamsManager.composeParams("mtop.market.translate", params))
                .flatMap(new HttpResultFunc<TranslateResult>())
                .compose(SchedulersCompat.<TranslateResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<TranslateResult>() {
                    @Override
                    public void onNext(TranslateResult result) {
                        mView.dismissProgressDialog();
                        mView.showTranslation(result.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first. The dismiss follows it
                        // so the progress dialog does not stay open after a failed call.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
