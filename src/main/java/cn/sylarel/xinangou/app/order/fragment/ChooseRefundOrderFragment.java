/*
 * Shows a list dialog of fixed refund reasons. Tapping one passes its text to the listener set
 * with setOnChooseRefundClickListener, and the cancel button only closes the dialog. The listener
 * is held in a plain field, so a dialog the system recreates has none, and a pick made in it is
 * dropped.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks why the buyer wants the money back; the picked reason goes to the listener.
 */
public class ChooseRefundOrderFragment extends DialogFragment {
    private static final String[] REASONS = {"不想要了", "商品与描述不符", "卖家未按约定时间发货", "质量问题", "其他原因"};
    private OnChooseRefundClickListener mListener;

    public interface OnChooseRefundClickListener {
        void onChooseRefundClick(String reason);
    }

    public static ChooseRefundOrderFragment newInstance() {
        return new ChooseRefundOrderFragment();
    }

    public void setOnChooseRefundClickListener(OnChooseRefundClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择退款原因")
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // which is the tapped row's index into the same REASONS array given to
                            // setItems, so the text sent is the text shown.
                            mListener.onChooseRefundClick(REASONS[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
