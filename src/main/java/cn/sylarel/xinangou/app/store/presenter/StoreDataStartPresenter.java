/*
 * Drives the open-shop form in three steps: it loads the seller's profile for the view, submits
 * the form to create the shop, and starts the square crop for the shop picture. Each request is
 * built by ParamsManager.composeParams from an mtop method name and a request object, unwrapped by
 * HttpResultFunc, moved onto the schedulers from SchedulersCompat and registered with
 * addSubscribe. A successful create stores the returned shop id in ShopManager.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.net.Uri;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.request.MyRequest;
import cn.sylarel.xinangou.app.store.model.request.StartShopRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;

/**
 * Opens the shop: the seller's phone comes from the profile, the form goes to the server.
 */
public class StoreDataStartPresenter extends BasePresenter<StoreDataStartContract.View> implements StoreDataStartContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getMyInfo(MyRequest request) {
        // This call uses the client's no-argument getApiService(), not the cached mApiService that
        // startStore uses.
        addSubscribe(HttpClientManager.getInstance().getApiService()
                .getUserInfo(ParamsManager.composeParams("mtop.user.getUserInfo", request))
                .flatMap(new HttpResultFunc<MyResponse>())
                .compose(SchedulersCompat.<MyResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<MyResponse>() {
                    @Override
                    public void onNext(MyResponse myResponse) {
                        mView.ReFreshData(myResponse);
                    }
                }));
    }

    @Override
    public void startStore(StartShopRequest request) {
        // The dialog is shown before subscribing, so both onNext and onError dismiss it; any
        // outcome without a dismissal would leave it on screen.
        mView.showProgressDialog();
        addSubscribe(mApiService.startStore(ParamsManager.composeParams("mtop.shop.store.create", request))
                .flatMap(new HttpResultFunc<String>())
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String shopId) {
                        // The id is saved before the view hears of success, so whatever the view
                        // does next can already read it from ShopManager.
                        ShopManager.getInstance().saveShopId(shopId);
                        mView.dismissProgressDialog();
                        mView.getStartStoreSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the inherited error handling first, then closes the dialog; no
                        // success callback follows.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void beginCrop(Activity activity, Uri source) {
        // Shares the crop with the settings screen, so both screens write to the same cache file.
        StoreSettingPresenter.cropSquare(activity, source);
    }
}
