/*
 * Two lists of the same SaleGoods shape: saleGoodgraph for the leading goods and saleGoods for
 * all. percent is an int, so a share is a whole number such as 35, while saleNum and totalFee are
 * strings.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * Goods sold in one month: the leading goods with their share, and every goods.
 */
public class SaleGoodsResponse {
    private List<SaleGoods> saleGoodgraph;
    private List<SaleGoods> saleGoods;

    public List<SaleGoods> getSaleGoodgraph() { return saleGoodgraph; }

    public List<SaleGoods> getSaleGoods() { return saleGoods; }

    public static class SaleGoods {
        private String goodsName;
        private String saleNum;
        private String totalFee;
        private int percent;

        public String getGoodsName() { return goodsName; }

        public String getSaleNum() { return saleNum; }

        public String getTotalFee() { return totalFee; }

        public int getPercent() { return percent; }
    }
}
