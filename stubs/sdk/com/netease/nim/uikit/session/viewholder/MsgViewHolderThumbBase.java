// Stand-in for the NetEase NIM UIKit's base of picture rows; only its thumbnail size is used.
package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** Longest edge of a picture in a row, in px: half the screen's shorter side. */
    public static int getImageMaxEdge() {
        android.util.DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / 2;
    }
}
