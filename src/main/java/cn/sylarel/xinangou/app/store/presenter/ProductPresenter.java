/*
 * Loads two things for the product screen: counts of products by status, and a URL for uploading
 * products from a computer. Both calls compose their parameters with ParamsManager and go through
 * the shared ApiService. HttpResultFunc unwraps each HttpResult before the result reaches the
 * view.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.text.TextUtils;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.ProductCount;
import cn.sylarel.xinangou.app.store.model.response.ProductCountResult;
import cn.sylarel.xinangou.app.store.model.response.UploadProductUrl;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class ProductPresenter extends BasePresenter<ProductContract.View> implements ProductContract.Presenter {
    private ApiService mApiService;

    public ProductPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getProductCount() {
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.shop.groupCountProdByStatus", params);
        // The per-status list is folded into one ProductCount before the scheduler composition and
        // the subscriber.
        addSubscribe(mApiService.getProductCount(params)
                .flatMap(new HttpResultFunc<List<ProductCountResult>>())
                .map(new Func1<List<ProductCountResult>, ProductCount>() {
                    @Override
                    public ProductCount call(List<ProductCountResult> productCountResults) {
                        // When CollectionUtils.valid rejects the list, the map returns null and
                        // showProductCount receives null.
                        if (CollectionUtils.valid(productCountResults)) {
                            ProductCount productCount = new ProductCount();
                            for (ProductCountResult productCountResult : productCountResults) {
                                // status: 0 sold out, 1 public, 2 private
                                switch (productCountResult.getStatus()) {
                                    case 0:
                                        productCount.setSoldOutCount(productCountResult.getCount());
                                        break;
                                    case 1:
                                        productCount.setPublicCount(productCountResult.getCount());
                                        break;
                                    case 2:
                                        productCount.setPrivateCount(productCountResult.getCount());
                                        break;
                                }
                            }
                            return productCount;
                        }
                        return null;
                    }
                })
                .compose(SchedulersCompat.<ProductCount>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ProductCount>() {
                    @Override
                    public void onNext(ProductCount productCount) {
                        mView.showProductCount(productCount);
                    }
                }));
    }

    @Override
    public void getUploadProductUrl() {
        // The progress dialog opens before the call and closes on completion or on error.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.shop.prod.uploadByComputer", params);
        addSubscribe(mApiService.getUploadProductUrl(params)
                .flatMap(new HttpResultFunc<UploadProductUrl>())
                .compose(SchedulersCompat.<UploadProductUrl>applyIoSchedulers())
                .filter(new Func1<UploadProductUrl, Boolean>() {
                    @Override
                    public Boolean call(UploadProductUrl uploadProductUrl) {
                        return uploadProductUrl != null && !TextUtils.isEmpty(uploadProductUrl.getUrl());
                    }
                })
                .subscribe(new BaseSubscriber<UploadProductUrl>() {
                    @Override
                    public void onNext(UploadProductUrl uploadProductUrl) {
                        mView.showUploadUrl(uploadProductUrl.getUrl());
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
