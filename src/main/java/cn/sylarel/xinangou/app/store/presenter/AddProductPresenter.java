/*
 * Drives the product form through four independent requests. Three go to the API with parameters
 * built by ParamsManager.composeParams and a fixed method name; the upload goes through OSSHelper.
 * Every chain runs through the shared scheduler transformer, is registered through addSubscribe
 * and delivers its result to the view. Detail, upload and save wrap their work in a progress
 * dialog that is dismissed on both the success and the error path. The recent-categories lookup
 * shows no dialog and leaves errors to BaseSubscriber. The upload hands URLs back to the view, and
 * the later save receives a complete request from it.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.event.ProductChangedEvent;
import cn.sylarel.xinangou.app.store.model.request.AddProductRequest;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;
import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product form: loads a product to edit, the recently used system categories, uploads the
 * pictures and saves.
 */
public class AddProductPresenter extends BasePresenter<AddProductContract.View> implements AddProductContract.Presenter {
    /**
     * One API proxy per presenter, fetched from the HttpClientManager singleton when the presenter
     * is constructed and reused by every request below.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getProductDetail(String productId) {
        // The dialog opens before the request is built, so it covers the whole round trip; both
        // onNext and onError close it.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", productId);
        // The product id travels under the key id. compose comes first and is typed on HttpResult,
        // so the scheduler transformer is applied before the HttpResultFunc step turns the stream
        // into AddProductRequest values.
        addSubscribe(mApiService.getProductDetail(ParamsManager.composeParams("mtop.shop.prod.detail", params))
                .compose(SchedulersCompat.<HttpResult<AddProductRequest>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<AddProductRequest>())
                .subscribe(new BaseSubscriber<AddProductRequest>() {
                    @Override
                    public void onNext(AddProductRequest product) {
                        // The dialog is closed first, so the form is filled only after the overlay
                        // is gone.
                        mView.dismissProgressDialog();
                        mView.showProductDetail(product);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's own error handling runs first, then the dialog is
                        // closed so the screen is not left blocked.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void getRecentCategories() {
        // Sent with an empty parameter map and no progress dialog. There is no onError override,
        // so a failure gets only BaseSubscriber's default handling and the view is never told.
        addSubscribe(mApiService.getRecentCategories(ParamsManager.composeParams("mtop.cat.recentUsed", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<HttpResult<List<CategoryResponse>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<CategoryResponse>>())
                .subscribe(new BaseSubscriber<List<CategoryResponse>>() {
                    @Override
                    public void onNext(List<CategoryResponse> categories) {
                        mView.showRecentCategories(categories);
                    }
                }));
    }

    @Override
    public void uploadImages(List<String> paths) {
        mView.showProgressDialog("图片上传中");
        // The local paths are passed as an array in list order, tagged as product files. The
        // helper emits a List of ImageInfo rather than an HttpResult, so no HttpResultFunc step is
        // needed.
        addSubscribe(OSSHelper.getInstance().uploadMultiFiles(paths.toArray(new String[0]), UploadFileType.PRODUCT)
                .compose(SchedulersCompat.<List<ImageInfo>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ImageInfo>>() {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        // Builds one URL per ImageInfo in the order received. An empty result list
                        // yields an empty URL list for the view.
                        List<String> urls = new ArrayList<>();
                        for (ImageInfo info : imageInfos) {
                            urls.add(info.getUrl());
                        }
                        mView.dismissProgressDialog();
                        mView.uploadImagesSuccess(urls);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void saveProduct(AddProductRequest request) {
        mView.showProgressDialog("发布中");
        // The whole request object, not a map, is given to composeParams together with the save
        // method name.
        addSubscribe(mApiService.saveProduct(ParamsManager.composeParams("mtop.shop.prod.save", request))
                .compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The ProductChangedEvent goes to the default EventBus before the view is
                        // told, so every registered subscriber hears of the change. It is posted
                        // only on success.
                        EventBus.getDefault().post(new ProductChangedEvent());
                        mView.dismissProgressDialog();
                        mView.saveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no event is posted; only the base handling runs and the
                        // dialog is closed.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
