// Stand-in for the NetEase NIM SDK message service. Nothing leaves the device: a sent message is
// kept in the local session (status success when logged in, fail otherwise); saveMessageToLocal
// with notify true is how a message arrives (receive observers, status-bar notification).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

public interface MsgService {
    /** Incoming messages the filter ignores are neither kept nor announced. */
    void registerIMMessageFilter(IMMessageFilter filter);

    void sendMessage(IMMessage message, boolean resend);

    void saveMessageToLocal(IMMessage message, boolean notify);

    /** The session on screen (null for none): its incoming messages raise no notification. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);
}
