package cn.sylarel.xinangou.app.account.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.response.Message;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * Messages of one category; unread ones carry a dot. The alternate mode (trade categories) shows
 * the title and time only, the details are behind the message's page.
 */
public class MessageListAdapter extends QuickRecyclerAdapter<Message> {
    private final boolean mAlternate;

    public MessageListAdapter(Context context) {
        this(context, false);
    }

    public MessageListAdapter(Context context, boolean alternate) {
        super(context, R.layout.item_message_list);
        mAlternate = alternate;
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item, int position) {
        holder.setText(R.id.tv_message_title, item.getTitle())
                .setText(R.id.tv_message_time, item.getTime())
                .setText(R.id.tv_message_content, item.getContent())
                .setVisible(R.id.tv_message_content, !mAlternate)
                .setVisible(R.id.tv_message_unread, !item.isRead());
    }
}
