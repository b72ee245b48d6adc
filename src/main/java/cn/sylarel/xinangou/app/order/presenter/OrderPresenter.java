/*
 * Loads one order for the detail screens or the pay info for the pay screen, and pays for orders.
 * Both loads go through load, which sends a single key-value pair to the named gateway call and
 * hands the returned order to showOrder. Paying shows a progress dialog and posts the pay call. On
 * success it broadcasts a PayStatusEvent on the default bus instead of calling the view; on
 * failure it only closes the dialog after the base subscriber's handling.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.event.PayStatusEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * One order for its detail screens, and the orders to pay for the pay screen.
 */
public class OrderPresenter extends BasePresenter<OrderContract.View> implements OrderContract.Presenter {

    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getOrder(String id) {
        load("mtop.trade.orderDetail", "id", id);
    }

    @Override
    public void getPayInfo(String orderIds) {
        load("mtop.trade.payInfo", "orderIds", orderIds);
    }

    /**
     * Errors here are handled only by BaseSubscriber; showOrder is not called and the view gets no
     * failure callback.
     */
    private void load(String api, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        addSubscribe(mApiService.getOrder(ParamsManager.composeParams(api, params))
                .flatMap(new HttpResultFunc<Order>())
                .compose(SchedulersCompat.<Order>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Order>() {
                    @Override
                    public void onNext(Order order) {
                        mView.showOrder(order);
                    }
                }));
    }

    /** The server tells whether the payment went through: PayStatusEvent(1) when it did, else its message. */
    @Override
    public void pay(String orderIds) {
        // Both the success and the failure paths close this dialog, so each must keep its dismiss
        // call.
        mView.showProgressDialog("支付中");
        Map<String, Object> params = new HashMap<>();
        // orderIds is sent as one string, the same form getPayInfo takes.
        params.put("orderIds", orderIds);
        addSubscribe(mApiService.post(ParamsManager.composeParams("mtop.trade.pay", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        // Success is reported only through this event with status 1, so the
                        // screens listening for PayStatusEvent react to it, not this view.
                        EventBus.getDefault().post(new PayStatusEvent(1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
