/*
 * Contract for the share screen: its presenter asks how many promotions are left, and the screen
 * shows the answer as a dialog.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import cn.sylarel.xinangou.app.promotion.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.IView;

public interface ShareContract {

    interface View extends IView {
        void showLeftTimeDialog(RedirectResult.Redirect redirect);
    }

    interface Presenter {
        void requestPromotionLeftTimes();
    }
}
