/*
 * initClause loads the current clause settings into initSuccess. saveClause stores the display
 * flag, content and bank card as three strings and is answered by saveSuccess.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.ClauseSet;
import cn.sylarel.xinangou.lib.base.IView;

public interface BillPreviewSettingContract {

    interface View extends IView {
        void initSuccess(ClauseSet clauseSet);

        void saveSuccess();
    }

    interface Presenter {
        void initClause();

        void saveClause(String display, String content, String bankCard);
    }
}
