/*
 * Walks the category tree one level per tap, starting at level 2 with no parent. doAction asks the
 * presenter for the first level. Each reply arrives in getSuccess, which either finishes with the
 * last tapped category or redraws the list with the new level's rows. A tap records the category
 * as the pick, moves one level down and asks for its sub-categories with its value as the parent.
 * An empty reply after a tap means the tapped category has no children, so it is returned with
 * RESULT_OK.
 */
package cn.sylarel.xinangou.app.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.promotion.R;
import cn.sylarel.xinangou.app.promotion.model.request.CategoryRequest;
import cn.sylarel.xinangou.app.promotion.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.promotion.presenter.ChooseCategoryContract;
import cn.sylarel.xinangou.app.promotion.presenter.ChooseCategoryPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import java.util.List;

/**
 * Picks a system category level by level; a category without sub-categories is the pick, returned
 * as extras "id" and "name".
 */
public class ChooseCategoryActivity extends BaseActivity<ChooseCategoryPresenter> implements ChooseCategoryContract.View {
    private LinearLayout mLlCategories;
    /**
     * Starts at 2 and grows by one per tap, so after two taps it asks for level 4 with the second
     * tapped category as the parent.
     */
    private int mLevel = 2;
    /**
     * Null until the first tap, so an empty first reply clears the list and shows no rows instead
     * of finishing.
     */
    private CategoryResponse mPicked;

    @Override
    protected ChooseCategoryPresenter initPresenter() {
        return new ChooseCategoryPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_category;
    }

    @Override
    protected void assignViews() {
        mLlCategories = findViewById(R.id.ll_choose_categories);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getSysSubLabels(new CategoryRequest(mLevel, null));
    }

    @Override
    public void getSuccess(List<CategoryResponse> categories) {
        // Finishes only after a tap, since mPicked is then the category whose children were just
        // asked for.
        if (categories.isEmpty() && mPicked != null) {
            setResult(RESULT_OK, new Intent().putExtra("id", mPicked.getV()).putExtra("name", mPicked.getN()));
            finish();
            return;
        }
        // Old rows are cleared so that only the newest level is shown.
        mLlCategories.removeAllViews();
        // 16 dp converted to pixels for the device and used for all four sides.
        int padding = (int) ScreenUtils.dpToPx(16);
        for (final CategoryResponse category : categories) {
            TextView view = new TextView(this);
            view.setText(category.getN());
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the request, so if the reply is empty this is the category
                    // getSuccess returns.
                    mPicked = category;
                    mLevel++;
                    mPresenter.getSysSubLabels(new CategoryRequest(mLevel, category.getV()));
                }
            });
            mLlCategories.addView(view);
        }
    }
}
