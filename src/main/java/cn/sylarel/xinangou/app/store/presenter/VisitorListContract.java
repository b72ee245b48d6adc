package cn.sylarel.xinangou.app.store.presenter;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

/**
 * A paged list of the shop's visitors or fans (the list screens' own methods).
 */
public interface VisitorListContract {

    interface View extends IView {
        void replaceData(List data);

        void addData(List data);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();
    }

    interface Presenter {
        void requestData(boolean isRefresh);
    }
}
