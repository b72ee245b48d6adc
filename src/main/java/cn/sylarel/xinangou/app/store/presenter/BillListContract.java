/*
 * Contract for a searchable, paged bill list. loadBillList takes a search word, an isPaid filter
 * string and needPull, which comes back unchanged in showBillList. deleteBill carries the row
 * position through to deleteBillSuccess, so the view knows which row to remove. Search history can
 * be read or cleared.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.Bill;
import cn.sylarel.xinangou.app.store.model.response.BillPageData;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface BillListContract {

    interface View extends IView {
        void showRenewView(boolean show, BillPageData.Remark remark);

        void showBillList(boolean needPull, List<Bill> bills);

        void setHasMoreItems(boolean hasMoreItems);

        void refreshComplete();

        void showError();

        void deleteBillSuccess(int position);

        void showHistory(List<String> words);
    }

    interface Presenter {
        void loadBillList(String searchWord, String isPaid, boolean needPull);

        void deleteBill(String id, int position);

        void getSearchHistory();

        void clearHistory();
    }
}
