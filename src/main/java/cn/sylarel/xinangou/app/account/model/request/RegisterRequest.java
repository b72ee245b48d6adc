/*
 * Collects every registration field: phone, password, received code, invitation code, nickname,
 * role type and country code. Only phone and password can be read back, so code that builds the
 * request can still reach those two after filling it. The remaining fields are write-only.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class RegisterRequest {
    private String phone;
    private String password;
    private String verificationCode;
    private String invitationCode;
    private String nickname;
    private String roleType;
    private String countryCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
