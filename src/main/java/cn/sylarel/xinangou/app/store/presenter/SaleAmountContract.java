/*
 * Sales amount roles: the presenter fetches the amount for a year and month given as strings and
 * formats int ones into a string. The view shows the response, content or error.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.SaleAmountResponse;
import cn.sylarel.xinangou.lib.base.IView;

public interface SaleAmountContract {

    interface View extends IView {
        void showSaleAmount(SaleAmountResponse response);

        void showContent();

        void showError();
    }

    interface Presenter {
        void getSaleAmount(String year, String month);

        String formatMonth(int year, int month);
    }
}
