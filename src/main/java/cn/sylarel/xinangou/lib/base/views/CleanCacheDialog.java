/*
 * Shows a dialog that the user cannot dismiss, with one line of text the caller can change at any
 * time. setMessage stores the text and, while the view exists, writes it straight into the
 * TextView. onCreateView copies the stored text in when the view is built, so a message set before
 * show() still appears. onDestroyView drops the TextView reference, so later setMessage calls only
 * store the text.
 */
package cn.sylarel.xinangou.lib.base.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylarel.xinangou.R;

/** A small progress dialog whose message can change while it shows (cache cleaning). */
public class CleanCacheDialog extends DialogFragment {

    /**
     * Last message given, kept so that a view created later can show it.
     */
    private String mMessage;
    /**
     * Null before onCreateView and after onDestroyView, which is why setMessage checks it.
     */
    private TextView mTvMessage;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CleanCacheDialog() {
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    public void show(FragmentManager manager) {
        // Every instance is added under this same fixed tag.
        show(manager, "CleanCacheDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clean_cache, container, false);
        mTvMessage = view.findViewById(R.id.tv_clean_cache_message);
        mTvMessage.setText(mMessage);
        // Back presses and outside taps are ignored, so the caller must dismiss the dialog itself.
        setCancelable(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        mTvMessage = null;
        super.onDestroyView();
    }
}
