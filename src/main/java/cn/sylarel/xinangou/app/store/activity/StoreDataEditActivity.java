/*
 * Shared base for the shop-data edit screens. doAction asks the presenter for the shop detail, and
 * subclasses override showShopDetail to fill their fields. A toolbar menu tap calls the subclass's
 * onSave, which hands a method name and parameters to the presenter's save. saveSuccess then
 * toasts, returns RESULT_OK and closes.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.os.Bundle;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.app.store.presenter.StoreDataEditContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDataEditPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * Base of the shop-data editors: the current data is loaded, the toolbar's 保存 calls onSave, a
 * save closes the screen.
 */
public abstract class StoreDataEditActivity extends BaseActivity<StoreDataEditPresenter> implements StoreDataEditContract.View {

    protected abstract void onSave();

    @Override
    protected StoreDataEditPresenter initPresenter() {
        return new StoreDataEditPresenter();
    }

    @Override
    protected void registerListeners() {
        ((MaterialToolBar) findViewById(R.id.tool_bar)).setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Any menu item index triggers the save; the index is not checked.
                onSave();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getShopDetail();
    }

    /**
     * Empty by default, so a subclass that needs no loaded fields does not have to override it.
     */
    @Override
    public void showShopDetail(ShopDetailInfo info) {
    }

    @Override
    public void saveSuccess() {
        ToastUtils.showShortToast(mContext, "保存成功");
        setResult(RESULT_OK);
        finish();
    }
}
