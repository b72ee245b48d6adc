package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.view.View;

import q.rorbin.badgeview.QBadgeView;

/**
 * A number badge on a view's top end corner; "0" hides it.
 */
public class BadgeView extends QBadgeView {

    public BadgeView(Context context) {
        super(context);
    }

    public void setTargetView(View target) {
        bindTarget(target);
    }

    /** The badge always sits at the top end corner. */
    public void setBadgeGravity(int gravity) {
    }

    public void setBadgeMargin(int dp) {
        setGravityOffset(dp, dp, true);
    }

    public void setText(String count) {
        setBadgeNumber(Integer.parseInt(count));
    }
}
