/*
 * getStoreAddress posts an empty mtop.shop.store.address request, unwraps the HttpResult to a
 * StoreAddress and shows it. On failure it gets only BaseSubscriber's default handling.
 * updateStoreAddress posts under mtop.shop.store.updateAddress, with a progress dialog that both
 * outcomes dismiss.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.UpdateAddressRequest;
import cn.sylarel.xinangou.app.store.model.response.StoreAddress;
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
 * The shop's market and address.
 */
public class StoreAddressPresenter extends BasePresenter<StoreAddressContract.View> implements StoreAddressContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getStoreAddress() {
        // Here flatMap runs before the scheduler transformer, so the transformer is typed on
        // StoreAddress rather than on the HttpResult wrapper.
        addSubscribe(mApiService.getStoreAddress(ParamsManager.composeParams("mtop.shop.store.address", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<StoreAddress>())
                .compose(SchedulersCompat.<StoreAddress>applyIoSchedulers())
                .subscribe(new BaseSubscriber<StoreAddress>() {
                    @Override
                    public void onNext(StoreAddress result) {
                        mView.showStoreAddress(result);
                    }
                }));
    }

    @Override
    public void updateStoreAddress(UpdateAddressRequest request) {
        mView.showProgressDialog();
        // Unlike the map-based calls in this package, the request object itself is the parameter
        // source handed to composeParams.
        addSubscribe(mApiService.updateStoreAddress(ParamsManager.composeParams("mtop.shop.store.updateAddress", request))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        mView.dismissProgressDialog();
                        mView.updateAddressSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base error handling, then closes the dialog;
                        // updateAddressSuccess is not called.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
