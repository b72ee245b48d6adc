package cn.sylarel.xinangou.app.store.presenter;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.Category;

public interface StoreDataLabelContract {

    interface View extends IView {
        void showLabels(List<Category> labels);
    }

    interface Presenter {
        void getLabels();
    }
}
