/*
 * Joins the change-password screen to its presenter: modifyPwd sends a ModifyPasswordRequest, and
 * the view hears success or a failure message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.ModifyPasswordRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface ModifyPwdContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String msg);
    }

    interface Presenter {
        void modifyPwd(ModifyPasswordRequest request);
    }
}
