/*
 * Callback for the category drop-down: a pick with its position, list and state, and every close.
 */
package cn.sylarel.xinangou.app.store.widgets;

import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;

import java.util.List;

public interface OnMenuClick {
    void onPopupMenuClick(int position, List<CategorySelectResponse.Cates> data, int status);

    void onPopupMenuDismiss();
}
