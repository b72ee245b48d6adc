/*
 * Binds each store-home widget entry into an item_storehome_module row. The description text and
 * icon are always set, the badge image only when the entry has a badge URL, and the count label
 * only when the number is positive. The base QuickRecyclerAdapter supplies mContext and calls
 * convert once for each bound row.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.ShopBaseInfo;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class StoreItemAdapter extends QuickRecyclerAdapter<ShopBaseInfo.WidgetItemEntity> {

    public StoreItemAdapter(Context context) {
        super(context, R.layout.item_storehome_module);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ShopBaseInfo.WidgetItemEntity item, final int position) {
        // Marks the holder as not recyclable, so RecyclerView keeps these views instead of reusing
        // them for another position.
        holder.setIsRecyclable(false);
        TextView textView = holder.getView(android.R.id.text1);
        ImageView icon = holder.getView(android.R.id.icon);
        textView.setText(item.getDesc());
        ImageHelper.loadImage(mContext, item.getIcon(), icon);
        final ImageView ivTag = holder.getView(R.id.iv_module_tag);
        // Both branches set visibility explicitly, so the badge state always matches the current
        // item.
        if (!TextUtils.isEmpty(item.getBadgeIcon())) {
            ivTag.setAdjustViewBounds(true);
            ivTag.setVisibility(View.VISIBLE);

            // Decodes the badge as a bitmap in ARGB_8888, which keeps its alpha channel.
            Glide.with(mContext).asBitmap().load(item.getBadgeIcon()).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(0))
                    .into(ivTag);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        TextView tvNum = holder.getView(R.id.tv_module_num);
        if (item.getNum() > 0) {
            tvNum.setVisibility(View.VISIBLE);
            // Appending "" turns the int into a String. Passing the bare int would make setText
            // treat it as a string resource id. For example, a count of 3 is shown as "3".
            tvNum.setText(item.getNum() + "");
        } else {
            tvNum.setVisibility(View.GONE);
        }
    }
}
