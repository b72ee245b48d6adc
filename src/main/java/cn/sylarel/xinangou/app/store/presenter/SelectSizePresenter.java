/*
 * Presenter for size selection that adds nothing to the base presenter.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;

public class SelectSizePresenter extends BasePresenter<SelectSizeContract.View> implements SelectSizeContract.Presenter {
}
