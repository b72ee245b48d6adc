/*
 * Offers the goods names used before, fills a product from history by name, and adds a product to
 * the bill. isGoBack passes through unchanged to addProductSuccess, so the view decides whether to
 * leave.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.BillGoodsRequest;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface BillProductContract {

    interface View extends IView {
        void showHistoryGoodsNameList(List<String> names);

        void showHistoryProductInfo(BillGoodsRequest goods);

        void addProductSuccess(boolean isGoBack);
    }

    interface Presenter {
        void loadHistoryGoodsNameList();

        void loadHistoryProductByGoodsName(String name);

        void addBillProduct(BillGoodsRequest goodsRequest, boolean isGoBack);
    }
}
