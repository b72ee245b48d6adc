/*
 * Sends the phone, the SMS code and the country code held by AccountManager to mtop.user.smsLogin.
 * AccountManager.login makes the call and drives the callback. The country code is read when login
 * runs, not at construction.
 */
package cn.sylarel.xinangou.lib.base.manager.login;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Login with phone and SMS code (mtop.user.smsLogin).
 */
public class ChapterLoginRequest implements ILoginRequest {

    private final String mPhone;
    private final String mSmsCode;

    public ChapterLoginRequest(String phone, String smsCode) {
        mPhone = phone;
        mSmsCode = smsCode;
    }

    @Override
    public void login(LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhone);
        params.put("smsCode", mSmsCode);
        params.put("countryCode", AccountManager.getInstance().getInternationalCode());
        AccountManager.getInstance().login("mtop.user.smsLogin", params, callback);
    }
}
