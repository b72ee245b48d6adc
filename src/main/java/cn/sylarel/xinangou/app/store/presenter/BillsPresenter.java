/*
 * Runs three independent requests, each built with composeParams and a fixed method name and
 * registered through addSubscribe. The two lookups send empty parameter maps and pass the caller's
 * flags straight into the view callbacks. Only order creation shows a progress dialog. Each chain
 * applies the HttpResultFunc flatMap before the scheduler transformer, so the transformer is typed
 * on the result value rather than on HttpResult.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.BillOrder;
import cn.sylarel.xinangou.app.store.model.response.BillStatus;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 开单宝: the service status, the order dialog's info and ordering the service.
 */
public class BillsPresenter extends BasePresenter<BillsContract.View> implements BillsContract.Presenter {
    /**
     * Proxy fetched once when the presenter is created and shared by all three calls.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void checkBillStatus(final int source, final boolean keepCurrent) {
        addSubscribe(mApiService.getBillStatus(ParamsManager.composeParams("mtop.bill.getServiceStatus", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<BillStatus>())
                .compose(SchedulersCompat.<BillStatus>applyIoSchedulers())
                .subscribe(new BaseSubscriber<BillStatus>() {
                    @Override
                    public void onNext(BillStatus status) {
                        // source and keepCurrent are captured final values, so each reply carries
                        // exactly what its own call was given, even when calls overlap.
                        mView.checkBillStatusSuccess(status, source, keepCurrent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure is reported with the same two values, so the view can react
                        // for the same caller.
                        mView.checkBillStatusFail(source, keepCurrent);
                    }
                }));
    }

    @Override
    public void getOpenBillDialogInfo(final boolean keepCurrent) {
        // No onError override here: a failure goes only through BaseSubscriber, and the view gets
        // no dialog info at all.
        addSubscribe(mApiService.getOpenBillDialogInfo(ParamsManager.composeParams("mtop.bill.getOpenBillDialogInfo", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<BillTipsInfo>())
                .compose(SchedulersCompat.<BillTipsInfo>applyIoSchedulers())
                .subscribe(new BaseSubscriber<BillTipsInfo>() {
                    @Override
                    public void onNext(BillTipsInfo info) {
                        mView.showBillsDialogInfo(info, keepCurrent);
                    }
                }));
    }

    @Override
    public void createBillsOrder(String comboId, String outOrderId, int payType) {
        // payType is boxed into the map as an Integer. comboId and outOrderId are put as given,
        // null included, since HashMap accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("comboId", comboId);
        params.put("outOrderId", outOrderId);
        params.put("payType", payType);
        // The dialog opens only after the map is built, and it closes on both the success and the
        // error path.
        mView.showProgressDialog();
        addSubscribe(mApiService.createBillsOrder(ParamsManager.composeParams("mtop.bill.createOrder", params))
                .flatMap(new HttpResultFunc<BillOrder>())
                .compose(SchedulersCompat.<BillOrder>applyIoSchedulers())
                .subscribe(new BaseSubscriber<BillOrder>() {
                    @Override
                    public void onNext(BillOrder order) {
                        mView.dismissProgressDialog();
                        mView.createBillsOrderSuccess(order);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
