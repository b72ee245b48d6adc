/*
 * Loads the business card and its QR background list, fetches share info, and writes two kinds of
 * images to disk. Network calls go through the API, AdvManager and ShareManager, each through the
 * scheduler transformer, and report to the view. The two save paths wrap their blocking file work
 * in Observable.fromCallable, so it runs when subscribed on the scheduler chosen by
 * applyIoSchedulers rather than inline. The card image is rendered from the live view before the
 * callable is built, while the background is downloaded inside the callable.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.BusinessCard;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.FileManager;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import rx.Observable;

/**
 * The business card, its QR backgrounds (advert area 1001, the chosen one cached as cardBg.jpg),
 * saving the card as a picture and its share template (type 25).
 */
public class BusinessCardPresenter extends BasePresenter<BusinessCardContract.View> implements BusinessCardContract.Presenter {
    /**
     * The area feeds AdvManager.queryAdvList and the type feeds ShareManager.getShareInfo below.
     */
    private static final int QR_BG_AREA = 1001, SHARE_TYPE = 25;
    /**
     * Proxy fetched once with the presenter and used only by the card request.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getBusinessCard() {
        // Sends an empty parameter map. flatMap precedes compose, so the transformer works on
        // BusinessCard values.
        addSubscribe(mApiService.getBusinessCard(ParamsManager.composeParams("mtop.shop.businessCard", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<BusinessCard>())
                .compose(SchedulersCompat.<BusinessCard>applyIoSchedulers())
                .subscribe(new BaseSubscriber<BusinessCard>() {
                    @Override
                    public void onNext(BusinessCard card) {
                        mView.showBusinessCard(card);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure switches the view to its error state after the base handling
                        // has run.
                        mView.showErrorView();
                    }
                }));
    }

    @Override
    public void getBusinessCardQrBgList() {
        addSubscribe(AdvManager.getInstance().queryAdvList(QR_BG_AREA)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse response) {
                        mView.loadQrBgList(response);
                    }

                    // This override skips super.onError, so BaseSubscriber's handling does not
                    // run; the view only gets loadQrBgListFail.
                    @Override
                    public void onError(Throwable e) {
                        mView.loadQrBgListFail();
                    }
                }));
    }

    @Override
    public void saveBusinessCardBg(Activity activity, final String url) {
        addSubscribe(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The image is streamed straight from the URL into cardBg.jpg in the cache image
                // directory, so every saved background targets the same file name. The Boolean
                // returned by writeFileFromIS becomes the emitted value.
                return FileUtils.writeFileFromIS(new File(FileManager.getInstance().getCacheImageDir(), "cardBg.jpg"),
                        new URL(url).openStream(), false);
            }
        }).compose(SchedulersCompat.<Boolean>applyIoSchedulers()).subscribe(new BaseSubscriber<Boolean>() {
            // Both outcomes are ignored. The view gets no callback whether the write reports true,
            // reports false or throws, and the error handler does not call super.
            @Override
            public void onNext(Boolean saved) {
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    @Override
    public void saveBusinessCard(final Activity activity, View card) {
        // Rendering happens on the calling thread because it reads and draws the view. Math.max(1,
        // ...) is there because Bitmap.createBitmap throws on a zero width or height, so an
        // unmeasured 0 by 0 view yields a 1 by 1 bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, card.getWidth()), Math.max(1, card.getHeight()), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        addSubscribe(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The public Pictures directory is created if needed, and the result of mkdirs is
                // not checked. If the directory cannot be created, the FileOutputStream
                // constructor throws and onError shows the failure toast.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                // The millisecond timestamp gives each save its own file, named card_<millis>.jpg,
                // so earlier cards are kept.
                File file = new File(dir, "card_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even when compress throws. Quality 90 is on
                // the JPEG 0 to 100 scale.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file.getPath();
            }
        }).compose(SchedulersCompat.<String>applyIoSchedulers()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String path) {
                // The emitted path is not used; success only shows a short toast on the given
                // activity.
                ToastUtils.showShortToast(activity, "名片已保存到相册");
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from the callable, whether from the directory, the stream or
                // compression, ends here as a short toast.
                ToastUtils.showShortToast(activity, "保存失败");
            }
        }));
    }

    @Override
    public void getShareInfo() {
        // Share info for SHARE_TYPE goes straight to the share dialog. Without an onError
        // override, a failure reaches only BaseSubscriber.
        addSubscribe(ShareManager.getInstance().getShareInfo(SHARE_TYPE)
                .compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        mView.showShareDialog(result);
                    }
                }));
    }
}
