/*
 * Receives the three picked levels, top level first, once a category in the last column is picked.
 */
package cn.sylarel.xinangou.app.store.uitls;

import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;

public interface OnCategorySelectedListener {
    void onCategorySelected(GetSysLabelResponse category1, GetSysLabelResponse category2, GetSysLabelResponse category3);
}
