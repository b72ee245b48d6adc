package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * Sales of one month: total and the days with sales.
 */
public class SaleAmountResponse {
    private String saleFee;
    private String saleDate;
    private List<SaleDataResponse.SaleAmountBean> saleAmount;

    public String getSaleFee() { return saleFee; }

    public String getSaleDate() { return saleDate; }

    public List<SaleDataResponse.SaleAmountBean> getSaleAmount() { return saleAmount; }
}
