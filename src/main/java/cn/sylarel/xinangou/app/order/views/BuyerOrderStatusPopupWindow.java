/*
 * Shows a drop-down that lists the pager's page titles as tappable rows, with the current page in
 * its own color, and dims the screen with the given mask view while open. The rows are built once
 * in the constructor from the pager's adapter, so the marked row stays the page that was current
 * at that time. showAtLocation shows the mask and drops the window below the anchor. Any
 * dismissal, whether by a row tap or an outside touch, hides the mask again through the dismiss
 * listener.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The order statuses (the pager's page titles) under the tabs, the current one marked; the mask
 * dims the list while it is open.
 */
public class BuyerOrderStatusPopupWindow extends PopupWindow {

    private OnOrderStatusClickListener mListener;
    private final View mMask;

    public interface OnOrderStatusClickListener {
        void onItemClick(int position);
    }

    public BuyerOrderStatusPopupWindow(Context context, ViewPager pager, View mask) {
        // The content view is a new LinearLayout as wide as the screen and as tall as its rows.
        // The final true makes the window focusable, so back presses and outside taps can close
        // it.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMask = mask;
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(pager.getAdapter().getPageTitle(i));
            // Only the page current at construction is marked; paging later does not recolor the
            // rows.
            item.setTextColor(i == pager.getCurrentItem() ? 0xFFBF352D : 0xFF222222);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the mask is already hidden when the listener
                    // switches the page.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            list.addView(item);
        }
        setOutsideTouchable(true);
        // A background drawable is set so that the outside touches enabled above can dismiss the
        // window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mMask.setVisibility(View.GONE);
            }
        });
    }

    public void setOnStatusClickListener(OnOrderStatusClickListener listener) {
        mListener = listener;
    }

    public void showAtLocation(View anchor) {
        mMask.setVisibility(View.VISIBLE);
        showAsDropDown(anchor);
    }
}
