/*
 * Builds an AlertDialog that lists fixed ignore reasons and passes the text of the picked reason
 * to a listener set by the host. The cancel button does nothing.
 */
package cn.sylarel.xinangou.app.opportunity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks why the seller ignores an opportunity; the picked reason goes to the listener.
 */
public class IgnoreDialogFragment extends DialogFragment {
    private static final String[] REASONS = {"不是我经营的产品", "采购量太少", "价格谈不拢", "其他原因"};
    /**
     * Held only in this field. When the system recreates the fragment it is null until set again,
     * and picks are then dropped.
     */
    private OnIgnoreClickListener mListener;

    public interface OnIgnoreClickListener {
        void onIgnoreClick(String reason);
    }

    public static IgnoreDialogFragment newInstance() {
        return new IgnoreDialogFragment();
    }

    public void setOnIgnoreClickListener(OnIgnoreClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择忽略的原因")
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // which is the tapped row's index into REASONS, so the listener gets
                            // the text. For example, which = 1 gives 采购量太少.
                            mListener.onIgnoreClick(REASONS[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
