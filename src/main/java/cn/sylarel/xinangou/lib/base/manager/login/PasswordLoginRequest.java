/*
 * Sends the phone, the password and the country code held by AccountManager to mtop.user.login.
 * AccountManager.login makes the call and drives the callback. The country code is read when login
 * runs, not at construction.
 */
package cn.sylarel.xinangou.lib.base.manager.login;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Login with phone and password (mtop.user.login).
 */
public class PasswordLoginRequest implements ILoginRequest {

    private final String mPhone;
    private final String mPassword;

    public PasswordLoginRequest(String phone, String password) {
        mPhone = phone;
        mPassword = password;
    }

    @Override
    public void login(LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhone);
        params.put("password", mPassword);
        params.put("countryCode", AccountManager.getInstance().getInternationalCode());
        AccountManager.getInstance().login("mtop.user.login", params, callback);
    }
}
