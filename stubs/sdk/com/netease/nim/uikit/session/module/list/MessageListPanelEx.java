// Stand-in for the NetEase NIM UIKit's message list of one chat: shows the session's kept
// messages, adds the ones sent here (onMsgSend) and the ones received while it is open.
package com.netease.nim.uikit.session.module.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.LocalStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

public class MessageListPanelEx {
    private final String account;
    private final SessionTypeEnum sessionType;
    private final MsgAdapter adapter = new MsgAdapter();

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (m.getSessionType() == sessionType && m.getSessionId().equals(account)) {
                    add(m);
                }
            }
        }
    };

    /** anchor: a message of the session to scroll to, or null for the latest. */
    public MessageListPanelEx(RecyclerView list, String account, SessionTypeEnum sessionType, IMMessage anchor) {
        this.account = account;
        this.sessionType = sessionType;
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        List<IMMessage> history = LocalStore.messages(account, sessionType);
        adapter.getData().addAll(history);
        adapter.updateShowTimeItem(history, true, false);
        adapter.notifyDataSetChanged();
        int position = adapter.getBottomDataPosition();
        for (int i = 0; anchor != null && i < history.size(); i++) {
            if (history.get(i).getUuid().equals(anchor.getUuid())) {
                position = i;
            }
        }
        adapter.scrollToPosition(position);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
    }

    /** A message sent from this screen: shown at the bottom. */
    public void onMsgSend(IMMessage message) {
        add(message);
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
    }

    private void add(IMMessage m) {
        adapter.updateShowTimeItem(Collections.singletonList(m), false, false);
        adapter.appendData(m);
        adapter.scrollToPosition(adapter.getBottomDataPosition());
    }
}
