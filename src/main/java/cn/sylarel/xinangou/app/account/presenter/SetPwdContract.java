/*
 * Joins the set-password screen to its presenter: doSet sends a SetPasswordRequest, and the view
 * hears success or a failure message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.SetPasswordRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface SetPwdContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String msg);
    }

    interface Presenter {
        void doSet(SetPasswordRequest request);
    }
}
