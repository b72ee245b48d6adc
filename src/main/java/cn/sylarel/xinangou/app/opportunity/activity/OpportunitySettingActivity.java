/*
 * Loads the seller's category settings, shows one CheckBox per category and saves the names that
 * are ticked. doAction asks the presenter for the settings, and showSetting rebuilds the checkbox
 * list from them. The save button collects the labels of the checked boxes and passes them to
 * saveSetting. saveSuccess then toasts and finishes.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.CategorySetting;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller ticks the categories whose purchase requests the "系统推荐" tab brings.
 */
public class OpportunitySettingActivity extends BaseActivity<OpportunitySettingPresenter> implements OpportunitySettingContract.View {
    private LinearLayout mLlCategories;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OpportunitySettingActivity.class));
    }

    @Override
    protected OpportunitySettingPresenter initPresenter() {
        return new OpportunitySettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_setting;
    }

    @Override
    protected void assignViews() {
        // This container must hold only CheckBox children, because the save handler casts every
        // child to CheckBox.
        mLlCategories = findViewById(R.id.ll_setting_categories);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Box text is the category name, so names are what gets saved, in layout order.
                // Example: boxes A checked, B unchecked and C checked give [A, C]. With nothing
                // ticked, an empty list is sent.
                List<String> checked = new ArrayList<>();
                for (int i = 0; i < mLlCategories.getChildCount(); i++) {
                    CheckBox box = (CheckBox) mLlCategories.getChildAt(i);
                    if (box.isChecked()) {
                        checked.add(box.getText().toString());
                    }
                }
                mPresenter.saveSetting(checked);
            }
        });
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
        mPresenter.getSetting();
    }

    @Override
    public void showSetting(List<CategorySetting> categories) {
        // Old boxes are removed first so that a second load does not duplicate the rows.
        mLlCategories.removeAllViews();
        for (CategorySetting category : categories) {
            CheckBox box = new CheckBox(this);
            box.setText(category.getName());
            // The server's checked flag sets the starting state, so a save without changes sends
            // back the same selection.
            box.setChecked(category.isChecked());
            mLlCategories.addView(box);
        }
    }

    @Override
    public void saveSuccess() {
        ToastUtils.showShortToast(mContext, "保存成功");
        finish();
    }
}
