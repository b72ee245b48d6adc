/*
 * getShopDetail fetches the full shop detail with an empty mtop.shop.store.detail request and
 * shows it. save posts any parameter map, under whatever api name the caller gives, through the
 * single updateShopData endpoint. The caller therefore decides which part is saved, and this class
 * adds no fields of its own. A progress dialog covers each save, and both outcomes close it.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

public class StoreDataEditPresenter extends BasePresenter<StoreDataEditContract.View> implements StoreDataEditContract.Presenter {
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
    public void save(String api, Map<String, Object> params) {
        mView.showProgressDialog();
        // The api string is handed straight to composeParams with no check here, so every editor
        // must pass the call name that matches its map.
        addSubscribe(mApiService.updateShopData(ParamsManager.composeParams(api, params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.saveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling first, then the dialog is closed; saveSuccess is
                        // skipped.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
