/*
 * Sends the category-settings screen's requests to ApiService. Loading the list and sharing have
 * their own subscribers, which report straight to the view without showing a progress dialog. The
 * four changes (create, rename, delete, sort) only build their parameter map and operation name.
 * Each then hands the resulting Observable to update, which shows the progress dialog, applies the
 * IO schedulers, unwraps the result, and ends by dismissing the dialog and calling
 * updateTypeSuccess.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.app.store.model.response.TypeResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's categories with the uncategorised row first: create, rename, delete, order, share.
 */
public class TypeSettingPresenter extends BasePresenter<TypeSettingContract.View> implements TypeSettingContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void loadProductTypeList(String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("appendNoGroup", true);
        // onError is not overridden here. A failed load gets only BaseSubscriber's default
        // handling, and showProductTypeList is not called.
        addSubscribe(mApiService.loadProductTypes(ParamsManager.composeParams("mtop.shop.category.query", params))
                .compose(SchedulersCompat.<HttpResult<TypeResponse>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<TypeResponse>())
                .subscribe(new BaseSubscriber<TypeResponse>() {
                    @Override
                    public void onNext(TypeResponse typeResponse) {
                        mView.showProductTypeList(typeResponse.getProductTypeList());
                    }
                }));
    }

    @Override
    public void createNewProductType(String typeName) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", typeName);
        // Create has its own ApiService method. Rename, delete and sort below all go through
        // updateProductType and differ only in operation name and parameters.
        update(mApiService.createNewProductType(ParamsManager.composeParams("mtop.shop.category.new", params)));
    }

    @Override
    public void renameProductType(String typeId, String typeName) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", typeId);
        params.put("name", typeName);
        update(mApiService.updateProductType(ParamsManager.composeParams("mtop.shop.category.rename", params)));
    }

    @Override
    public void deleteProductType(String typeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", typeId);
        update(mApiService.updateProductType(ParamsManager.composeParams("mtop.shop.category.delete", params)));
    }

    @Override
    public void sortProductTypes(String typeIds) {
        Map<String, Object> params = new HashMap<>();
        // typeIds is sent unchanged, as one string, under ids.
        params.put("ids", typeIds);
        update(mApiService.updateProductType(ParamsManager.composeParams("mtop.shop.category.sort", params)));
    }

    /**
     * One shared tail for every category change: it takes the prepared call, so all four changes
     * get the same dialog handling and the same completion callback.
     */
    private void update(rx.Observable<HttpResult<Object>> call) {
        mView.showProgressDialog();
        addSubscribe(call.compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.updateTypeSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                        mView.updateTypeSuccess();
                    }
                }));
    }

    /** A category is shared as the shop's page opened at that category. */
    @Override
    public void shareProductType(final ProductType productType) {
        // The share-info request sends an empty parameter map and carries no category id. No
        // progress dialog is shown, and a failure gets only BaseSubscriber's default handling.
        addSubscribe(mApiService.getShopShareInfo(ParamsManager.composeParams("mtop.shop.store.shareInfo", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<HttpResult<ShareInfoResult>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ShareInfoResult>())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        // productType is captured from the method argument (hence final) and
                        // handed to the view together with the shop's share info.
                        mView.showShareDialog(result, productType);
                    }
                }));
    }
}
