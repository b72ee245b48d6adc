// Stand-in for the NetEase NIM UIKit (the app's customised module): where the app registers the
// view holders of its custom messages and the actions of the P2P chat screen.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
    private static SessionCustomization commonP2PSessionCustomization;
    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private NimUIKit() {
    }

    /** The stand-in needs nothing at start-up: holders and customization are registered below. */
    public static void init(Context context) {
    }

    /** Messages whose attachment is of this class are drawn by this holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attachment, viewHolder);
    }

    /** Used by a P2P chat started without a customization of its own. */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    /** The holder registered for the attachment's class or a superclass of it, or null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<?> attachment) {
        for (Class<?> c = attachment; c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
