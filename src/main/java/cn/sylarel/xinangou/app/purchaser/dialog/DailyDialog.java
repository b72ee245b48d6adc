/*
 * Shows one advert image in a dialog and reports the view to AdvManager under area "2005" as soon
 * as it is built. A tap on the image whose URL is not empty logs "c_popups", opens the URL through
 * Routers and reports the click. Any tap, on the image or on the close icon, dismisses the dialog.
 */
package cn.sylarel.xinangou.app.purchaser.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.main.dialog.BaseDialog;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

/**
 * The buyer home's popup advert (area 2005): a tap opens its URL.
 */
public class DailyDialog extends BaseDialog implements View.OnClickListener {

    private final AdvResponse.AdvItemEntity mEntity;

    public DailyDialog(Context context, AdvResponse.AdvItemEntity entity) {
        super(context);
        mEntity = entity;
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_daily, null);
        mDialog.setContentView(layoutView);
        ImageView image = layoutView.findViewById(R.id.iv_image);
        ImageHelper.loadImage(context, entity.getPic(), image);
        image.setOnClickListener(this);
        layoutView.findViewById(R.id.iv_close).setOnClickListener(this);
        // The view is reported when the dialog is constructed, not when it is shown.
        AdvManager.getInstance().uploadTrackView("2005", entity.getId());
    }

    @Override
    public void onClick(View view) {
        // An image tap with an empty URL falls through and just closes the dialog, like the close
        // icon.
        if (view.getId() == R.id.iv_image && !TextUtils.isEmpty(mEntity.getUrl())) {
            AnalyticsManager.onEvent(mContext, "c_popups");
            Routers.open(mEntity.getUrl(), mContext);
            AdvManager.getInstance().uploadTrackInfo("2005", mEntity.getId());
        }
        dismiss();
    }
}
