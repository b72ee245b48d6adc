// Stand-in for BottomNavigationViewEx: the design library's BottomNavigationView with the
// extra setters the app calls, each mapped onto what the design view offers.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The design view has no switch for its animations; what moves (item and label shifting) is turned off by the two calls below. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        return this;
    }

    /** false: every item keeps its label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** false: the selected item does not move sideways. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** Icon size in dp (the design view's icons are square: the width is used). */
    public BottomNavigationViewEx setIconSize(float width, float height) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
        return this;
    }

    /** Label size in sp of the items not selected. */
    public BottomNavigationViewEx setSmallTextSize(float sp) {
        return setLabelSize(android.support.design.R.id.smallLabel, sp);
    }

    /** Label size in sp of the selected item. */
    public BottomNavigationViewEx setLargeTextSize(float sp) {
        return setLabelSize(android.support.design.R.id.largeLabel, sp);
    }

    /** Selects the item at this place, telling the selection listener. */
    public BottomNavigationViewEx setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }

    public BottomNavigationItemView getBottomNavigationItemView(int index) {
        return (BottomNavigationItemView) getMenuView().getChildAt(index);
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    private BottomNavigationViewEx setLabelSize(int labelId, float sp) {
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            TextView label = menuView.getChildAt(i).findViewById(labelId);
            if (label != null) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
        return this;
    }
}
