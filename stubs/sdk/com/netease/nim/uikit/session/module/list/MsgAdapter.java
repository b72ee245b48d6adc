// Stand-in for the NetEase NIM UIKit's message adapter: one MsgViewHolderBase per list row, the
// holder class chosen by the message's attachment (NimUIKit.registerMsgItemViewHolder); plain and
// unregistered messages show their text.
package com.netease.nim.uikit.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Holder> {
    /** A time label is shown above a message this long after the last labelled one. */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private final Set<String> timedItems = new HashSet<>();
    private IMMessage lastShowTimeItem;

    public static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase item;

        Holder(View view, MsgViewHolderBase item) {
            super(view);
            this.item = item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage m = getItem(position);
        Class<? extends MsgViewHolderBase> type = null;
        if (m.getAttachment() != null) {
            type = NimUIKit.getMsgItemViewHolder(m.getAttachment().getClass());
        }
        if (type == null) {
            type = MsgViewHolderText.class;
        }
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase item;
        try {
            item = holderTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("view holder " + holderTypes.get(viewType) + " needs a public (BaseMultiItemFetchLoadAdapter) constructor", e);
        }
        return new Holder(item.createView(parent), item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.item.bind(getItem(position));
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * Marks which of the items get a time label. fromStart: the items are the whole list, so the
     * marks are worked out again from its start. update: rows already shown are redrawn.
     */
    public void updateShowTimeItem(List<IMMessage> items, boolean fromStart, boolean update) {
        if (fromStart) {
            timedItems.clear();
            lastShowTimeItem = null;
        }
        for (IMMessage m : items) {
            if (lastShowTimeItem == null || m.getTime() - lastShowTimeItem.getTime() >= SHOW_TIME_INTERVAL) {
                timedItems.add(m.getUuid());
                lastShowTimeItem = m;
            }
        }
        if (update) {
            notifyDataSetChanged();
        }
    }
}
