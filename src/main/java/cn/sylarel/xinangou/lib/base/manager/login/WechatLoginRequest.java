/*
 * Sends only the authorisation code to mtop.user.wxLogin, without the country code the phone
 * logins add; AccountManager.login makes the call and drives the callback.
 */
package cn.sylarel.xinangou.lib.base.manager.login;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Login with the code of a WeChat authorisation (mtop.user.wxLogin).
 */
public class WechatLoginRequest implements ILoginRequest {

    private final String mCode;

    public WechatLoginRequest(String code) {
        mCode = code;
    }

    @Override
    public void login(LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", mCode);
        AccountManager.getInstance().login("mtop.user.wxLogin", params, callback);
    }
}
