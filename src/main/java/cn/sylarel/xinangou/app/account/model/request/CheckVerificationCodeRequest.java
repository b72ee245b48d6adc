/*
 * Carries the phone, the code it received, a type and a country code. BindPhonePresenter sends it
 * as the parameters of the bind call.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class CheckVerificationCodeRequest {
    private String phone;
    private String type;
    private String verificationCode;
    private String countryCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
