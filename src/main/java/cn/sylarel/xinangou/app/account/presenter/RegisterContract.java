/*
 * Joins registration to its presenter, which requests a code, sends a RegisterRequest and logs in
 * with phone and password. The view hears success, a failure message, or a failed code request.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.request.GetVerificationCodeRequest;
import cn.sylarel.xinangou.app.account.model.request.RegisterRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface RegisterContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String mes);

        void getVerificationFailed();
    }

    interface Presenter {
        void doRegister(RegisterRequest request);

        void getVerificationCode(GetVerificationCodeRequest request);

        void doLogin(String phone, String pwd);
    }
}
