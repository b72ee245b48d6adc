/*
 * Joins the login screen to its presenter, with two ways in: phone and password, or a wxCode. Each
 * way has its own success callback and failure-message callback.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface LoginContract {

    interface View extends IView {
        void loginSuccess();

        void loginFailed(String msg);

        void WxLoginSuccess();

        void WxLoginFailed(String msg);
    }

    interface Presenter {
        void doLogin(String phone, String password);

        void doWXLogin(String wxCode);
    }
}
