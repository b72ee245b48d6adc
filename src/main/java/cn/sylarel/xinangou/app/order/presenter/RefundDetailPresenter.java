/*
 * Loads one order's refund request from the refund detail call and hands it to the view's
 * showRefund. A failed call is handled only by BaseSubscriber, and the view gets no callback for
 * it.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.Refund;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The refund request of one order, for the buyer and the seller.
 */
public class RefundDetailPresenter extends BasePresenter<RefundDetailContract.View> implements RefundDetailContract.Presenter {

    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getRefund(String orderId) {
        Map<String, Object> params = new HashMap<>();
        // The parameter is called orderId, but it is sent under the key "id", which is the key the
        // detail call takes.
        params.put("id", orderId);
        addSubscribe(mApiService.getRefund(ParamsManager.composeParams("mtop.trade.refundDetail", params))
                .flatMap(new HttpResultFunc<Refund>())
                .compose(SchedulersCompat.<Refund>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Refund>() {
                    @Override
                    public void onNext(Refund refund) {
                        mView.showRefund(refund);
                    }
                }));
    }
}
