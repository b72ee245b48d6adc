/*
 * Contract for the category setting screen: getSetting ends in showSetting with the stored
 * categories, and saveSetting ends in saveSuccess.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.response.CategorySetting;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface OpportunitySettingContract {

    interface View extends IView {
        void showSetting(List<CategorySetting> categories);

        void saveSuccess();
    }

    interface Presenter {
        void getSetting();

        void saveSetting(List<String> categories);
    }
}
