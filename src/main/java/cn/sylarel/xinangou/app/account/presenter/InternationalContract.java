/*
 * Joins a screen to its presenter for national data: getNationalData takes a MyRequest, and the
 * view receives either a list of SortModel or a failure message.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.international.SortModel;
import cn.sylarel.xinangou.app.account.model.request.MyRequest;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface InternationalContract {

    interface View extends IView {
        void getSuccess(List<SortModel> list);

        void getFailed(String msg);
    }

    interface Presenter {
        void getNationalData(MyRequest request);
    }
}
