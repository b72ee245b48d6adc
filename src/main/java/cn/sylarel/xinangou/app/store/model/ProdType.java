/*
 * Fixed id-and-name pair for a product category; it is Serializable so it can be put into an
 * Intent or Bundle extra.
 */
package cn.sylarel.xinangou.app.store.model;

import java.io.Serializable;

/**
 * A product category handed to the product form.
 */
public class ProdType implements Serializable {
    private String id;
    private String name;

    public ProdType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
