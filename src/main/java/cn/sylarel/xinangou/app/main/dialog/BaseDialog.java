/*
 * Each instance wraps one Dialog, and show, dismiss and isShow pass straight through to it.
 */
package cn.sylarel.xinangou.app.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Holds a plain title-less dialog with a see-through window; subclasses set its content.
 */
public class BaseDialog {
    protected Context mContext;
    protected Dialog mDialog;

    public BaseDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // The no-title feature has to be requested before any content is set, so it is requested
        // here, before a subclass can add its view.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }
}
