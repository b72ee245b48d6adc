// Stand-in for the NetEase NIM UIKit's chat action (a button of the "+" panel). The chat screen
// hands it its fragment and its place in the panel; results come back through onActivityResult
// when the request code was made by makeRequestCode.
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient MessageFragment container;
    private transient int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(MessageFragment container, int index) {
        this.container = container;
        this.index = index;
    }

    public Activity getActivity() {
        return container.getActivity();
    }

    public String getAccount() {
        return container.getAccount();
    }

    public SessionTypeEnum getSessionType() {
        return container.getSessionType();
    }

    public void sendMessage(IMMessage message) {
        container.sendMessage(message);
    }

    /** Codes 0..255 only; the action's place in the panel rides above them. */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("request code must be 0..255");
        }
        return ((index + 1) << 8) + requestCode;
    }

    /** The action a code from makeRequestCode belongs to (its place in the panel), or -1. */
    public static int actionIndex(int requestCode) {
        return (requestCode >> 8) - 1;
    }
}
