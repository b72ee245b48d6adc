/*
 * Contract for the freight template list: the presenter loads the templates, and the view either
 * replaces its whole list with them or shows an error view.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface TransportationTemplateListContract {
    interface View extends IView {
        void replaceData(List<TransportTemplate> data);

        void showErrorView();
    }

    interface Presenter {
        void getListData(boolean shouldAddDefault);
    }
}
