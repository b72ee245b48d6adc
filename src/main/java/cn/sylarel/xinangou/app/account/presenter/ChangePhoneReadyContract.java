/*
 * Pairs the view and presenter for confirming the current phone: the presenter requests a code and
 * then checks it, and the view hears of a failed request or a passed check.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.CheckVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface ChangePhoneReadyContract {

    interface View extends IView {
        void getVerificationFailed();

        void checkSuccess();
    }

    interface Presenter {
        void getVerificationCode(GetVerificationCodeRequest request);

        void checkVerificationCode(CheckVerificationCodeRequest request);
    }
}
