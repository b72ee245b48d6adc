/*
 * Pairs the bind-phone view and presenter. The presenter asks for a code and performs the bind,
 * then reports through getVerificationFailed or bindSuccess. The view, as an IView, also receives
 * the progress-dialog calls.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.CheckVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface BindPhoneContract {

    interface View extends IView {
        void getVerificationFailed();

        void bindSuccess();
    }

    interface Presenter {
        void getVerificationCode(GetVerificationCodeRequest request);

        void bindPhone(CheckVerificationCodeRequest request);
    }
}
