/*
 * Feeds the seller home screen from several independent requests: shop basic info, merchant
 * notices, two advert lists, share info and a subscription flush. Server calls go through
 * mApiService with composeParams and HttpResultFunc; the advert lists come from AdvManager, which
 * already yields AdvResponse and needs no unwrapping. Only the shop info reports failure to the
 * view, as an error view; the others leave failures to the inherited handling. clearNewOrderMark
 * makes no request and only resets the new-order state kept in MessageManager.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The seller home's data: shop header and service grids, merchant notices, the banner (advert
 * area 10103, the area its clicks are tracked under) and the store advert (area 1001).
 */
public class StorePresenter extends BasePresenter<StoreContract.View> implements StoreContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getStoreInfo() {
        // No parameters are passed; the method name alone selects the call.
        addSubscribe(mApiService.getStoreInfo(ParamsManager.composeParams("mtop.shop.store.basicInfo", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<ShopBasicInfo>())
                .compose(SchedulersCompat.<ShopBasicInfo>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShopBasicInfo>() {
                    @Override
                    public void onNext(ShopBasicInfo shopBasicInfo) {
                        mView.showShopBaseInfo(shopBasicInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Runs after the inherited handling, and only this request switches the
                        // screen to its error view.
                        mView.showErrorView();
                    }
                }));
    }

    @Override
    public void getMerchantsNotices() {
        addSubscribe(mApiService.getMerchantsNotices(ParamsManager.composeParams("mtop.shop.store.merchantsNotices", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<NoticeListResponse>())
                .compose(SchedulersCompat.<NoticeListResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<NoticeListResponse>() {
                    @Override
                    public void onNext(NoticeListResponse response) {
                        // The response is passed on as is, with no null check.
                        mView.showNotices(response);
                    }
                }));
    }

    @Override
    public void getAdvResult() {
        addSubscribe(AdvManager.getInstance().queryAdvList(10103)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // A null response becomes a null list rather than an exception, so the
                        // view is handed null instead of a list.
                        mView.showAdvList(advResponse == null ? null : advResponse.getItems());
                    }
                }));
    }

    @Override
    public void getStoreAdvResult() {
        addSubscribe(AdvManager.getInstance().queryAdvList(1001)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // Same null handling as the banner, for the store advert area.
                        mView.showStoreAdv(advResponse == null ? null : advResponse.getItems());
                    }
                }));
    }

    @Override
    public void getShareInfo() {
        addSubscribe(mApiService.getShopShareInfo(ParamsManager.composeParams("mtop.shop.store.shareInfo", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<ShareInfoResult>())
                .compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        // Without data no dialog opens and nothing is reported.
                        if (result == null) {
                            return;
                        }
                        // Maps the fields one by one: title to title, link to titleUrl, content to
                        // text and pic to imageUrl; the other ShareInfo fields keep their
                        // defaults.
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setTitle(result.getTitle());
                        shareInfo.setTitleUrl(result.getLink());
                        shareInfo.setText(result.getContent());
                        shareInfo.setImageUrl(result.getPic());
                        mView.showShareDialog(shareInfo);
                    }
                }));
    }

    @Override
    public void flushSubscribe(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // The name goes to mtop.shop.store.flushSubscribe and the answer is discarded, so the
        // caller never learns whether it worked; StoreSettingPresenter sends the same call.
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
    public void clearNewOrderMark() {
        // Both markers are reset locally and nothing is sent to the server; the order count goes
        // to 0 before the flag is cleared.
        MessageManager.getInstance().setNewOrderCount(0);
        MessageManager.getInstance().setHasNewOrderMessage(false);
    }
}
