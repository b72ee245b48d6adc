/*
 * Covers the service status check, the order dialog's info and order creation. source and
 * keepCurrent are echoed back in both status callbacks, on success and on failure, and keepCurrent
 * also in showBillsDialogInfo. That lets the view tell which request a reply belongs to.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.BillOrder;
import cn.sylarel.xinangou.app.store.model.response.BillStatus;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;
import cn.sylarel.xinangou.lib.base.IView;

public interface BillsContract {

    interface View extends IView {
        void checkBillStatusSuccess(BillStatus status, int source, boolean keepCurrent);

        void checkBillStatusFail(int source, boolean keepCurrent);

        void showBillsDialogInfo(BillTipsInfo info, boolean keepCurrent);

        void createBillsOrderSuccess(BillOrder order);
    }

    interface Presenter {
        void checkBillStatus(int source, boolean keepCurrent);

        void getOpenBillDialogInfo(boolean keepCurrent);

        void createBillsOrder(String comboId, String outOrderId, int payType);
    }
}
