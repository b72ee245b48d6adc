package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * Names of goods put on bills before.
 */
public class BillGoodsName {
    private List<String> goodsNameList;

    public List<String> getGoodsNameList() {
        return goodsNameList;
    }
}
