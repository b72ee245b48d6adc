/*
 * Drives the settings view behind MySettingContract: update check, version display, share info and
 * logout. Logout goes through ParamsManager.composeParams and the shared mApiService, with a
 * progress dialog shown before the call and closed when the stream completes or fails. The share
 * request hands its result straight to mView, while the two version calls need no subscription.
 */
package cn.sylarel.xinangou.app.account.presenter;

import android.content.Context;

import cn.sylarel.android.utils.PackageUtils;
import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.request.LogoutRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;

import java.util.Map;

public class MySettingPresenter extends BasePresenter<MySettingContract.View> implements MySettingContract.Presenter {

    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void checkVersion() {
        // A fresh UpdateChecker is built on every call with tips turned on, and checking starts
        // right after create().
        UpdateChecker.Builder builder = new UpdateChecker.Builder();
        builder.setShowTips(true);
        builder.create().checkVersion();
    }

    @Override
    public void getVersionName(Context context) {
        mView.showVersionName(PackageUtils.getVersionName(context.getApplicationContext()));
    }

    @Override
    public void getShareInfo() {
        // This is the same share-info request MyPresenter makes, ended with the view as well.
        addSubscribe(ShareManager.getInstance().getShareInfo(24).compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult shareInfoResult) {
                        mView.showShareDialog(shareInfoResult);
                    }
                }));
    }

    @Override
    public void outlog(LogoutRequest request) {
        mView.showProgressDialog();
        // The LogoutRequest object itself is passed to composeParams as the parameters, rather
        // than a map built here.
        Map<String, Object> params = ParamsManager.composeParams("mtop.user.logout", request);
        addSubscribe(mApiService.UserLogout(params).compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>()).subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // Success is reported from onNext, before onCompleted closes the dialog,
                        // so getLogoutSuccess runs while the dialog is still showing.
                        mView.getLogoutSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
