/*
 * Backs the refund form in two steps: getRefundInfo loads what the order can ask back, and
 * addRefund sends the buyer's request. Both identify the order by "orderSN". Each outcome has its
 * own view callback, so the screen learns of failures as well as successes. The submit step also
 * shows a progress dialog and closes it on either result.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * What a refund of one order can ask back, and asking it.
 */
public class RefundPresenter extends BasePresenter<RefundContract.View> implements RefundContract.Presenter {

    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getRefundInfo(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderSN", orderSN);
        addSubscribe(mApiService.getRefundInfo(ParamsManager.composeParams("mtop.trade.refundInit", params))
                .flatMap(new HttpResultFunc<RefundInit>())
                .compose(SchedulersCompat.<RefundInit>applyIoSchedulers())
                .subscribe(new BaseSubscriber<RefundInit>() {
                    @Override
                    public void onNext(RefundInit refundInit) {
                        mView.showRefundInfo(refundInit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Runs after BaseSubscriber's own error handling, so the view also hears
                        // of the failed load.
                        mView.getRefundInfoFailed();
                    }
                }));
    }

    @Override
    public void addRefund(String orderSN, String append, String reason) {
        mView.showProgressDialog("提交中");
        Map<String, Object> params = new HashMap<>();
        params.put("orderSN", orderSN);
        // append is the buyer's note and is sent as given, together with the reason text.
        params.put("append", append);
        params.put("reason", reason);
        addSubscribe(mApiService.post(ParamsManager.composeParams("mtop.trade.addRefund", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The dialog is closed before the callback on both paths, so the view's
                        // success or failure handling starts with it already gone.
                        mView.dismissProgressDialog();
                        mView.addRefundSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                        mView.addRefundFailed();
                    }
                }));
    }
}
