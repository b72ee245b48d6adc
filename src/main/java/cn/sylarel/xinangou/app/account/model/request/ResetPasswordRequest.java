/*
 * Carries a new password together with the phone, the code sent to that phone and its country code
 * for a password reset. All fields are write-only.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class ResetPasswordRequest {
    private String newPassword;
    private String phone;
    private String verificationCode;
    private String countryCode;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
