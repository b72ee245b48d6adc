/*
 * Manages a shop's product categories: loading the list, creating a category and moving products
 * between categories. Each call opens a progress dialog, then sends its parameters through
 * ParamsManager and the shared ApiService. The dialog closes when the call completes or fails, and
 * the view either shows the data or reports success.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.TypeResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;


public class ProductTypePresenter extends BasePresenter<ProductTypeContract.View> implements ProductTypeContract.Presenter {
    private ApiService mApiService;

    public ProductTypePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void loadProductTypeList(String shopId, boolean appendNoGroup) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        // appendNoGroup is sent as a boolean value, not as a string.
        params.put("appendNoGroup", appendNoGroup);
        params = ParamsManager.composeParams("mtop.shop.category.query", params);

        addSubscribe(mApiService.loadProductTypes(params).compose(SchedulersCompat.<HttpResult<TypeResponse>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<TypeResponse>())
                .subscribe(new BaseSubscriber<TypeResponse>() {
                    @Override
                    public void onNext(TypeResponse typeResponse) {
                        // A null payload, a null list or an empty list all show the empty view
                        // instead of a list.
                        if (typeResponse != null && typeResponse.getProductTypeList() != null && typeResponse.getProductTypeList().size() > 0) {
                            mView.showProductTypeList(typeResponse.getProductTypeList());
                        } else {
                            mView.showEmptyView();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the empty view is shown.
                        super.onError(e);
                        mView.dismissProgressDialog();
                        mView.showEmptyView();
                    }
                }));
    }

    @Override
    public void createNewProductType(final String typeName) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("name", typeName);
        params = ParamsManager.composeParams("mtop.shop.category.new", params);
        addSubscribe(mApiService.createNewProductType(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.createNewTypeSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void moveProductsInType(String fromTypeId, String toTypeIds, String productIds) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("from", fromTypeId);
        params.put("to", toTypeIds);
        params.put("prodIds", productIds);
        params = ParamsManager.composeParams("mtop.prod.category.batchMove", params);
        addSubscribe(mApiService.moveProductsInType(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // batchMoveSuccess fires when the payload arrives, before completion
                        // closes the dialog.
                        mView.batchMoveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
