/*
 * Shows a prompt whose button sends the user either to login or to StoreDataStartActivity to set
 * up a shop. checkShopExist runs after that screen returns RESULT_OK and whenever AccountManager
 * reports an account status change. It reads ShopManager's shop id: with an id the prompt closes,
 * and without one the setup screen opens again. The activity registers as an AccountManager
 * observer in registerListeners and unregisters in onDestroy.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.MakeShopContract;
import cn.sylarel.xinangou.app.store.presenter.MakeShopPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @description 日铺提示页面
 */
public class MakeShopTipActivity extends BaseActivity<MakeShopPresenter> implements MakeShopContract.View, Observer {

    /**
     * Request code for the setup screen; only results under this code trigger the shop check.
     */
    private static final int REQUEST_CODE_MAKE_SHOP = 1000;
    private ImageButton mIbMakeShop;

    public static void start(Context context) {
        Intent starter = new Intent(context, MakeShopTipActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected MakeShopPresenter initPresenter() {
        return new MakeShopPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_make_new;
    }

    @Override
    protected void assignViews() {
        mIbMakeShop = findViewById(R.id.ib_shop_make);

    }

    @Override
    protected void registerListeners() {
        // Paired with removeObserver in onDestroy, so update stops once the screen is gone.
        AccountManager.getInstance().addObserver(this);

        mIbMakeShop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Assumes the button's parent is a FrameLayout; otherwise this cast fails.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIbMakeShop.getLayoutParams();
                // Width is 77% of the screen and height is 16.55% of that width. On a 1080 px
                // screen, 831.6 truncates to 831, and 831 × 0.1655 = 137.5 truncates to 137.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.77f);
                layoutParams.height = (int) (layoutParams.width * 0.1655f);
                layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(40);
                mIbMakeShop.setLayoutParams(layoutParams);

                // Removed after the first pass so that setLayoutParams does not rerun this sizing
                // on every layout; before Jelly Bean only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mIbMakeShop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mIbMakeShop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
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

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AccountManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    //去创建日铺
    public void gotoStartMakeShop(View v) {
        // Logged-out users go to the login route instead; after login, update runs the shop check.
        if (!AccountManager.getInstance().isLogin()) {
            Toast.makeText(this, "还没有登录，请先登录哦~", Toast.LENGTH_SHORT).show();
            Routers.open("sylarel://userLogin", this);
        } else {
            startActivityForResult(new Intent(this, StoreDataStartActivity.class), REQUEST_CODE_MAKE_SHOP);
        }

    }

    //去创建日铺之后的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MAKE_SHOP) {//需要去确认是不是真的创建了日铺
            if (resultCode == RESULT_OK) {
                // Other result codes leave the prompt open.
                checkShopExist();
            }
        }

    }

    private void checkShopExist() {
        // Does nothing when logged out.
        if (AccountManager.getInstance().isLogin()) {//要去判断一下是否有日铺id
            if (TextUtils.isEmpty(ShopManager.getInstance().getShopId())) {//没有日铺id 判断异常
                // Reopens setup under the same request code, so this repeats until a shop id
                // exists or setup returns something other than RESULT_OK.
                startActivityForResult(new Intent(this, StoreDataStartActivity.class), REQUEST_CODE_MAKE_SHOP);
            } else {
                finish();
            }
        }
    }

    @Override
    public void showCompany(List<String> companies) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Other observables are ignored; a login that finds an existing shop closes this prompt.
        if (o instanceof AccountManager.AccountStatusObservable) {//登录状态发生变化 去判断是否有日铺
            checkShopExist();
        }
    }
}
