/*
 * Shows a pop-up picture dialog that opens a link when the picture is tapped. It is built either
 * from an advert entity, which supplies the link and the picture and lets view and click tracking
 * be reported under id 1005, or from a plain link and picture URL, which reports no tracking.
 * initViews inflates the layout, sizes the picture to the screen and loads it with cropping and
 * rounded corners. onClick routes the link on an image tap and dismisses the dialog on either tap.
 */
package cn.sylarel.xinangou.app.main.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class DailyDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mImageView;
    private ImageView mIvClose;

    private String mUrl;
    private AdvResponse.AdvItemEntity mEntity;

    public DailyDialog(Context context, AdvResponse.AdvItemEntity entity) {
        super(context);
        mEntity = entity;
        // The entity must not be null here, since its link and picture are read directly.
        mUrl = entity.getUrl();
        initViews(context, entity.getPic());

    }

    public DailyDialog(Context context, String url, String picUrl) {
        super(context);
        mUrl = url;
        initViews(context, picUrl);
    }

    private void initViews(final Context context, final String picUrl) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_daily, null);
        mDialog.setContentView(layoutView);
        mDialog.setCancelable(true);
        mImageView = layoutView.findViewById(R.id.iv_image);
        mIvClose = layoutView.findViewById(R.id.iv_close);
        int width = ScreenUtils.getScreenWidth(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        // Integer arithmetic: a 1080 px wide screen gives a width of 864 px and a height of 864 *
        // 4 / 3 = 1152 px, a 3:4 portrait box.
        lp.width = width * 4 / 5;
        lp.height = lp.width * 4 / 3;
        mImageView.setLayoutParams(lp);
        // The load is posted so it runs after the current pass on the UI thread, not inside the
        // constructor.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                int radius = (int) ScreenUtils.dpToPx(8f);
                // CenterCrop runs before RoundedCorners, so the 8 dp corners are cut from the
                // already cropped picture.
                MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
                Glide.with(context).load(picUrl).apply(new RequestOptions().transform(multiTransformation)).into(mImageView);
            }
        });
        mImageView.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // the url-only constructor has no advert entity to track
        if (mEntity != null) {
            // The view is reported once, when the dialog is constructed, not each time it is
            // shown.
            AdvManager.getInstance().uploadTrackView(String.valueOf(1005), mEntity.getId());
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_image) {
            // With an empty link, a tap on the picture only closes the dialog, with no event,
            // routing or click tracking.
            if (!TextUtils.isEmpty(mUrl)) {
                AnalyticsManager.onEvent(view.getContext(), "b_popups");
                Routers.open(mUrl, mContext);
                if (mEntity != null) {
                    AdvManager.getInstance().uploadTrackInfo(String.valueOf(1005), mEntity.getId());
                }
            }
            dismiss();
        } else if (viewId == R.id.iv_close) {
            dismiss();
        }
    }

}
