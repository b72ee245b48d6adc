/*
 * Cycles through the notice titles. setData loads them and shows the first without animation.
 * startScroll schedules a runnable that moves to the next title every 3000 ms and reposts itself
 * until stopScroll removes it. The index it advances is what getCurrentItem returns, so callers
 * act on the title currently on screen.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.model.response.NoticeItemBean;
import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the notices' titles one after another (every 3 s while scrolling); hidden with none.
 */
public class CustomTextSwitcher extends TextSwitcher {
    private final List<NoticeItemBean> mItems = new ArrayList<>();
    private int mIndex;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the text stays put, but the runnable still reposts. The modulo
            // wraps, so index 2 of 3 items goes back to 0.
            if (mItems.size() > 1) {
                mIndex = (mIndex + 1) % mItems.size();
                setText(mItems.get(mIndex).getTitle());
            }
            postDelayed(this, 3000);
        }
    };

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
    }

    public void setData(NoticeListResponse data) {
        mItems.clear();
        if (data != null && data.getList() != null) {
            mItems.addAll(data.getList());
        }
        // setData neither stops nor restarts the timer; the next tick counts on from the first
        // item.
        mIndex = 0;
        setVisibility(mItems.isEmpty() ? GONE : VISIBLE);
        if (!mItems.isEmpty()) {
            setCurrentText(mItems.get(0).getTitle());
        }
    }

    public NoticeItemBean getCurrentItem() {
        // Items must have been loaded first; with none, get throws.
        return mItems.get(mIndex);
    }

    public void startScroll() {
        // Removing any pending run first keeps repeated calls from stacking timers.
        stopScroll();
        postDelayed(mNext, 3000);
    }

    public void stopScroll() {
        removeCallbacks(mNext);
    }
}
