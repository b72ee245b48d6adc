// Stand-in for the NetEase NIM UIKit's text row: shows the message's text (also used for
// attachments no holder was registered for).
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView textView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);
        contentContainer.addView(textView);
    }

    @Override
    protected void bindContentView() {
        textView.setText(message.getContent());
    }
}
