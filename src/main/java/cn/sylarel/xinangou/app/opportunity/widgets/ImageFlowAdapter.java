/*
 * Adapter over a request's pictures that makes one square ImageView per picture; ImageFlowLayout
 * calls getCount and getView to fill its row.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.Collections;
import java.util.List;

/**
 * The request's pictures as square thumbnails.
 */
public class ImageFlowAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<OpportunityDetail.Pic> mPics;

    public ImageFlowAdapter(Context context, List<OpportunityDetail.Pic> pics) {
        mContext = context;
        // A null list becomes an empty one, so getCount gives 0 and ImageFlowLayout hides itself.
        mPics = pics == null ? Collections.<OpportunityDetail.Pic>emptyList() : pics;
    }

    @Override
    public int getCount() {
        return mPics.size();
    }

    @Override
    public OpportunityDetail.Pic getItem(int position) {
        return mPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each thumbnail is 80dp square with 8dp (a tenth) of padding at the right and bottom,
        // which spaces the thumbnails apart.
        int size = (int) ScreenUtils.dpToPx(80);
        // ImageFlowLayout passes no convertView, so a new view is built on each call.
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        view.setPadding(0, 0, size / 10, size / 10);
        ImageHelper.loadImage(mContext, getItem(position).getP(), 0).into(view);
        return view;
    }
}
