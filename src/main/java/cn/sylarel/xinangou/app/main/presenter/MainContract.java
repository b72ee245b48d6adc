/*
 * Declares the main screen's view and presenter roles: the view shows advertisements, handles a
 * passed Bundle and toggles a first-use guide, while the presenter checks the version,
 * notifications and guide and reads IM launch intents.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.List;

public interface MainContract {

    interface View extends IView {
        void showAdvList(List<AdvResponse.AdvItemEntity> advList, int number);

        void showAdvList();

        void handlerBundle(Bundle bundle);

        void showFirstGuide(boolean show);
    }

    interface Presenter {
        void checkVersion();

        void getAlertDialogAdv();

        void parseIMIntent(Intent intent, Context context);

        void checkShowGuide(Context context);

        void checkNotificationEnable(Context context);
    }
}
