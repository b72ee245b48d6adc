/*
 * Write-only holder for the password that SetPwdActivity sends.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class SetPasswordRequest {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
