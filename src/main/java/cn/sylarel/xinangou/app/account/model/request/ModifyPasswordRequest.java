/*
 * Carries the current and the new password for a password change; both are set through setters
 * only.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class ModifyPasswordRequest {
    private String oldPwd;
    private String newPassword;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
