/*
 * Configures the IM session screens once, from the static init(): three product attachment types
 * are each tied to their own message view holder, and one-to-one chats get a customization whose
 * action list holds only the take-product action.
 */
package cn.sylarel.xinangou.app.main.nim;

import cn.sylarel.xinangou.lib.base.nim.ProductAttachment;
import cn.sylarel.xinangou.lib.base.nim.ReceiveProductAttachment;
import cn.sylarel.xinangou.lib.base.nim.SendProductAttachment;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;

import java.util.ArrayList;

/**
 * The app's parts of the IM session screens: the product message holders and the product action
 * of the one-to-one chat.
 */
public class SessionHelper {
    public static void init() {
        // Each attachment class maps to a separate holder class, so plain, received and sent
        // product messages render through different holders.
        NimUIKit.registerMsgItemViewHolder(ProductAttachment.class, MsgViewHolderProduct.class);
        NimUIKit.registerMsgItemViewHolder(ReceiveProductAttachment.class, MsgViewHolderReceiveProduct.class);
        NimUIKit.registerMsgItemViewHolder(SendProductAttachment.class, MsgViewHolderSendProduct.class);
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<BaseAction>();
        customization.actions.add(new TakeProductAction());
        NimUIKit.setCommonP2PSessionCustomization(customization);
    }
}
