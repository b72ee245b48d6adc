package cn.sylarel.xinangou.app.purchaser.model.response;

import cn.sylarel.xinangou.lib.base.model.response.Category;

import java.util.List;

/**
 * A sub-category (n name, v id) with its own children.
 */
public class CategoryGroup {
    private String n;
    private String v;
    private List<Category> children;

    public String getN() {
        return n;
    }

    public String getV() {
        return v;
    }

    public List<Category> getChildren() {
        return children;
    }
}
