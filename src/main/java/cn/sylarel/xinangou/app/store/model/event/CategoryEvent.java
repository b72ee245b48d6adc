/*
 * Holds the three levels of one chosen system category in a single object; the constructor's
 * argument order decides which level each getter returns.
 */
package cn.sylarel.xinangou.app.store.model.event;

import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;

/**
 * A system category picked in the three-column selector.
 */
public class CategoryEvent {
    /**
     * All three fields are set only in the constructor, and the getters return exactly what was
     * passed, including null.
     */
    private GetSysLabelResponse category1;
    private GetSysLabelResponse category2;
    private GetSysLabelResponse category3;

    public CategoryEvent(GetSysLabelResponse category1, GetSysLabelResponse category2, GetSysLabelResponse category3) {
        this.category1 = category1;
        this.category2 = category2;
        this.category3 = category3;
    }

    public GetSysLabelResponse getCategory1() {
        return category1;
    }

    public GetSysLabelResponse getCategory2() {
        return category2;
    }

    public GetSysLabelResponse getCategory3() {
        return category3;
    }
}
