/*
 * Serves the shop settings screen: getSetting loads the overview in one call. For the icon,
 * beginCrop writes a square copy to the cache, getRealFilePath turns a file uri into a path, and
 * updateShopIcon uploads and saves a file. updateShopIcon wraps the two-step uploadShopIcon chain,
 * an OSS upload followed by the icon update on the server, in a progress dialog and hands the view
 * the uploaded url. uploadShopIcon and cropSquare are package-private statics, so other presenters
 * in this package reuse the same upload and crop; StoreDataStartPresenter calls cropSquare.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.soundcloud.android.crop.Crop;
import rx.Observable;
import rx.functions.Func1;

/**
 * The shop settings overview and the shop icon: picked, cropped square, uploaded, then saved.
 */
public class StoreSettingPresenter extends BasePresenter<StoreSettingContract.View> implements StoreSettingContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getSetting() {
        // No parameters; the whole overview comes from one call.
        addSubscribe(mApiService.getShopSetting(ParamsManager.composeParams("mtop.shop.store.setting", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<ShopSetting>())
                .compose(SchedulersCompat.<ShopSetting>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShopSetting>() {
                    @Override
                    public void onNext(ShopSetting shopSetting) {
                        // No null check here: the view receives whatever the call emits.
                        mView.showShopSetting(shopSetting);
                    }
                }));
    }

    @Override
    public void flushSubscribe(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // Same call as StorePresenter.flushSubscribe; the answer is discarded.
        addSubscribe(mApiService.flushSubscribe(ParamsManager.composeParams("mtop.shop.store.flushSubscribe", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                }));
    }

    @Override
    public String getRealFilePath(Context context, Uri uri) {
        // For a file uri such as the crop destination, getPath gives the absolute file path, e.g.
        // the cache directory followed by /shop_icon_cropped.jpg.
        return uri.getPath();
    }

    @Override
    public void updateShopIcon(File file) {
        // Shown before subscribing; both onNext and onError dismiss it.
        mView.showProgressDialog();
        addSubscribe(uploadShopIcon(mApiService, file)
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        mView.dismissProgressDialog();
                        // The view gets the OSS url, which is also the value saved on the server.
                        mView.updateShopIconSuccess(url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    /** Uploads the icon and saves it as the shop's; emits its url. StoreDataPresenter shares it. */
    static Observable<String> uploadShopIcon(final ApiService apiService, File file) {
        // Step one puts the file on OSS; a failure here ends the chain before any server call is
        // made.
        return OSSHelper.getInstance().uploadFile(file, UploadFileType.AVATAR)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String url) {
                        // Step two saves the uploaded url under the key iconUrl through
                        // mtop.shop.store.updateIcon.
                        Map<String, Object> params = new HashMap<>();
                        params.put("iconUrl", url);
                        return apiService.updateShopIcon(ParamsManager.composeParams("mtop.shop.store.updateIcon", params))
                                .flatMap(new HttpResultFunc<Object>())
                                .map(new Func1<Object, String>() {
                                    // Replaces the server's payload with the uploaded url, so a
                                    // subscriber receives the url only once the save has
                                    // succeeded.
                                    @Override
                                    public String call(Object o) {
                                        return url;
                                    }
                                });
                    }
                });
    }

    @Override
    public void beginCrop(Activity activity, Uri source) {
        cropSquare(activity, source);
    }

    /** Crops to a square of at most 800 px; the result comes back with Crop.REQUEST_CROP. */
    static void cropSquare(Activity activity, Uri source) {
        // The file name in the cache directory is fixed, so each crop overwrites the previous one
        // for both screens that call this.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "shop_icon_cropped.jpg"));
        // withAspect(1, 1) fixes the crop frame as a square, and start hands control to the crop
        // activity, whose result returns to this activity.
        Crop.of(source, destination).withAspect(1, 1).withMaxSize(800, 800).start(activity);
    }
}
