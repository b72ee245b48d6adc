package cn.sylarel.xinangou.app.opportunity.widgets.dialog;

import android.content.Context;

/**
 * A plain title-less dialog (the app's main BaseDialog); subclasses set its content.
 */
public class BaseDialog extends cn.sylarel.xinangou.app.main.dialog.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
