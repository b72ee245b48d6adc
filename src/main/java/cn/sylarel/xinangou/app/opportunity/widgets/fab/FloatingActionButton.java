/*
 * Back-to-top button that follows a RecyclerView's scroll: on every scroll event it shows when the
 * first visible item is past position 3 and hides otherwise.
 */
package cn.sylarel.xinangou.app.opportunity.widgets.fab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The back-to-top button: shown once the list is scrolled past its first screen, hidden at the top.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Example: a first visible item of 4 shows the button and 3 hides it; a layout
                // manager that is not linear always hides it.
                if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() > 3) {
                    show();
                } else {
                    hide();
                }
            }
        });
    }

    public void hide(boolean animate) {
        if (animate) {
            hide();
        } else {
            // Skips the hide animation, for when the button must vanish at once.
            setVisibility(GONE);
        }
    }
}
