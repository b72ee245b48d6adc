/*
 * Joins the nickname screen to its presenter: modifyName sends a ModifyNickNameRequest, and the
 * view hears success or a failure message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.ModifyNickNameRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface ModifyNameContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String msg);
    }

    interface Presenter {
        void modifyName(ModifyNickNameRequest request);
    }
}
