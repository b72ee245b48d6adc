/*
 * Loads and saves the buyer's address through Rx chains. Each request runs on the IO schedulers,
 * HttpResultFunc unwraps the reply, and the subscriber reports to the view. Add and update differ
 * only in the api name passed to save, which also brackets the call with the progress dialog.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.request.AddressRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.AddressResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;

/**
 * The buyer's one delivery address: load, add, update.
 */
public class EditAddressPresenter extends BasePresenter<EditAddressContract.View> implements EditAddressContract.Presenter {

    @Override
    public void loadAddress() {
        // Sends an empty params map, so the api name alone selects what is fetched.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .getAddress(ParamsManager.composeParams("mtop.buyer.address.get", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<AddressResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<AddressResponse>())
                .subscribe(new BaseSubscriber<AddressResponse>() {
                    @Override
                    public void onNext(AddressResponse address) {
                        mView.showAddressInfo(address);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // the form then starts empty, with a baseline to compare against
                        mView.showAddressInfo(null);
                    }
                }));
    }

    @Override
    public void addAddress(AddressRequest request) {
        save("mtop.buyer.address.add", request);
    }

    @Override
    public void updateAddress(AddressRequest request) {
        save("mtop.buyer.address.update", request);
    }

    /**
     * The dialog is shown before subscribing, so it is up while the post runs, and each outcome
     * below dismisses it.
     */
    private void save(String api, AddressRequest request) {
        mView.showProgressDialog("保存中");
        // Uses the generic post, so the reply is typed as Object and only its arrival matters.
        addSubscribe(HttpClientManager.getInstance().getApiService().post(ParamsManager.composeParams(api, request))
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The dialog is dismissed before addOrUpdateSuccess, so it is already gone
                        // whatever the view does on success.
                        mView.dismissProgressDialog();
                        mView.addOrUpdateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the dialog closes; addOrUpdateSuccess is not called, so
                        // the view stays on the form.
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
