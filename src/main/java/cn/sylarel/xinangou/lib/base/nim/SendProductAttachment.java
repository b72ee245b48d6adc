package cn.sylarel.xinangou.lib.base.nim;

import cn.sylarel.xinangou.lib.base.model.response.ProductSend;

/**
 * The card offering to send the product a chat was opened from (type 2); shown on this side only.
 */
public class SendProductAttachment extends JsonAttachment<ProductSend> {

    public SendProductAttachment() {
        super(2, ProductSend.class);
    }
}
