/*
 * A Toolbar that inflates the menu named by its custom menu attribute and reports menu clicks by
 * the item's position in the menu rather than by id. Its default navigation action finds the
 * Activity by unwrapping the view's context and finishes it. Calling setNavigationOnClickListener
 * replaces that action.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import cn.sylarel.xinangou.R;

/**
 * Toolbar whose menu comes from the layout (app:menu="@menu/..."); menu clicks are reported by
 * index. The navigation button finishes the host Activity unless another listener is set.
 */
public class MaterialToolBar extends Toolbar {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }

    public MaterialToolBar(Context context) {
        this(context, null);
    }

    public MaterialToolBar(Context context, AttributeSet attrs) {
        // Passing toolbarStyle as the default attribute keeps the theme's toolbar styling when the
        // view is built from XML.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public MaterialToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialToolBar);
        int menuRes = a.getResourceId(R.styleable.MaterialToolBar_menu, 0);
        // The TypedArray is recycled as soon as the id has been read.
        a.recycle();
        // 0 means the attribute was absent, so no menu is inflated.
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // A view's context may be a wrapper around the Activity, so base contexts are followed
        // until an Activity turns up. Reaching a context that is not a wrapper gives null, and the
        // tap then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Wraps the index listener in Toolbar's own item listener. Each click scans the menu to turn
     * the clicked item into its index.
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for (int i = 0; i < getMenu().size(); i++) {
                    // Identity comparison over top-level items only, so an item in a submenu finds
                    // no match and the click is reported as unhandled.
                    if (getMenu().getItem(i) == item) {
                        listener.onMenuItemClick(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public MenuItem getMenu(int index) {
        // The index is the top-level menu position, the same one passed to the index listener.
        return getMenu().getItem(index);
    }

    /** Adds a view (e.g. an ImageButton with Toolbar.LayoutParams) to the toolbar. */
    public void addMenu(View view) {
        addView(view);
    }
}
