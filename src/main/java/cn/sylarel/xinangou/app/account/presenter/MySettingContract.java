/*
 * Joins the settings screen to its presenter: getVersionName and getShareInfo pair with
 * showVersionName and showShareDialog, and outlog sends a LogoutRequest answered by
 * getLogoutSuccess. checkVersion has no view method of its own.
 */
package cn.sylarel.xinangou.app.account.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.account.model.request.LogoutRequest;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

public interface MySettingContract {

    interface View extends IView {
        void showVersionName(String ver);

        void showShareDialog(ShareInfoResult info);

        void getLogoutSuccess();
    }

    interface Presenter {
        void checkVersion();

        void getVersionName(Context context);

        void getShareInfo();

        void outlog(LogoutRequest request);
    }
}
