package cn.sylarel.xinangou.lib.base.nim;

import cn.sylarel.xinangou.lib.base.model.response.ProductSend;

/**
 * A product card as the other side of the chat receives it (type 3).
 */
public class ReceiveProductAttachment extends JsonAttachment<ProductSend> {

    public ReceiveProductAttachment() {
        super(3, ProductSend.class);
    }
}
