/*
 * Gathers a bill's header fields, its goods lines and its pictures into one mutable object. The
 * two lists start empty and have getters only, so lines and pictures are added or removed through
 * the returned lists rather than replaced. Unlike BillGoodsRequest, the class itself is not
 * Serializable.
 */
package cn.sylarel.xinangou.app.store.model.request;

import cn.sylarel.xinangou.lib.base.model.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * A bill (sales slip) as the form sends it and the server gives it back.
 */
public class BillInfoRequest {
    private String id;
    private String billNo;
    private String customerId;
    private String customerName;
    /**
     * billDate is plain text; no date format is enforced here.
     */
    private String billDate;
    private String payStatus;
    private String remark;
    /**
     * Holds BillGoodsRequest lines in entry order; an empty list means a bill with no goods yet.
     */
    private List<BillGoodsRequest> goods = new ArrayList<>();
    private List<Picture> pictures = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getBillNo() { return billNo; }

    public void setBillNo(String billNo) { this.billNo = billNo; }

    public String getCustomerId() { return customerId; }

    public void setCustomerId(String customerId) { this.customerId = customerId; }

    public String getCustomerName() { return customerName; }

    public void setCustomerName(String customerName) { this.customerName = customerName; }

    public String getBillDate() { return billDate; }

    public void setBillDate(String billDate) { this.billDate = billDate; }

    public String getPayStatus() { return payStatus; }

    public void setPayStatus(String payStatus) { this.payStatus = payStatus; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public List<BillGoodsRequest> getGoods() { return goods; }

    public List<Picture> getPictures() { return pictures; }
}
