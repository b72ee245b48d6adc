/*
 * Shows a cancelable dialog whose only content is a fixed bundled picture, set up entirely in the
 * constructor.
 */
package cn.sylarel.xinangou.app.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

public class IdentityDialog extends BaseDialog {
    private ImageView mImageView;
    private AdvResponse.AdvItemEntity mEntity;
    private String mUrl;

    public IdentityDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(final Context context) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_identity, null);
        mDialog.setContentView(layoutView);
        mDialog.setCancelable(true);
        mImageView = layoutView.findViewById(R.id.iv_image);
        // The picture comes from a local drawable, so nothing is loaded over the network.
        mImageView.setImageResource(R.drawable.pic_change_gongyingshang);
    }
}
