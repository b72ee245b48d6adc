package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.sylarel.xinangou.app.opportunity.model.response.Reply;

/**
 * My own quote: price, note and time; hidden when I have not quoted.
 */
public class MyReplyView extends TextView {

    public MyReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReplyInfo(Reply reply) {
        if (reply == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText("我的报价：" + reply.getPrice() + "\n" + reply.getContent() + "\n" + reply.getTime());
    }
}
