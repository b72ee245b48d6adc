/*
 * Contract for checking freight templates: the view gets the first template, or null, together
 * with the flag it passed in.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.lib.base.IView;

public interface TemplateStateContract {
    interface View extends IView {
        void getDataSuccess(boolean shouldAddDefault, TransportTemplate template);
    }

    interface Presenter {
        void getListData(boolean shouldAddDefault);
    }
}
