/*
 * A dialog whose content is a single fixed image from resources; no buttons or click listeners are
 * set here.
 */
package cn.sylarel.xinangou.app.purchaser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.main.dialog.BaseDialog;
import cn.sylarel.xinangou.app.purchaser.R;

/**
 * Says the identity is now the buyer's.
 */
public class IdentityDialog extends BaseDialog {

    public IdentityDialog(Context context) {
        super(context);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_identity, null);
        mDialog.setContentView(layoutView);
        ((ImageView) layoutView.findViewById(R.id.iv_image)).setImageResource(R.drawable.pic_change_caigoushang);
    }
}
