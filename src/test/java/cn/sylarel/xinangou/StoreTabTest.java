/*
 * Exercises the `店铺设置` entry on the main screen in three states of one user. Logged out, it starts
 * `LoginActivity`. Logged in without a shop, it shows a dialog asking to complete the shop
 * details. Once a shop exists in the stub server's state and `ShopManager` has learnt of it, it
 * opens `StoreSettingActivity`, which shows the shop's name.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.store.activity.StoreSettingActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import stubserver.State;

public class StoreTabTest extends AppTestBase {

    @Test
    public void theServiceGridOpensItsRouteOrAsksToLogInOrToOpenAShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the menu", () -> texts(main.getWindow().getDecorView()).contains("未登录"));
        clickText(main, "店铺设置");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        idleUntil("the header", () -> texts(main.getWindow().getDecorView()).contains("阿明"));
        clickText(main, "店铺设置");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("完善商铺资料后就能管理您的商铺啦～", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the prompt does not stay over the menu for the next click.
        dialog.dismiss();

        shop(state, u, "阿明百货");
        // The shop was only added to the server state, so the app must refresh its shop id and the
        // test waits until `ShopManager` reports the shop before clicking again.
        ShopManager.getInstance().refreshShopId();
        idleUntil("the shop", () -> ShopManager.getInstance().checkShopExists());
        clickText(main, "店铺设置");
        StoreSettingActivity setting = next(main, StoreSettingActivity.class);
        idleUntil("its settings", () -> texts(setting.getWindow().getDecorView()).contains("阿明百货"));
    }
}
