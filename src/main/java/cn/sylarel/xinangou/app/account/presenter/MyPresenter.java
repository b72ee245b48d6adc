/*
 * Drives the view behind MyContract: each public method starts one independent request and sends
 * its outcome back to mView. Requests built here pass an api name and a parameter map through
 * ParamsManager.composeParams, go out through the shared mApiService, run through flatMap with
 * HttpResultFunc, and get their threading from SchedulersCompat. Share info and ads come from the
 * ShareManager and AdvManager singletons instead. Every subscription is handed to addSubscribe
 * from BasePresenter. The three calls that open a progress dialog close it on both completion and
 * error, and adv_share is the only field written after construction.
 */
package cn.sylarel.xinangou.app.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.sylarel.android.utils.PackageUtils;
import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.response.AuthResult;
import cn.sylarel.xinangou.app.account.model.response.DuibaUrl;
import cn.sylarel.xinangou.app.account.model.response.QualityServiceResponse;
import cn.sylarel.xinangou.app.account.model.response.ServiceUrl;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

public class MyPresenter extends BasePresenter<MyContract.View> implements MyContract.Presenter {

    /**
     * Ad position queried by getShareImage. It starts at 0 and is reassigned only for purchasing
     * or supplier accounts, so any other account type reuses the value from the previous call, or
     * 0 if none.
     */
    int adv_share = 0;
    /**
     * Obtained once per presenter from the HttpClientManager singleton and shared by every request
     * method below.
     */
    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getVersionName(Context context) {
        // Needs no request: the version string is read through the application context of whatever
        // context is passed in and is shown at once.
        mView.showVersionName(PackageUtils.getVersionName(context.getApplicationContext()));
    }

    @Override
    public void getShareInfo() {
        // Only onNext is overridden, so the result goes to the view unchanged and errors fall
        // through to BaseSubscriber's own onError.
        addSubscribe(ShareManager.getInstance().getShareInfo(24).compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult shareInfoResult) {
                        mView.showShareDialog(shareInfoResult);
                    }
                }));
    }

    @Override
    public void getShareImage() {
        AccountType type = AccountManager.getInstance().getCurrentAccountType();
        // Ad position of the share image depends on the account type
        if (type == AccountType.PURCHASING) {
            adv_share = 2004;
        } else if (type == AccountType.SUPPLIER) {
            adv_share = 1004;
        }
        addSubscribe(AdvManager.getInstance().queryAdvList(adv_share).compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // A null response, a null item list and an empty item list are all treated
                        // the same way: the no-share state is saved instead of the response.
                        if (advResponse != null && advResponse.getItems() != null && !advResponse.getItems().isEmpty()) {
                            AdvManager.getInstance().saveShare(advResponse);
                        } else {
                            AdvManager.getInstance().saveNoShare();
                        }
                        // The view is told to show the image only after one of the two saves has
                        // run, whichever branch was taken.
                        mView.showImage();
                    }

                    // Failures are swallowed without calling super, so neither AdvManager state
                    // nor the view changes when the ad query fails.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void getAuthStatus() {
        // The dialog opens before the request is built and is closed in onCompleted or onError. An
        // Rx stream ends with exactly one of these, so the dialog is closed once per call.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // The map starts empty, so only what composeParams adds for this api name is sent.
        params = ParamsManager.composeParams("mtop.user.getMarketQualiInfo", params);
        addSubscribe(mApiService.getAuthResult(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<AuthResult>())
                .subscribe(new BaseSubscriber<AuthResult>() {
                    @Override
                    public void onNext(AuthResult authResult) {
                        // A null result or an empty URL still lets the stream complete, so the
                        // dialog closes without any navigation.
                        if (authResult != null && !TextUtils.isEmpty(authResult.getUrl())) {
                            mView.showAuthUrl(authResult.getUrl());
                        }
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
    public void getDuibaAutoLoginUrl() {
        // Same dialog and filtering pattern as getAuthStatus; only a non-empty URL leads to
        // gotoDuiba.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.user.getDuibaAutoLoginUrl", params);
        addSubscribe(mApiService.getDuibaUrl(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<DuibaUrl>())
                .subscribe(new BaseSubscriber<DuibaUrl>() {
                    @Override
                    public void onNext(DuibaUrl duibaUrl) {
                        if (duibaUrl != null && !TextUtils.isEmpty(duibaUrl.getUrl())) {
                            mView.gotoDuiba(duibaUrl.getUrl());
                        }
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
    public void getServiceMgrUrl() {
        // Same dialog and filtering pattern as getAuthStatus; only a non-empty URL leads to
        // gotoService.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.user.getServiceMgrUrl", params);
        addSubscribe(mApiService.getServiceUrl(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<ServiceUrl>())
                .subscribe(new BaseSubscriber<ServiceUrl>() {
                    @Override
                    public void onNext(ServiceUrl serviceUrl) {
                        if (serviceUrl != null && !TextUtils.isEmpty(serviceUrl.getUrl())) {
                            mView.gotoService(serviceUrl.getUrl());
                        }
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
    public void getQualityService() {
        Map<String, Object> params = new HashMap<>();
        // Unlike the other requests, the map gets an entry before composing: factor set to 4.
        params.put("factor", 4);
        params = ParamsManager.composeParams("mtop.shop.store.shopHome", params);
        // Here flatMap with HttpResultFunc comes before the scheduler transformer, the reverse of
        // the order used above. No dialog is shown, and failures go to BaseSubscriber's default
        // onError.
        addSubscribe(mApiService.getQualityService(params)
                .flatMap(new HttpResultFunc<QualityServiceResponse>())
                .compose(SchedulersCompat.<QualityServiceResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<QualityServiceResponse>() {
                    @Override
                    public void onNext(QualityServiceResponse qualityServiceResponse) {
                        mView.showQualityService(qualityServiceResponse);
                    }
                }));
    }

    @Override
    public void flushSubscribe(String bizDomain) {
        Map<String, Object> params = new HashMap<>();
        // The given bizDomain is sent under the name key.
        params.put("name", bizDomain);
        params = ParamsManager.composeParams("mtop.shop.store.flushSubscribe", params);
        // The response is discarded, because onNext is empty, so the view is never told the
        // outcome.
        addSubscribe(mApiService.flushSubscribe(params)
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                }));
    }

    private static final String KEY_CHANGE_ACCOUNT_FIRST = "change_account_flag";
}
