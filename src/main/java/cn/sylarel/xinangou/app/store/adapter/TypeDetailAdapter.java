/*
 * Shows a merchant's products in item_product_search rows and turns button taps into callbacks on
 * an OnProductClickListener. convert fills a row and tags the preview, edit and promote buttons
 * with that row's TypeProduct. The adapter is the click handler for all three buttons and reads
 * the tag back in onClick to pick the callback. A status of 0 changes the row: the promote button
 * is hidden, and the edit button reads "上架" and routes to onUpClick instead of onEdit. The
 * listener is looked up at click time, so it can be set before or after rows are bound.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

public class TypeDetailAdapter extends QuickRecyclerAdapter<TypeProduct> implements View.OnClickListener {
    /**
     * The 3dp corner radius is converted to pixels once and passed to ImageHelper for every
     * product image.
     */
    private int mRadius = (int) ScreenUtils.dpToPx(3);

    public interface OnProductClickListener {
        void onPreview(TypeProduct product);

        void onPromote(TypeProduct product);

        void onEdit(TypeProduct product);

        void onUpClick(TypeProduct product);
    }

    public TypeDetailAdapter(Context context) {
        super(context, R.layout.item_product_search);
    }
    private OnProductClickListener mProductClickListener;

    @Override
    protected void convert(BaseViewHolder holder, final TypeProduct item, int position) {
        ImageView imageView = holder.getView(R.id.iv_product_image);
        ImageHelper.loadImage(mContext, item.getPic().getP(), mRadius).into(imageView);
        if (item.isMain()) {
            holder.setVisible(R.id.iv_product_flag, true);
        } else {
            holder.setVisible(R.id.iv_product_flag, false);
        }
        holder.setText(R.id.tv_product_private, item.getStatusName());

        holder.setText(R.id.tv_product_name, item.getName())
                .setText(R.id.tv_product_type, item.getSourceType())
                .setText(R.id.tv_product_price, item.getPrice());
        // The status-0 check here must match the one in onClick, because the label chosen here
        // tells the user which callback the edit button will fire.
        if (item.getStatus() == 0) {
            holder.setVisible(R.id.btn_product_promote, false);
            holder.setText(R.id.btn_product_edit, "上架");
        } else {
            holder.setVisible(R.id.btn_product_promote, true);
            holder.setText(R.id.btn_product_edit, "编辑");
        }
        // The tag carries the product to the shared onClick, which only has the clicked view to
        // work from.
        holder.setTag(R.id.btn_product_preview, item);
        holder.setTag(R.id.btn_product_edit, item);
        holder.setTag(R.id.btn_product_promote, item);
        holder.setOnClickListener(R.id.btn_product_preview, this);
        holder.setOnClickListener(R.id.btn_product_edit, this);
        holder.setOnClickListener(R.id.btn_product_promote, this);
        // Tapping anywhere else on the row always calls onEdit, even for a status-0 product whose
        // edit button would call onUpClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductClickListener != null) {
                    mProductClickListener.onEdit(item);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // If the view has no product tag, or no listener is set, the tap does nothing.
        TypeProduct product = (TypeProduct) v.getTag();
        if (product != null && mProductClickListener != null) {
            int id = v.getId();
            if (id == R.id.btn_product_preview) {
                mProductClickListener.onPreview(product);
            } else if (id == R.id.btn_product_edit) {
                if (product.getStatus() == 0) {
                    mProductClickListener.onUpClick(product);
                } else {
                    mProductClickListener.onEdit(product);
                }
            } else if (id == R.id.btn_product_promote) {
                mProductClickListener.onPromote(product);
            }
        }

    }

    /**
     * Returns the base adapter's mData field itself; no copy is made here.
     */
    public List<TypeProduct> getDataList() {
        return mData;
    }

    public void setProductClickListener(OnProductClickListener productClickListener) {
        this.mProductClickListener = productClickListener;
    }

}
