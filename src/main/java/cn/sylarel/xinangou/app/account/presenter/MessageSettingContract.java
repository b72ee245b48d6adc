/*
 * Joins the message sound settings to its presenter, which can get, request or update a
 * SoundSetting. The view only shows the SoundSetting it is handed.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

public interface MessageSettingContract {

    interface View extends IView {
        void showSoundSetting(SoundSetting soundSetting);
    }

    interface Presenter {
        void getSoundSetting();

        void requestSoundSetting();

        void updateSoundSetting(SoundSetting soundSetting);
    }
}
