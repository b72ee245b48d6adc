/*
 * Drives the product and stock promotion publishing screen: it loads the promotion settings,
 * uploads chosen images, publishes the promotion and fetches an existing product. The product and
 * stock cases share each flow and differ only in the API name or upload file type picked from
 * PromotionType. Every request runs on the IO schedulers and reports back through the view. The
 * upload and publish flows also show a progress dialog and hide it on completion or error.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.promotion.http.ApiService;
import cn.sylarel.xinangou.app.promotion.model.request.PromotionRequest;
import cn.sylarel.xinangou.app.promotion.model.response.ProductInfoResponse;
import cn.sylarel.xinangou.app.promotion.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.PromotionType;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;
import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PromotionSetting;
import cn.sylarel.xinangou.lib.base.model.response.Result;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class PromoteProductPresenter extends BasePresenter<PromoteProductContract.View> implements PromoteProductContract.Presenter {


    /**
     * Service proxy obtained from HttpClientManager when the presenter is constructed.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void initPromotionByType(PromotionType promotionType) {
        String api = "";
        if (promotionType == PromotionType.PROMOTION_TYPE_PRODUCT) {
            api = "mtop.spread.prod.init";
        } else if (promotionType == PromotionType.PROMOTION_TYPE_STOCK) {
            api = "mtop.inventory.init";
        }
        Map<String, Object> params = new HashMap<>();
        // Sends an empty parameter map under version 2.0, unlike the other calls here, which use
        // the two-argument composeParams.
        params = ParamsManager.composeParams(api, params, "2.0");
        Observable<HttpResult<PromotionSetting>> observable = mApiService.initPromotionByType(params);
        addSubscribe(observable.flatMap(new HttpResultFunc<PromotionSetting>()).compose(SchedulersCompat.<PromotionSetting>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PromotionSetting>() {
                    @Override
                    public void onNext(PromotionSetting promotionSetting) {
                        // No progress dialog is shown for this load; errors go only to the base
                        // handling.
                        mView.initPromotionSetting(promotionSetting);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));

    }

    @Override
    public void uploadImages(List<String> paths, PromotionType type) {
        // uploadMultiFiles takes an array, so the path list is copied into one in the same order.
        String[] pathArray = paths.toArray(new String[paths.size()]);
        mView.showProgressDialog("图片上传中");
        // The file type starts as PROMOTION_PRODUCT, so any type other than stock, including null,
        // uploads as a product image.
        UploadFileType fileType = UploadFileType.PROMOTION_PRODUCT;
        if(type == PromotionType.PROMOTION_TYPE_PRODUCT){
            fileType = UploadFileType.PROMOTION_PRODUCT;
        }else if(type == PromotionType.PROMOTION_TYPE_STOCK){
            fileType = UploadFileType.PROMOTION_STOCK;
        }
        addSubscribe(OSSHelper.getInstance().uploadMultiFiles(pathArray, fileType).compose(SchedulersCompat.<List<ImageInfo>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ImageInfo>>() {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        // Each uploaded ImageInfo becomes a Picture with its URL, width and
                        // height, keeping the order of imageInfos.
                        List<Picture> pictures = new ArrayList<>();
                        for (ImageInfo imageInfo : imageInfos) {
                            pictures.add(new Picture(imageInfo.getUrl(), imageInfo.getWidth(), imageInfo.getHeight()));
                        }
                        mView.uploadImagesSuccess(pictures);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The progress dialog is hidden on completion rather than in onNext, and
                        // also on error, so it closes on either ending.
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
    public void publishProduct(PromotionRequest request, PromotionType promotionType) {
        String api = "";
        if (promotionType == PromotionType.PROMOTION_TYPE_PRODUCT) {
            api = "mtop.spread.prod.add";
        } else if (promotionType == PromotionType.PROMOTION_TYPE_STOCK) {
            api = "mtop.inventory.add";
        }
        mView.showProgressDialog("发布中");
        Map<String, Object> params = ParamsManager.composeParams(api, request);
        Observable<HttpResult<ShareInfoResult>> observable = mApiService.publishProduct(params);
        addSubscribe(observable
                .compose(SchedulersCompat.<HttpResult<ShareInfoResult>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ShareInfoResult>())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult shareInfoResult) {
                        // A redirect carrying a non-null message sends the result to authCheck
                        // instead of publishSuccess. A null redirect, or one whose message is
                        // null, counts as success.
                        if (shareInfoResult.getRedirect() != null && shareInfoResult.getRedirect().getMsg() != null){
                            mView.authCheck(shareInfoResult.getRedirect());
                        }else {
                            Logger.e("发布产品成功");
                            mView.publishSuccess(shareInfoResult);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiExceptions with code api_not_exist, api_config_error or
                        // spread_times_use_out skip the base error handling, and all other errors
                        // go to it. Every error then logs, hides the progress dialog and calls
                        // publishFail.
                        if (e instanceof ApiException) {
                            Result<RedirectResult> result = ((ApiException) e).getResult();
                            String code = result.getCode();
                            if (TextUtils.equals(code, "api_not_exist") || TextUtils.equals(code, "api_config_error")) {
                            } else if (TextUtils.equals(code, "spread_times_use_out")) {
                                RedirectResult data = result.getData();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        Logger.e("发布产品失败");
                        mView.dismissProgressDialog();
                        mView.publishFail();
                    }
                }));
    }

    @Override
    public void getProductInfo(String pid) {
        Map<String, Object> params = new HashMap<>();
        // The product id is sent under the key id; the result goes to ProInfo without a progress
        // dialog.
        params.put("id", pid);
        params = ParamsManager.composeParams("mtop.shop.getSpread", params);
        addSubscribe(mApiService.getSpread(params).flatMap(new HttpResultFunc<ProductInfoResponse>()).compose(SchedulersCompat.<ProductInfoResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ProductInfoResponse>() {
                    @Override
                    public void onNext(ProductInfoResponse productInfoResponse) {
                        mView.ProInfo(productInfoResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

}
