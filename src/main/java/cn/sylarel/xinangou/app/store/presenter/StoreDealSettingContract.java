/*
 * Contract for the trading-setting screen: the presenter posts a DealSetting, and the view gets
 * either a status integer or a failure message.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.model.response.DealSetting;
import cn.sylarel.xinangou.lib.base.IView;

public interface StoreDealSettingContract {

    interface View extends IView {
        void getFailed(String message);

        void postDealSettingSuccess(int status);
    }

    interface Presenter {
        void PostDealSetting(DealSetting setting);
    }
}
