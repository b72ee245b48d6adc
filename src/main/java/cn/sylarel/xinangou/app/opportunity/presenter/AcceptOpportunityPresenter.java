/*
 * Posts mtop.subject.quote with the id, price and note through the shared post call, then reports
 * back to the view. On success it dismisses the progress dialog and calls quoteSuccess. On error
 * it dismisses the dialog, runs the base error handling, and calls quoteClosed only for an
 * ApiException whose result code is subject_closed.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the seller's quote.
 */
public class AcceptOpportunityPresenter extends BasePresenter<AcceptOpportunityContract.View> implements AcceptOpportunityContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void quote(String id, String price, String content) {
        // The content is put even when it is an empty string.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("price", price);
        params.put("content", content);
        mView.showProgressDialog("报价中");
        // The answer carries no data, so Object is the type and onNext only marks success.
        addSubscribe(mApiService.post(ParamsManager.composeParams("mtop.subject.quote", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.quoteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed before the base handling, so it is gone whatever
                        // that handling shows.
                        mView.dismissProgressDialog();
                        super.onError(e);
                        // Any other error, from the network or the server, ends with only the base
                        // handling, and the form stays open for another try.
                        if (e instanceof ApiException && "subject_closed".equals(((ApiException) e).getResult().getCode())) {
                            mView.quoteClosed();
                        }
                    }
                }));
    }
}
