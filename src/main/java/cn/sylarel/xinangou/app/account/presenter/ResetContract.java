/*
 * Joins the password reset screen to its presenter: doReset sends a ResetPasswordRequest, and the
 * view hears success or a failure message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.ResetPasswordRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface ResetContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String msg);
    }

    interface Presenter {
        void doReset(ResetPasswordRequest request);
    }
}
