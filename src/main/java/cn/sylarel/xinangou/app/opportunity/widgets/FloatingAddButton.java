package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The add button: it makes way while the list scrolls down and comes back when it scrolls up.
 */
public class FloatingAddButton extends FloatingActionButton {

    public FloatingAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    hide();
                } else if (dy < 0) {
                    show();
                }
            }
        });
    }
}
