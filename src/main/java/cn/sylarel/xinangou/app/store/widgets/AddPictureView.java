/*
 * A frame that holds a full-size, centre-cropped image and a delete button pinned to the top-end
 * corner. setImageUrl is the one place where the slot changes state. A null or empty url shows the
 * add drawable and hides the delete button; any other url loads the picture and shows the button.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.event.DeletePictureEvent;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * One picture slot: shows its picture, or the add sign when empty; the corner button empties it
 * and posts DeletePictureEvent.
 */
public class AddPictureView extends FrameLayout {
    private final ImageView mImage;
    private final ImageView mDelete;
    /**
     * Null or empty means the slot is empty; getImageUrl returns this value unchanged.
     */
    private String mImageUrl;

    public AddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDelete = new ImageView(context);
        mDelete.setImageResource(R.drawable.ic_picture_delete);
        mDelete.setContentDescription("删除");
        addView(mDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is cleared before the event is posted, so a subscriber that reads
                // getImageUrl already sees it empty. The event carries no data, so it does not say
                // which slot was cleared.
                setImageUrl(null);
                EventBus.getDefault().post(new DeletePictureEvent());
            }
        });
        // Puts every new view in the empty state, with the delete button hidden.
        setImageUrl(null);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
        if (TextUtils.isEmpty(url)) {
            mImage.setImageResource(R.drawable.ic_picture_add);
            mDelete.setVisibility(GONE);
        } else {
            ImageHelper.loadImage(getContext(), url, mImage);
            mDelete.setVisibility(VISIBLE);
        }
    }
}
