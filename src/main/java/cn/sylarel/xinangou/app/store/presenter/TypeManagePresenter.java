/*
 * Drives the category-products screen; each method shows the progress dialog and sends one request
 * through the shared ApiService. Both requests follow the same chain: build a parameter map, wrap
 * it with composeParams under an operation name, apply applyIoSchedulers, unwrap the HttpResult
 * with HttpResultFunc, and subscribe with a BaseSubscriber registered through addSubscribe. Both
 * the success and the error callback of each request dismiss the progress dialog that the method
 * opened.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

/**
 * All products of one category, and taking some of them out of it.
 */
public class TypeManagePresenter extends BasePresenter<TypeManageContract.View> implements TypeManageContract.Presenter {
    /**
     * The service instance is obtained once per presenter from the shared HttpClientManager
     * singleton.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void loadProductsByType(String shopId, String typeId) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("typeId", typeId);
        // The whole category is fetched as one page: page 1 with size 1000. A category with 1000
        // or fewer products therefore arrives in one response, and no further pages are ever
        // requested.
        params.put("pageNo", 1);
        params.put("pageSize", 1000);
        // HttpResultFunc turns each HttpResult into an Observable of its PageData payload, and
        // that payload is what onNext receives.
        addSubscribe(mApiService.loadTypeProducts(ParamsManager.composeParams("mtop.shop.category.prods", params))
                .compose(SchedulersCompat.<HttpResult<PageData<TypeProduct>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<TypeProduct>>())
                .subscribe(new BaseSubscriber<PageData<TypeProduct>>() {
                    @Override
                    public void onNext(PageData<TypeProduct> data) {
                        mView.dismissProgressDialog();
                        mView.showProducts(data.getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's own error handling runs first. Then the dialog
                        // closes and the empty view is shown, so any load failure leaves the
                        // screen in its empty state.
                        super.onError(e);
                        mView.dismissProgressDialog();
                        mView.showEmptyView();
                    }
                }));
    }

    @Override
    public void removeProductsInType(String typeId, String productIds) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", typeId);
        // productIds is passed on as one string under prodIds; it is not split or checked here.
        params.put("prodIds", productIds);
        addSubscribe(mApiService.updateProductType(ParamsManager.composeParams("mtop.prod.category.batchRemove", params))
                .compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        // The view hears back only on success; after a failure the dialog closes
                        // and the view keeps its current list.
                        mView.removeSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
