/*
 * Read-only list of Cates, each a string id with a name; catgs is null, not empty, when nothing
 * filled it.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * The shop's categories offered as a product filter.
 */
public class CategorySelectResponse {
    private List<Cates> catgs;

    public List<Cates> getCatgs() {
        return catgs;
    }

    public static class Cates {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
