/*
 * getShopDetail fetches the detail with an empty mtop.shop.store.detail request and shows it. The
 * icon upload and the crop are delegated to static helpers on StoreSettingPresenter.
 * updateShopIcon wraps the upload in a progress dialog that both outcomes dismiss and forwards the
 * returned url to the view.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

/**
 * The shop's data hub: its detail and its icon.
 */
public class StoreDataPresenter extends BasePresenter<StoreDataContract.View> implements StoreDataContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getShopDetail() {
        addSubscribe(mApiService.getShopDetail(ParamsManager.composeParams("mtop.shop.store.detail", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<ShopDetailInfo>())
                .compose(SchedulersCompat.<ShopDetailInfo>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShopDetailInfo>() {
                    @Override
                    public void onNext(ShopDetailInfo info) {
                        mView.showShopDetail(info);
                    }
                }));
    }

    @Override
    public String getRealFilePath(Context context, Uri uri) {
        // Returns only the Uri's path component and does not use the Context, so no content lookup
        // is made.
        return uri.getPath();
    }

    @Override
    public void updateShopIcon(File file) {
        mView.showProgressDialog();
        // The helper receives this presenter's ApiService and the file, and yields the icon url as
        // a String.
        addSubscribe(StoreSettingPresenter.uploadShopIcon(mApiService, file)
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        mView.dismissProgressDialog();
                        mView.updateShopIconSuccess(url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling the dialog is closed, and
                        // updateShopIconSuccess is not called.
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void beginCrop(Activity activity, Uri source) {
        // Nothing here observes the crop result; the helper receives only the Activity and the
        // source Uri.
        StoreSettingPresenter.cropSquare(activity, source);
    }
}
