/*
 * Product sales roles: the presenter loads sales for a year and month given as strings and formats
 * int ones into a string. The view gets graph and goods SaleGoods lists, plus content or error
 * states.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.SaleGoodsResponse;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface ProductSalesContract {

    interface View extends IView {
        void showProductSales(List<SaleGoodsResponse.SaleGoods> graph, List<SaleGoodsResponse.SaleGoods> goods);

        void showContent();

        void showError();
    }

    interface Presenter {
        void getProductSales(String year, String month);

        String formatMonth(int year, int month);
    }
}
