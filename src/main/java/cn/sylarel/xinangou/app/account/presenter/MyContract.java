/*
 * Joins the My screen to its presenter. Most presenter calls pair with a view method by name: a
 * version name read from a Context, share info for the dialog, an image, an auth URL, two URLs to
 * go to, and quality-service data. onRefreshComplete ends a refresh, and flushSubscribe takes a
 * bizDomain and has no view method of its own.
 */
package cn.sylarel.xinangou.app.account.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.account.model.response.QualityServiceResponse;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

public interface MyContract {

    interface View extends IView {
        void showVersionName(String versionName);

        void showShareDialog(ShareInfoResult shareInfoResult);

        void onRefreshComplete();

        void showImage();

        void showAuthUrl(String url);

        void gotoDuiba(String url);

        void gotoService(String url);

        void showQualityService(QualityServiceResponse response);
    }

    interface Presenter {
        void getVersionName(Context context);

        void getShareInfo();

        void getShareImage();

        void getAuthStatus();

        void getDuibaAutoLoginUrl();

        void getServiceMgrUrl();

        void getQualityService();

        void flushSubscribe(String bizDomain);
    }
}
