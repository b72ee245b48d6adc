/*
 * Read-only set of a store's picture strings by position (center, left, right and others), plus an
 * id. Each getter returns null when its field is unset.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class StorePictures {
    private String id;
    private String center;
    private String left;
    private String right;
    private String others;

    public String getId() {
        return id;
    }

    public String getCenter() {
        return center;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getOthers() {
        return others;
    }
}
