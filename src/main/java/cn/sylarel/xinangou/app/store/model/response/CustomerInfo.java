/*
 * Mixes fixed and editable fields: icon, nickName and companyName can only be read, while remark,
 * mobile, address and describe also have setters, so those four can be changed in place. The same
 * four names appear as setters on AddOnlineCustomerRequest.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * A buyer's info as an online customer.
 */
public class CustomerInfo {
    private String icon;
    private String nickName;
    private String companyName;
    private String remark;
    private String mobile;
    private String address;
    private String describe;

    public String getIcon() { return icon; }

    public String getNickName() { return nickName; }

    public String getCompanyName() { return companyName; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getDescribe() { return describe; }

    public void setDescribe(String describe) { this.describe = describe; }
}
