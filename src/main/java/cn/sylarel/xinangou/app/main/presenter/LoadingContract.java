/*
 * Declares how the launch screen and its presenter talk: the view can move on to the first page or
 * display an advertisement image, while the presenter carries the startup work, from first-launch
 * and IM checks to version upload and splash image loading.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.app.Activity;
import android.content.Context;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

public interface LoadingContract {

    interface View extends IView {
        void showFirstPage();

        void showAdvImage(AdvResponse.AdvItemEntity entity);
    }

    interface Presenter {
        void checkIsFirst();

        void readLoadingImage();

        void getLoadingImage();

        void uploadVersions(Context context);

        void gotoMainPage(Activity activity, int flags);

        void startUpgradeService(Context context);

        void getShareImage();

        void requestSoundSetting();

        void uploadTrackInfo(AdvResponse.AdvItemEntity itemEntity);

        void uploadTrackView(AdvResponse.AdvItemEntity itemEntity);

        void checkIMStatus();

        void checkCrashLog();
    }
}
