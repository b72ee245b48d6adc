/*
 * getVersionName reads the package version and passes it to the view at once. checkVersion starts
 * an update check with tips shown. outlog posts the logout and reports either success or the error
 * message.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import android.content.Context;

import cn.sylarel.android.utils.PackageUtils;
import cn.sylarel.xinangou.app.purchaser.model.request.LogoutRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;

/**
 * The buyer's settings: version, update check and logout (the view shows and closes its dialog).
 */
public class MySettingPresenter extends BasePresenter<MySettingContract.View> implements MySettingContract.Presenter {

    @Override
    public void getVersionName(Context context) {
        // Synchronous: the name reaches the view within this call.
        mView.showVersionName(PackageUtils.getVersionName(context.getApplicationContext()));
    }

    @Override
    public void checkVersion() {
        UpdateChecker.Builder builder = new UpdateChecker.Builder();
        // Unlike the check in MainPresenter, tips are on and no listener is set, so nothing here
        // follows the outcome.
        builder.setShowTips(true);
        builder.create().checkVersion();
    }

    @Override
    public void outlog(LogoutRequest request) {
        // Uses the generic post with the request as params, and the reply body is not read.
        addSubscribe(HttpClientManager.getInstance().getApiService()
                .post(ParamsManager.composeParams("mtop.user.logout", request))
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.getLogoutSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error's message, which can be null, goes to getFailed, and
                        // getLogoutSuccess is not called.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
