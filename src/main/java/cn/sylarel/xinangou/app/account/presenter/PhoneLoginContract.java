/*
 * Joins code-based phone login to its presenter: getVerificationCode asks for a code, and
 * loginByChapter logs in with the phone and code. The view hears success, a failure message, or a
 * failed code request.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface PhoneLoginContract {

    interface View extends IView {
        void loginSuccess();

        void loginFailed(String message);

        void getVerificationFailed();
    }

    interface Presenter {
        void getVerificationCode(GetVerificationCodeRequest request);

        void loginByChapter(String phone, String code);
    }
}
