/*
 * Contract for picking contacts: the presenter loads the list and sends one message to several
 * receivers, whose ids arrive together as a single string.
 */
package cn.sylarel.xinangou.app.main.presenter;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.List;

public interface SelectContactContract {

    interface View extends IView {
        void replaceData(List list);

        void onRefreshComplete();

        void sendBatchMsgSuccess();
    }

    interface Presenter {
        void getListData();

        void sendBatchMsg(String ids, ShareInfo info, String addInfo);
    }
}
