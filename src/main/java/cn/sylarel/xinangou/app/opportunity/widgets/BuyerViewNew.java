/*
 * Shows a buyer's head picture, cropped to a circle, beside the nickname in one vertically centred
 * row; both child views are built in code and filled by setBuyerInfo.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import com.bumptech.glide.request.RequestOptions;

/**
 * The buyer's round head picture and nickname.
 */
public class BuyerViewNew extends LinearLayout {
    private final ImageView mIvHead;
    private final TextView mTvName;

    public BuyerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The head picture is 40dp square, and the name's start padding is a quarter of that,
        // 10dp.
        int size = (int) ScreenUtils.dpToPx(40);
        mIvHead = new ImageView(context);
        addView(mIvHead, new LayoutParams(size, size));
        mTvName = new TextView(context);
        mTvName.setPadding(size / 4, 0, 0, 0);
        addView(mTvName);
    }

    public void setBuyerInfo(OpportunityDetail.Buyer buyer) {
        // A null buyer changes nothing, so the row keeps whatever it showed before.
        if (buyer == null) {
            return;
        }
        mTvName.setText(buyer.getNickname());
        // The image loaded through ImageHelper is rounded by circleCropTransform before it goes
        // into the head view.
        ImageHelper.loadImage(getContext(), buyer.getHeadIcon())
                .apply(RequestOptions.circleCropTransform())
                .into(mIvHead);
    }
}
