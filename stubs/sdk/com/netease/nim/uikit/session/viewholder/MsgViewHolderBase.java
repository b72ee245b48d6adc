// Stand-in for the NetEase NIM UIKit's message row: time label, avatars, a bubble
// (contentContainer) holding the subclass's content layout, send progress and failure mark. The
// row is built in code; the subclass inflates its content and binds it to the message.
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Builds a row in code once per holder through createView, which makes the bubble and then calls
 * the subclass's inflateContentView, and refills it for each message through bind, which sets
 * message before any hook that reads it and calls bindContentView last. Unlike the UIKit class,
 * only a plain click on the bubble is handled: the bubble takes no long click and the failure mark
 * has no click handler.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row. */
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected ProgressBar progressBar;
    protected View alertButton;

    private TextView timeView;
    private LinearLayout row;
    private View avatarLeft;
    private View avatarRight;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Layout put into the bubble; 0 when inflateContentView adds the views itself. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** Drawn centred, on neither side. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected int leftBackground() {
        return android.R.color.white;
    }

    protected int rightBackground() {
        return android.R.color.holo_green_light;
    }

    protected void setLayoutParams(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, height);
            }
            lp.width = width;
            lp.height = height;
            v.setLayoutParams(lp);
        }
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** Builds the row (called once per list row by the adapter). */
    public final View createView(ViewGroup parent) {
        context = parent.getContext();
        int pad = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(Color.GRAY);
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        avatarLeft = avatar();
        avatarRight = avatar();
        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        ImageView alert = new ImageView(context);
        alert.setImageResource(android.R.drawable.stat_notify_error);
        alertButton = alert;
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrap.gravity = Gravity.CENTER_VERTICAL;
        row.addView(avatarLeft);
        row.addView(progressBar, new LinearLayout.LayoutParams(wrap));
        row.addView(alertButton, new LinearLayout.LayoutParams(wrap));
        row.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(avatarRight);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view = root;

        int res = getContentResId();
        if (res != 0) {
            LayoutInflater.from(context).inflate(res, contentContainer, true);
        }
        inflateContentView();
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        return root;
    }

    /** Shows the message in the row. */
    public final void bind(IMMessage m) {
        message = m;
        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();
        boolean head = isShowHeadImage() && !middle;
        row.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        avatarLeft.setVisibility(head && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(head && !received ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(!received && m.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(!received && m.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        if (getMsgAdapter().needShowTime(m)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateFormat.format("MM-dd HH:mm", m.getTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        if (isShowBubble()) {
            contentContainer.setBackgroundResource(received ? leftBackground() : rightBackground());
        } else {
            contentContainer.setBackground(null);
        }
        bindContentView();
    }

    private View avatar() {
        CircleImageView v = new CircleImageView(context);
        v.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.LTGRAY));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
        lp.setMargins(dp(4), 0, dp(4), 0);
        v.setLayoutParams(lp);
        return v;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
