package cn.sylarel.xinangou.lib.base.nim;

import cn.sylarel.xinangou.lib.base.model.ProductShare;

/**
 * A product card sent in a chat (type 1).
 */
public class ProductAttachment extends JsonAttachment<ProductShare> {

    public ProductAttachment() {
        super(1, ProductShare.class);
    }
}
