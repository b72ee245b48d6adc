/*
 * Loads, uploads and saves the shop's pictures in three separate calls. uploadPictures only puts
 * the file on OSS and returns its url with the slot number; nothing here saves that url, so
 * storing it takes a separate saveStorePictures call with a StorePicturesRequest. Only the upload
 * shows a progress dialog. The presenter does not read the slot and type values; it passes them
 * through to the view's callbacks so the view can tell which picture a result belongs to.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.model.request.StorePicturesRequest;
import cn.sylarel.xinangou.app.store.model.response.StorePictures;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;

import java.io.File;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's five pictures: each upload is saved with the other slots.
 */
public class StorePicturesPresenter extends BasePresenter<StorePicturesContract.View> implements StorePicturesContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getStorePictures(String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        addSubscribe(mApiService.getStorePictures(ParamsManager.composeParams("mtop.shop.store.pictures", params))
                .flatMap(new HttpResultFunc<StorePictures>())
                .compose(SchedulersCompat.<StorePictures>applyIoSchedulers())
                .subscribe(new BaseSubscriber<StorePictures>() {
                    @Override
                    public void onNext(StorePictures result) {
                        // A null payload is dropped, so the view never receives null from this
                        // call.
                        if (result != null) {
                            mView.showStorePictures(result);
                        }
                    }
                }));
    }

    @Override
    public void saveStorePictures(StorePicturesRequest request, final String type) {
        // The whole StorePicturesRequest goes into one updatePictures call; type is not sent and
        // only comes back in the success callback.
        addSubscribe(mApiService.saveStorePictures(ParamsManager.composeParams("mtop.shop.store.updatePictures", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        mView.updatePicturesSuccess(type);
                    }
                }));
    }

    @Override
    public void uploadPictures(Context context, File file, final int type) {
        mView.showProgressDialog();
        // Uploads with UploadFileType.AVATAR, the same upload kind StoreSettingPresenter uses for
        // the shop icon.
        addSubscribe(OSSHelper.getInstance().uploadFile(file, UploadFileType.AVATAR)
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // Dismissing before reporting means the dialog is gone when the view
                        // reacts; onError dismisses it too.
                        mView.dismissProgressDialog();
                        mView.uploadPictureSuccess(url, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
