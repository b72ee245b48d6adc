/*
 * Settings screen contract covering the version name, the update check and logout.
 * getLogoutSuccess and getFailed report the logout result.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.purchaser.model.request.LogoutRequest;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

public interface MySettingContract {

    interface View extends IView {
        /**
         * MySettingPresenter calls neither getSuccess nor showShareDialog.
         */
        void getSuccess();

        void getFailed(String error);

        void showVersionName(String versionName);

        void showShareDialog(ShareInfoResult shareInfoResult);

        void getLogoutSuccess();
    }

    interface Presenter {
        void getVersionName(Context context);

        void checkVersion();

        /**
         * Takes a LogoutRequest whose clientId the caller fills in.
         */
        void outlog(LogoutRequest request);
    }
}
