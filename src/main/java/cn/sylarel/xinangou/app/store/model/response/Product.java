/*
 * Read-only list row; status is an int code and main a flag, and the picture reuses
 * TypeProduct.Pic rather than a type of its own.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * One of the seller's own products in the managed list.
 */
public class Product {
    private String id;
    private String name;
    private String price;
    private int status;
    private boolean main;
    private TypeProduct.Pic pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMain() {
        return main;
    }


    public TypeProduct.Pic getPic() {
        return pic;
    }
}
