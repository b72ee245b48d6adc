package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The open-your-shop tip page asks the server nothing.
 */
public class MakeShopPresenter extends BasePresenter<MakeShopContract.View> implements MakeShopContract.Presenter {
}
