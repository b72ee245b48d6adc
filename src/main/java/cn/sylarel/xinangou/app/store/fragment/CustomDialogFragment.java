/*
 * Builds a two-button alert from a title and message stored in the arguments and, on the positive
 * button, calls the listener given to setOnConfirmClickListener. The negative button has no
 * handler and only closes the dialog.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A confirm dialog: title, message, 取消 and 确定.
 */
public class CustomDialogFragment extends DialogFragment {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    /**
     * Null means the positive button only closes the dialog.
     */
    private OnConfirmClickListener mListener;

    public static CustomDialogFragment getInstance(String title, String message) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call chains between getInstance and show.
     */
    public CustomDialogFragment setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        // Every instance is added under this one fixed tag.
        show(manager, "CustomDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                }).create();
    }
}
