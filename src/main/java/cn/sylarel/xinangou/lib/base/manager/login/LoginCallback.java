package cn.sylarel.xinangou.lib.base.manager.login;

/**
 * Progress of a login request, reported on the main thread.
 */
public interface LoginCallback {

    void loginStart();

    void loginSuccess();

    void loginFailed();
}
