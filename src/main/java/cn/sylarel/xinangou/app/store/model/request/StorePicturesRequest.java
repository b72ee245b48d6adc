/*
 * Holds a shop's picture set as six write-only strings: its own id, the shop's id, center, left,
 * right and others, each stored unchecked and null until set.
 */
package cn.sylarel.xinangou.app.store.model.request;

public class StorePicturesRequest {
    private String id;
    private String shopId;
    private String center;
    private String left;
    private String right;
    private String others;

    public void setId(String id) {
        this.id = id;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
