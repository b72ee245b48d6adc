/*
 * Reuses BillTipsDialog with its own listener type and fragment tag. getInstance copies the
 * arguments a BillTipsDialog would get for the same info, and setOnBillExpiredEventListener
 * forwards the parent's order, close and invite callbacks one to one.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.support.v4.app.FragmentManager;

import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;

/**
 * The order dialog shown when 开单宝 has expired and the user asks for the data tab.
 */
public class BillExpiredDialog extends BillTipsDialog {

    public interface OnBillExpiredEventListener {
        void onOrder();

        void onInvite();

        void onClose();
    }

    public static BillExpiredDialog getInstance(BillTipsInfo info) {
        BillExpiredDialog dialog = new BillExpiredDialog();
        // A throwaway BillTipsDialog builds the argument bundle, so both dialogs read the info the
        // same way.
        dialog.setArguments(BillTipsDialog.getInstance(info).getArguments());
        return dialog;
    }

    /**
     * The listener must not be null, since each forwarded callback calls it directly; returning
     * this lets the call chain into show.
     */
    public BillExpiredDialog setOnBillExpiredEventListener(final OnBillExpiredEventListener listener) {
        setOnBillOrderEventListener(new OnBillOrderEventListener() {
            @Override
            public void onOrder() {
                listener.onOrder();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onInvite() {
                listener.onInvite();
            }
        });
        return this;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Shown under its own tag, by which the fragment manager finds this dialog.
        show(fragmentManager, "billExpiredDialog");
    }
}
