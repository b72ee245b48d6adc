/*
 * Adds, edits and fetches a customer's online information through three separate APIs, and the
 * view shows a progress dialog for each. Each call shows the dialog before subscribing and hides
 * it in both onCompleted and onError, so every finished request closes it. Add and edit only tell
 * the view that they succeeded. The fetch hands the CustomerInfo to the view, and it turns two
 * specific server error codes into an error dialog instead of the default error handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.request.AddOnlineCustomerRequest;
import cn.sylarel.xinangou.app.store.model.response.CustomerInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import java.util.HashMap;
import java.util.Map;

public class AddOnlineCustomerPresenter extends BasePresenter<AddOnlineCustomerContract.View> implements AddOnlineCustomerContract.Presenter {

    /**
     * Public string codes for callers; this class does not use them itself.
     */
    public static final String ADD_CUSTOMER = "1";
    public static final String GET_CUSTOMER = "2";
    public static final String EDIT_CUSTOMER = "3";

    /**
     * Fetched once in the constructor and shared by all three requests.
     */
    private final ApiService mApiService;

    public AddOnlineCustomerPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void addOnlineCustomer(AddOnlineCustomerRequest request) {
        mView.showProgressDialog();
        // Add and edit send the same request type, but to "mtop.user.addOnlineCustomer" and
        // "mtop.user.updateCustomerOnlineInfo" through different service methods.
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.addOnlineCustomer", request);
        addSubscribe(mApiService.addToCustomer(params).flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.addCustomerSuccess();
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
    public void editOnlineCustomer(AddOnlineCustomerRequest request) {
        mView.showProgressDialog();
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.updateCustomerOnlineInfo", request);
        addSubscribe(mApiService.addEditOnlineCustomer(params).flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.editCustomerSuccess();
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
    public void getCustomerOnlineInfo(String buyerBizId, String type) {
        mView.showProgressDialog();
        // The two keys are placed in a plain map, which composeParams then combines with the API
        // name.
        Map<String, Object> params = new HashMap<>();
        params.put("buyerBizId", buyerBizId);
        params.put("type", type);
        params = ParamsManager.composeParams("mtop.user.getCustomerOnlineInfo", params);
        addSubscribe(mApiService.getCustomerOnlineInfo(params).flatMap(new HttpResultFunc<CustomerInfo>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<CustomerInfo>() {
                    @Override
                    public void onNext(CustomerInfo customerInfo) {
                        mView.getOnlineCustomerInfo(customerInfo);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an ApiException carries a server Result; any other throwable goes
                        // straight to the base handling.
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            final String code = result.getCode();
                            // When the code is "guest_not_customer" or "wechatuser_not_customer",
                            // the server's message goes into the view's error dialog and
                            // super.onError is skipped, so the default error handling does not
                            // also run.
                            if(TextUtils.equals(code, "guest_not_customer") || TextUtils.equals(code, "wechatuser_not_customer")){
                                mView.showErrorDialog(result.getMessage());
                            }else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // Runs after every branch above, so the progress dialog closes whether the
                        // error was shown in the dialog or handled by the base class.
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
