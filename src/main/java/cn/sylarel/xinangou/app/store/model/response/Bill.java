/*
 * A read-only list row: all six values are strings, including totalFee and billDate, so sorting or
 * summing rows requires parsing first.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * A row of the bill list.
 */
public class Bill {
    private String id;
    private String billNo;
    private String customerName;
    private String totalFee;
    private String billDate;
    private String payStatus;

    public String getId() { return id; }

    public String getBillNo() { return billNo; }

    public String getCustomerName() { return customerName; }

    public String getTotalFee() { return totalFee; }

    public String getBillDate() { return billDate; }

    public String getPayStatus() { return payStatus; }
}
