/*
 * Serves the bill goods entry screen with three server calls. loadHistoryGoodsNameList fetches
 * previously used goods names. loadHistoryProductByGoodsName fetches the stored details for one
 * name. addBillProduct submits a goods record. Each shows a progress dialog first and dismisses it
 * from both onCompleted and onError. The details returned for a name are typed as
 * BillGoodsRequest, the same type addBillProduct submits, so a fetched record already has the
 * shape the add call takes.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.request.BillGoodsRequest;
import cn.sylarel.xinangou.app.store.model.response.BillGoodsName;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;


/**
 * 商品信息
 */

public class BillProductPresenter extends BasePresenter<BillProductContract.View> implements BillProductContract.Presenter {

    private ApiService mApiService;

    public BillProductPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void loadHistoryGoodsNameList() {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        parameters = ParamsManager.composeParams("mtop.bill.getHistoryGoodsNameList", parameters);
        addSubscribe(mApiService.loadHistoryGoodsNameList(parameters).compose(SchedulersCompat.<HttpResult<BillGoodsName>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillGoodsName>())
                .subscribe(new BaseSubscriber<BillGoodsName>() {
                    @Override
                    public void onNext(BillGoodsName billGoodsName) {
                        // Both the wrapper and its list are checked. A response with no list
                        // leaves the view as it was rather than passing null.
                        if (billGoodsName != null && billGoodsName.getGoodsNameList() != null) {
                            mView.showHistoryGoodsNameList(billGoodsName.getGoodsNameList());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void loadHistoryProductByGoodsName(String name) {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        // The chosen name is sent as goodsName. A null response produces no view call, but the
        // dialog is still dismissed on completion.
        parameters.put("goodsName", name);
        parameters = ParamsManager.composeParams("mtop.bill.getHistoryGoodsNameInfo", parameters);
        addSubscribe(mApiService.loadHistoryProductByGoodsName(parameters).compose(SchedulersCompat.<HttpResult<BillGoodsRequest>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillGoodsRequest>())
                .subscribe(new BaseSubscriber<BillGoodsRequest>() {
                    @Override
                    public void onNext(BillGoodsRequest billGoods) {
                        if (billGoods != null) {
                            mView.showHistoryProductInfo(billGoods);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void addBillProduct(BillGoodsRequest goodsRequest, final boolean isGoBack) {
        mView.showProgressDialog();
        // The request object goes to composeParams directly instead of a hand-built map; how its
        // fields become parameters is up to ParamsManager.
        Map<String, Object> parameters = ParamsManager.composeParams("mtop.bill.confirmAddGoods", goodsRequest);
        addSubscribe(mApiService.addBillProduct(parameters).compose(SchedulersCompat.applyIoSchedulers()).flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The captured isGoBack flag is handed back unchanged on success, so the
                        // view can choose its next step from the flag it passed in.
                        mView.addProductSuccess(isGoBack);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
