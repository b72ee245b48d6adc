/*
 * Lists product categories for a settings screen, where each category's getType() selects its row
 * layout. TYPE_HEADER gets a plain clickable header row; any other value gets a row with detail,
 * edit, share, move-up and move-down controls. Every tap is reported through OnTypeClickListener
 * as one of the EVENT_TYPE_* codes, together with the category and its adapter position. The list
 * passed to the constructor is kept and changed in place by replaceAll, removeItem, sortUp and
 * sortDown, so the caller and the adapter share one list instance. Positions are captured when a
 * row is bound, so each of these methods notifies every row whose index moved.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ProductType;

import java.util.List;

public class TypeSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_LIST = 1;
    /**
     * These codes are passed as eventType: NO_TYPE for header taps, and the others for the
     * matching control in a category row.
     */
    public final static int EVENT_TYPE_NO_TYPE = 0;
    public final static int EVENT_TYPE_DETAIL = 1;
    public final static int EVENT_TYPE_EDIT = 2;
    public final static int EVENT_TYPE_SHARE = 3;
    public final static int EVENT_TYPE_SORT_UP = 4;
    public final static int EVENT_TYPE_SORT_DOWN = 5;
    private Context mContext;
    private List<ProductType> mProductTypeList;
    private OnTypeClickListener mOnTypeClickListener;

    public interface OnTypeClickListener {
        void onClickEvent(View v, int eventType, ProductType productType, int position);
    }

    public TypeSettingAdapter(Context context, List<ProductType> list) {
        mContext = context;
        mProductTypeList = list;
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        mOnTypeClickListener = onTypeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEADER, not only TYPE_LIST, gets the full category row.
        return viewType == TYPE_HEADER ? new HeaderHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_type_setting_no_type, parent, false)) :
                new TypeHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_type_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position indexes the list directly with no offset, because the header is itself an
        // element of the list.
        final ProductType productType = mProductTypeList.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).mTvName.setText(productType.getName());
            ((HeaderHolder) holder).mTvNum.setText(mContext.getString(R.string.type_product_num, productType.getProds()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTypeClickListener != null) {
                        mOnTypeClickListener.onClickEvent(holder.itemView, EVENT_TYPE_NO_TYPE, productType, position);
                    }
                }
            });
        } else if (holder instanceof TypeHolder) {
            ((TypeHolder) holder).mTvName.setText(productType.getName());
            ((TypeHolder) holder).mTvNum.setText(mContext.getString(R.string.type_product_num, productType.getProds()));
            // Controls get listeners only if one is already set, because OnEventClickListener
            // calls mOnTypeClickListener without a null check. Rows bound before
            // setOnTypeClickListener stay unclickable until they are bound again.
            if (mOnTypeClickListener != null) {
                ((TypeHolder) holder).mLlTop.setOnClickListener(new OnEventClickListener(productType, position));
                ((TypeHolder) holder).mTvEdit.setOnClickListener(new OnEventClickListener(productType, position));
                ((TypeHolder) holder).mTvShare.setOnClickListener(new OnEventClickListener(productType, position));
                ((TypeHolder) holder).mTvSortUp.setOnClickListener(new OnEventClickListener(productType, position));
                ((TypeHolder) holder).mTvSortDown.setOnClickListener(new OnEventClickListener(productType, position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The category's own type value is the view type, and onCreateViewHolder maps every
        // non-header value to TypeHolder.
        return mProductTypeList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but binding and the methods that change the list still need
        // a non-null list.
        return mProductTypeList == null ? 0 : mProductTypeList.size();
    }

    /**
     * A null argument leaves the contents as they are. Otherwise the held list is refilled in
     * place rather than replaced, so it stays shared with the caller.
     */
    public void replaceAll(List<ProductType> list) {
        if (list != null) {
            mProductTypeList.clear();
            mProductTypeList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ProductType getItem(int position) {
        return mProductTypeList.get(position);
    }

    public List<ProductType> getDataList() {
        return mProductTypeList;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvNum;

        public HeaderHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_setting_no_type_title);
            mTvNum = itemView.findViewById(R.id.tv_setting_no_type_num);
        }
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlTop;
        TextView mTvName;
        TextView mTvNum;
        TextView mTvEdit;
        TextView mTvShare;
        TextView mTvSortUp;
        TextView mTvSortDown;


        public TypeHolder(View itemView) {
            super(itemView);
            mLlTop = itemView.findViewById(R.id.ll_type_setting_top);
            mTvName = itemView.findViewById(R.id.tv_setting_name);
            mTvNum = itemView.findViewById(R.id.tv_setting_num);
            mTvEdit = itemView.findViewById(R.id.tv_setting_edit);
            mTvShare = itemView.findViewById(R.id.tv_setting_share);
            mTvSortUp = itemView.findViewById(R.id.tv_setting_sort_up);
            mTvSortDown = itemView.findViewById(R.id.tv_setting_sort_down);
        }
    }

    /**
     * Maps the clicked control's id to an EVENT_TYPE_* code; any id not listed here is ignored.
     */
    class OnEventClickListener implements View.OnClickListener {

        ProductType productType;
        int position;

        public OnEventClickListener(ProductType productType, int position) {
            this.productType = productType;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_type_setting_top) {
                mOnTypeClickListener.onClickEvent(v, EVENT_TYPE_DETAIL, productType, position);
            } else if (id == R.id.tv_setting_edit) {
                mOnTypeClickListener.onClickEvent(v, EVENT_TYPE_EDIT, productType, position);
            } else if (id == R.id.tv_setting_share) {
                mOnTypeClickListener.onClickEvent(v, EVENT_TYPE_SHARE, productType, position);
            } else if (id == R.id.tv_setting_sort_up) {
                mOnTypeClickListener.onClickEvent(v, EVENT_TYPE_SORT_UP, productType, position);
            } else if (id == R.id.tv_setting_sort_down) {
                mOnTypeClickListener.onClickEvent(v, EVENT_TYPE_SORT_DOWN, productType, position);
            }
        }
    }

    /**
     * Rows after the removed one shift up by one, so they are rebound to refresh their captured
     * positions. For example, removing index 2 from 5 items leaves 4, and indices 2 and 3 are
     * rebound.
     */
    public void removeItem(int position) {
        mProductTypeList.remove(position);
        notifyItemRemoved(position);
        if (position != mProductTypeList.size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, mProductTypeList.size() - position);
        }
    }

    public void sortUp(int position) {
        // Index 0 cannot move up, and index 1 is also refused, so no sort ever swaps anything into
        // slot 0. For example, sortUp(3) swaps items 2 and 3 and rebinds both.
        if (position == 0 || position == 1) {
            return;
        }

        ProductType curItem = mProductTypeList.get(position);
        ProductType preItem = mProductTypeList.get(position - 1);

        mProductTypeList.set(position - 1, curItem);
        mProductTypeList.set(position, preItem);
        // Rebinding both swapped rows refreshes their text and the positions their click listeners
        // hold.
        notifyItemChanged(position - 1);
        notifyItemChanged(position);
    }

    public void sortDown(int position) {

        // Index 0 and the last index are refused. With 5 items, sortDown(3) swaps items 3 and 4,
        // while sortDown(4) does nothing.
        if (position == 0 || position == mProductTypeList.size() - 1) {
            return;
        }

        ProductType curItem = mProductTypeList.get(position);
        ProductType nextItem = mProductTypeList.get(position + 1);

        mProductTypeList.set(position, nextItem);
        mProductTypeList.set(position + 1, curItem);
        notifyItemChanged(position);
        notifyItemChanged(position + 1);
    }
}
