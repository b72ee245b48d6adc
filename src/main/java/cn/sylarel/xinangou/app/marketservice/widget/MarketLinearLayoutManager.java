/*
 * A LinearLayoutManager subclass that adds no behaviour of its own.
 */
package cn.sylarel.xinangou.app.marketservice.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MarketLinearLayoutManager extends LinearLayoutManager {

    public MarketLinearLayoutManager(Context context) {
        super(context);
    }
}
