/*
 * Carries the phone, type and country code used to ask for a verification code. It is filled only
 * through setters.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class GetVerificationCodeRequest {
    private String phone;
    private String type;
    private String countryCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
