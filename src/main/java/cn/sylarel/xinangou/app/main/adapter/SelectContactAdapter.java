/*
 * Adapts a list of SelectContact rows to three row layouts: a section title, a selectable contact
 * with avatar and nickname, and a hint shown when a section is empty. getItemViewType maps each
 * row's string item type "1", "2" or "3" to view types 0, 1 or 2, and convert fills the views of
 * that same row type. The title and hint texts are both chosen by the row's title key, and the
 * title also takes the row's day count.
 */
package cn.sylarel.xinangou.app.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.model.SelectContact;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

public class SelectContactAdapter extends QuickRecyclerAdapter<SelectContact> {

    public SelectContactAdapter(Context mContext) {
        // The layout order lines up with the view types 0, 1 and 2 that getItemViewType returns
        // for item types "1", "2" and "3".
        super(mContext, new int[]{R.layout.item_contact_title,
                R.layout.item_contact, R.layout.item_contact_empty});
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectContact item, int position) {
        // Switching on a String throws NullPointerException if the row's item type is null.
        switch (mData.get(position).getItemType()) {
            case "1":
                holder.setText(R.id.tv_title, getTitle(item.getTitle(), item.getDay()));
                break;
            case "2":
                ImageView iv_state = holder.getView(R.id.iv_state);
                // Set on every bind, so a reused row never shows the previous contact's selected
                // state.
                iv_state.setSelected(item.isSelect());
                holder.setText(R.id.tv_name, item.getNick());
                ImageHelper.loadImage(mContext, item.getIcon(), holder.getView(R.id.civ_image));
                break;
            case "3":
                holder.setText(R.id.tv_hint, getEmptyText(item.getTitle()));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (mData.get(position).getItemType()) {
            case "1":
                viewType = 0;
                break;
            case "2":
                viewType = 1;
                break;
            case "3":
                viewType = 2;
                break;
            default:
                // Item types other than "1" to "3" fall back to the superclass's view type.
                viewType = super.getItemViewType(position);
                break;
        }
        return viewType;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what the adapter
     * shows.
     */
    public List<SelectContact> getListData() {
        return mData;
    }

    /**
     * 获取标题栏
     *
     * @param type 可选值：粉丝、联系、访客
     * @param day  最近多少天
     */
    private String getTitle(String type, String day) {
        String title = "";
        switch (type) {
            case "联系":
                title = "最近%s天内联系过的";
                break;
            case "粉丝":
                title = "最近%s天内关注我商铺的人";
                break;
            case "访客":
                title = "最近%s天内访问过我商铺的人";
                break;
            default:
                break;
        }
        // For type "联系" and day "7" this gives "最近7天内联系过的"; an unknown type leaves the pattern
        // empty and returns "".
        return String.format(title, day);
    }

    private String getEmptyText(String type) {
        // An unknown type returns an empty hint.
        String text = "";
        switch (type) {
            case "联系":
                text = "您最近没有联系过任何人哦~";
                break;
            case "粉丝":
                text = "最近都没有人关注您的商铺哦~";
                break;
            case "访客":
                text = "最近都没有人访问过您的商铺呢~";
                break;
            default:
                break;
        }
        return text;
    }
}
