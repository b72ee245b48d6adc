/*
 * Two-pane category browser driven by SearchCategoryPresenter. doAction requests the category list
 * with getCategory(2); showCategory fills the left list and selects a first row. select() clears
 * the right pane and then asks either for the hot and recommended categories, when the row has no
 * id, or for that id's sub-categories and advert. The answers arrive in showCategoryChildren,
 * showHotCategory and showAdvInfo, which build the right pane from addText rows; tapping a row
 * that has an id opens SearchResultActivity. Row positions in the left list index into
 * mCategories.
 */
package cn.sylarel.xinangou.app.purchaser.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.SearchActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SearchResultActivity;
import cn.sylarel.xinangou.app.purchaser.model.response.CategoryGroup;
import cn.sylarel.xinangou.app.purchaser.model.response.HotCategoryResponse;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchCategoryContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SearchCategoryPresenter;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.Category;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import java.util.ArrayList;
import java.util.List;

/**
 * Category search: the top categories on the left ("热门推荐" first), the chosen one's sub-categories
 * (or the hot and recommended ones) on the right; a tap on one searches its products.
 */
public class SearchFragment extends BaseFragment<SearchCategoryPresenter> implements SearchCategoryContract.View {

    /**
     * When true, the first selection is the row whose category matches mCategoryId instead of row
     * 0.
     */
    private boolean mCategoryMode;
    private String mCategoryId;
    private ListView mLvCategory;
    private LinearLayout mLlChildren;
    private ImageView mIvAdv;
    /**
     * Never null after showCategory, which replaces a null answer with an empty list.
     */
    private List<Category> mCategories = new ArrayList<>();

    /**
     * categoryMode opens on the top category categoryId.
     */
    public static SearchFragment newInstance(boolean categoryMode, String categoryId) {
        Bundle args = new Bundle();
        args.putBoolean("categoryMode", categoryMode);
        args.putString("categoryId", categoryId);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchCategoryPresenter initPresenter() {
        return new SearchCategoryPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_category;
    }

    @Override
    protected void assignViews(View root) {
        mLvCategory = root.findViewById(R.id.lv_category);
        mLlChildren = root.findViewById(R.id.ll_category_children);
        mIvAdv = root.findViewById(R.id.iv_category_adv);
        root.findViewById(R.id.tv_category_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    protected void registerListeners() {
        mLvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the same path as the first selection, so the right pane is cleared
                // and requested again.
                select(position);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // getString returns null when no categoryId was passed.
        mCategoryMode = bundle.getBoolean("categoryMode");
        mCategoryId = bundle.getString("categoryId");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getCategory(2);
    }

    @Override
    public void showCategory(List<Category> categories) {
        // A null or empty answer leaves the list empty and selects nothing.
        mCategories = categories == null ? new ArrayList<Category>() : categories;
        List<String> names = new ArrayList<>();
        for (Category category : mCategories) {
            names.add(category.getN());
        }
        mLvCategory.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, names));
        if (!mCategories.isEmpty()) {
            // With categoryMode false this selects row 0, the "热门推荐" entry; otherwise findIndex's
            // result is used directly as the row position.
            select(mCategoryMode ? mPresenter.findIndex(mCategories, mCategoryId) : 0);
        }
    }

    private void select(int position) {
        // The activated list item layout shows the checked row as highlighted.
        mLvCategory.setItemChecked(position, true);
        mLlChildren.removeAllViews();
        // The advert stays hidden until showAdvInfo finds items, so the previous category's advert
        // does not linger.
        mIvAdv.setVisibility(View.GONE);
        // getV is the id as text; a value such as "12" is parsed to 12 for both requests.
        String id = mCategories.get(position).getV();
        // the first entry is the local "热门推荐", which has no id
        if (TextUtils.isEmpty(id)) {
            mPresenter.getHotAndRecommend();
        } else {
            mPresenter.getCategoryWithChild(Integer.parseInt(id));
            // Two separate requests whose answers can arrive in either order; one fills the
            // children pane and the other the advert.
            mPresenter.getAdvInfo(Integer.parseInt(id));
        }
    }

    @Override
    public void showCategoryChildren(List<CategoryGroup> groups) {
        // Every answer rebuilds the right pane from scratch, so only the latest answer stays on
        // screen.
        mLlChildren.removeAllViews();
        for (CategoryGroup group : groups) {
            addText(group.getN(), group.getV(), true);
            for (Category child : group.getChildren()) {
                addText(child.getN(), child.getV(), false);
            }
        }
    }

    @Override
    public void showHotCategory(HotCategoryResponse response) {
        mLlChildren.removeAllViews();
        // Section titles get a null id, so they are bold and do not respond to taps.
        addText("热门类目", null, true);
        for (Category category : response.getHot()) {
            addText(category.getN(), category.getV(), false);
        }
        addText("为你推荐", null, true);
        for (Category category : response.getRecommend()) {
            addText(category.getN(), category.getV(), false);
        }
    }

    /** A title or a category; a category (or a titled one with an id) searches its products. */
    private void addText(final String name, final String id, boolean title) {
        TextView text = new TextView(mContext);
        text.setText(name);
        text.setPadding(24, 20, 24, 20);
        // Titles only change in weight; padding is in pixels, as setPadding takes.
        if (title) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (id != null) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultActivity.start(mContext, null, id, name, false);
                }
            });
        }
        mLlChildren.addView(text);
    }

    @Override
    public void showAdvInfo(final AdvResponse response) {
        // A null or empty list leaves the advert hidden, as select() set it.
        if (response.getItems() == null || response.getItems().isEmpty()) {
            return;
        }
        mIvAdv.setVisibility(View.VISIBLE);
        // Only the first item is shown, and its URL is the one opened on tap.
        ImageHelper.loadImage(mContext, response.getItems().get(0).getPic(), mIvAdv);
        mIvAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response captured for this bind supplies the URL, so each new answer
                // replaces the listener along with the image.
                Routers.open(response.getItems().get(0).getUrl(), mContext);
            }
        });
    }
}
