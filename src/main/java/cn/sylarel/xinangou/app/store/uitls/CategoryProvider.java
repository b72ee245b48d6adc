/*
 * Supplies the category selector's three columns. Each provide method hands its list to a receiver
 * callback instead of returning it, so the list can arrive later. The second and third levels are
 * chosen by their parent category id.
 */
package cn.sylarel.xinangou.app.store.uitls;

import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;

import java.util.List;

/**
 * Feeds the category selector's three columns.
 */
public interface CategoryProvider {
    interface CategoryReceiver<T> {
        void send(List<T> list);
    }

    void provideCategory1(CategoryReceiver<GetSysLabelResponse> receiver);

    void provideCategory2(int parentId, CategoryReceiver<GetSysLabelResponse> receiver);

    void provideCategory3(int parentId, CategoryReceiver<GetSysLabelResponse> receiver);
}
