/*
 * Backs the bill editing screen. loadBillInfo fetches an existing bill by id as a BillInfoRequest.
 * uploadImages sends local image files through OSSHelper and turns the results into Picture
 * objects. addOrUpdateBillInfo submits a bill with upsertBilling. generateDefaultBillNO asks the
 * server for a bill number. The loaded bill and the submitted bill share the BillInfoRequest type,
 * so a bill shown by showBillInfo has the same shape addOrUpdateBillInfo accepts. All calls except
 * generateDefaultBillNO show a progress dialog and dismiss it on completion or error.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.request.BillInfoRequest;
import cn.sylarel.xinangou.app.store.model.response.BillAddorUpdate;
import cn.sylarel.xinangou.lib.base.BasePresenter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * 填写账单
 */
public class BillingPresenter extends BasePresenter<BillingContract.View> implements BillingContract.Presenter {

    private ApiService mApiService;

    public BillingPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void loadBillInfo(String id) {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        parameters = ParamsManager.composeParams("mtop.bill.getBillSaleInfo", parameters);
        addSubscribe(mApiService.loadBillInfo(parameters).compose(SchedulersCompat.<HttpResult<BillInfoRequest>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillInfoRequest>())
                .subscribe(new BaseSubscriber<BillInfoRequest>() {
                    @Override
                    public void onNext(BillInfoRequest billInfo) {
                        if (billInfo != null) {
                            mView.showBillInfo(billInfo);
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
    public void uploadImages(List<String> images) {
        // uploadMultiFiles takes an array, so the path list is copied into one of the same size;
        // an empty list gives a zero-length array.
        String[] files = images.toArray(new String[images.size()]);
        mView.showProgressDialog("图片上传中");
        // The upload result is not wrapped in an HttpResult, so no HttpResultFunc is applied, and
        // the schedulers are typed on List<ImageInfo> directly.
        addSubscribe(OSSHelper.getInstance().uploadMultiFiles(files, UploadFileType.BILLS)
                .compose(SchedulersCompat.<List<ImageInfo>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ImageInfo>>() {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        // Each ImageInfo becomes a Picture with its URL, width and height, in list
                        // order, and the whole list goes to the view in one uploadImagesSuccess
                        // call per emission.
                        List<Picture> billImages = new ArrayList<>();
                        for (ImageInfo image : imageInfos) {
                            billImages.add(new Picture(image.getUrl(), image.getWidth(), image.getHeight()));
                        }
                        mView.uploadImagesSuccess(billImages);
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
    public void addOrUpdateBillInfo(BillInfoRequest billInfo, final boolean needPreview) {
        mView.showProgressDialog();
        // The bill object goes to composeParams as-is. The same upsert method is used whether the
        // bill is new or already exists.
        Map<String, Object> parameters = ParamsManager.composeParams("mtop.bill.upsertBilling", billInfo);
        addSubscribe(mApiService.addOrUpdateBillInfo(parameters).compose(SchedulersCompat.<HttpResult<BillAddorUpdate>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillAddorUpdate>())
                .subscribe(new BaseSubscriber<BillAddorUpdate>() {
                    @Override
                    public void onNext(BillAddorUpdate result) {
                        // needPreview is captured at call time and returned with the server's
                        // BillAddorUpdate result, so the view knows what step was asked for when
                        // the save began.
                        mView.addOrUpdateSuccess(needPreview, result);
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
    public void generateDefaultBillNO() {
        // Runs without a progress dialog. A null number is ignored, and onError adds nothing
        // beyond super.onError, so on failure the view simply never receives a default number.
        Map<String, Object> parameters = new HashMap<>();
        parameters = ParamsManager.composeParams("mtop.bill.generateBillNo", parameters);
        addSubscribe(mApiService.generateDefaultBillNO(parameters).compose(SchedulersCompat.<HttpResult<String>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<String>())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String number) {
                        if (number != null) {
                            mView.getDefaultBillNO(number);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
