package cn.sylarel.xinangou.lib.base.manager.login;

/**
 * One way of logging in; a success is kept by AccountManager.
 */
public interface ILoginRequest {

    void login(LoginCallback callback);
}
