/*
 * A shop category with a product count and a selection flag. The constructor sets type to 1, so a
 * category built with it is never the uncategorised row; prods stays 0 and selected false until
 * changed, and only selected has a setter.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.io.Serializable;

/**
 * One of the shop's own product categories; type 0 is the "uncategorised" row.
 */
public class ProductType implements Serializable {
    private String id;
    private String name;
    private int prods;
    private int type;
    private boolean selected;

    public ProductType(String id, String name) {
        this.id = id;
        this.name = name;
        this.type = 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProds() {
        return prods;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
