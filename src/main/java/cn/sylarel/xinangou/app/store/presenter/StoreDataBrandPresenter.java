package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The main-products editor asks the server nothing: its caller sends the text.
 */
public class StoreDataBrandPresenter extends BasePresenter<StoreDataBrandContract.View> implements StoreDataBrandContract.Presenter {
}
