/*
 * Holds one bill line as four strings and is Serializable so it can be written whole. price and
 * num stay text: a line total such as 12.50 times 3 must be parsed from them before it can be
 * computed.
 */
package cn.sylarel.xinangou.app.store.model.request;

import java.io.Serializable;

/**
 * Goods on a bill: name, unit, unit price and quantity.
 */
public class BillGoodsRequest implements Serializable {
    private String goodsName;
    private String unit;
    private String price;
    private String num;

    public String getGoodsName() { return goodsName; }

    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

    public String getUnit() { return unit; }

    public void setUnit(String unit) { this.unit = unit; }

    public String getPrice() { return price; }

    public void setPrice(String price) { this.price = price; }

    public String getNum() { return num; }

    public void setNum(String num) { this.num = num; }
}
