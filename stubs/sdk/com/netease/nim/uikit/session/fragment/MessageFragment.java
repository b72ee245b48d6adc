// Stand-in for the NetEase NIM UIKit's (customised) chat fragment: the message list, a text input
// with 发送, and the "+" panel of the session's actions. Built in code. The customised module's
// OnInitSuccessLsitener hears when the list is ready.
package com.netease.nim.uikit.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a chat screen in code from its arguments: the account, a serialized customization (or
 * else NimUIKit's common P2P one) whose actions fill the hidden "+" panel, and an anchor message
 * handed to the MessageListPanelEx that owns the list. Each action is given this fragment and its
 * panel index, so a result coming back through onActivityResult reaches it by the index carried in
 * the request code. Text from the send button and messages from actions both go through
 * sendMessage to MsgService and then onto the list panel. That panel exists only between
 * onCreateView and onDestroyView, so sendMessage must be called in that window. While the fragment
 * is resumed, its account is set as the chatting account.
 */
public class MessageFragment extends Fragment {
    public interface OnInitSuccessLsitener {
        void onFinish(MessageListPanelEx messageListPanelEx);
    }

    private String account;
    private final SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private final List<BaseAction> actions = new ArrayList<>();
    private MessageListPanelEx messageListPanel;
    private OnInitSuccessLsitener onInitSuccessLsitener;

    /** Told at once when the list is already ready. */
    public void setOnInitSuccessLsitener(OnInitSuccessLsitener listener) {
        onInitSuccessLsitener = listener;
        if (listener != null && messageListPanel != null) {
            listener.onFinish(messageListPanel);
        }
    }

    public String getAccount() {
        return account;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        account = args.getString("account");
        SessionCustomization customization = (SessionCustomization) args.getSerializable("customization");
        if (customization == null) {
            customization = NimUIKit.getCommonP2PSessionCustomization();
        }
        actions.clear();
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(getContext());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final LinearLayout actionPanel = new LinearLayout(getContext());
        actionPanel.setVisibility(View.GONE);
        if (!actions.isEmpty()) {
            Button more = new Button(getContext());
            more.setText("+");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionPanel.setVisibility(actionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            inputBar.addView(more);
        }
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
                    input.setText("");
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);

        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(this, i);
            Button b = new Button(getContext());
            b.setText(action.getTitleId());
            b.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionPanel.addView(b);
        }
        root.addView(actionPanel);

        messageListPanel = new MessageListPanelEx(list, account, sessionType, (IMMessage) args.getSerializable("anchor"));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (onInitSuccessLsitener != null) {
            onInitSuccessLsitener.onFinish(messageListPanel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(null, null);
    }

    @Override
    public void onDestroyView() {
        messageListPanel.onDestroy();
        messageListPanel = null;
        super.onDestroyView();
    }

    /** Sends (locally: see MsgService) and shows the message. */
    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messageListPanel.onMsgSend(message);
    }

    /** Results of activities an action started with a code from makeRequestCode. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = BaseAction.actionIndex(requestCode);
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
