/*
 * Runs the order screen in two requests: the checkout call gives the preview the view shows, and
 * the create-order call places the order with a remark. Both run off the main thread through
 * applyIoSchedulers, are unwrapped by HttpResultFunc and are registered through addSubscribe.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.response.CheckoutResponse;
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
 * Ordering the chosen cart rows (a JSON array of cart ids): what the order would be, then the order.
 */
public class SubmitOrderPresenter extends BasePresenter<SubmitOrderContract.View> implements SubmitOrderContract.Presenter {

    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getOrderInfo(String cartIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartIds", cartIds);
        // Same checkout api and cartIds parameter as ShopCartPresenter.checkoutOrder, but here the
        // response goes on to the view.
        addSubscribe(mApiService.checkout(ParamsManager.composeParams("mtop.cart.checkout", params))
                .compose(SchedulersCompat.<CheckoutResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<CheckoutResponse>())
                .subscribe(new BaseSubscriber<CheckoutResponse>() {
                    @Override
                    public void onNext(CheckoutResponse response) {
                        mView.showOrderInfo(response);
                    }
                }));
    }

    @Override
    public void submitOrder(String cartIds, String remark) {
        // The progress dialog opens before the request is built and is closed in onNext and in
        // onError, so both a result and a failure close it.
        mView.showProgressDialog("提交中");
        Map<String, Object> params = new HashMap<>();
        params.put("cartIds", cartIds);
        params.put("remark", remark);
        addSubscribe(mApiService.createOrder(ParamsManager.composeParams("mtop.trade.createOrder", params))
                .compose(SchedulersCompat.<List<String>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<String>>())
                .subscribe(new BaseSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> orderIds) {
                        mView.dismissProgressDialog();
                        mView.submitSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseSubscriber's handling runs before the dialog closes; the view gets
                        // no separate failure callback.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
