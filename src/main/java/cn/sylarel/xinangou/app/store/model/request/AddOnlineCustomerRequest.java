/*
 * Six string fields with setters and no getters; values are stored as given, unchecked, and any
 * left unset stay null.
 */
package cn.sylarel.xinangou.app.store.model.request;

/**
 * A buyer to add as (or edit as) a customer.
 */
public class AddOnlineCustomerRequest {
    /**
     * Identifies the buyer that the other fields apply to.
     */
    private String buyerBizId;
    private String remark;
    private String mobile;
    private String address;
    private String describe;
    private String source;

    public void setBuyerBizId(String buyerBizId) { this.buyerBizId = buyerBizId; }

    public void setRemark(String remark) { this.remark = remark; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public void setAddress(String address) { this.address = address; }

    public void setDescribe(String describe) { this.describe = describe; }

    public void setSource(String source) { this.source = source; }
}
