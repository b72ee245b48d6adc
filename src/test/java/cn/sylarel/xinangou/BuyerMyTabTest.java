/*
 * Covers the buyer's "mine" tab and the settings screen. The first test opens the tab logged out,
 * then fills State with a user, an order, a purchase request, a followed shop and two kept
 * products, and logs in. It then checks the profile, the counts, the identity dialog and the
 * settings link, and reattaches MyFragment to see the same data on a fresh view. The second test
 * clears the cache and logs out. It checks that no session is left in State and that a new
 * settings screen hides logout and sends feedback to login.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.purchaser.MainActivity;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.MySettingActivity;
import cn.sylarel.xinangou.app.purchaser.fragment.MyFragment;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import stubserver.State;

public class BuyerMyTabTest extends AppTestBase {

    /**
     * Lays out the whole window before reading its texts, so views that have just changed are
     * measured. The asserted strings show the texts joined in view order, each followed by "|".
     */
    private static String shown(MainActivity home) {
        layout(home.getWindow().getDecorView());
        return texts(home.getWindow().getDecorView());
    }

    @Test
    public void theTabShowsTheBuyerWithTheOrdersToPay() {
        MainActivity home = BuyerHomeTest.buyerHome("mine");
        // Logged out, the profile prompts the user to log in, and tapping the to-pay order entry
        // starts LoginActivity instead of opening orders.
        idleUntil("the logged-out tab", () -> shown(home).contains("点击登录|完善个人资料，让供应商更信任你～|"));
        assertTrue(shown(home).contains("我的积分| 未登录 >|"));
        click(home, R.id.fl_order_zhifu);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        State.User u = user(state, "13900000001", "secret1", "采购员");
        // With accountType "2", authStatus "101" and score 66, the identity row reads as under
        // review and the points line reads 积分 66.
        u.accountType = "2";
        u.score = 66;
        u.authStatus = "101";
        State.Order order = new State.Order();
        order.id = state.newId();
        order.buyerId = u.id;
        state.orders.add(order);
        State.Opportunity request = new State.Opportunity();
        request.buyerId = u.id;
        state.opportunities.add(request);
        State.Visit follow = new State.Visit();
        follow.userId = u.id;
        follow.shopId = shop(state, user(state, "13900000002", "secret2", "阿明"), "阿明百货").id;
        state.follows.add(follow);
        // The counts asserted below come from this seed: one order, one purchase request and one
        // followed shop each give 1, and the two kept product ids "7" and "8" give 2.
        state.keptProducts.put(u.id, new java.util.HashSet<>(java.util.List.of("7", "8")));
        login(u);
        idleUntil("the buyer", () -> shown(home).contains("采购员|资料完善度 33 % ,立即完善资料|")
                && shown(home).contains("身份认证|身份认证审核中|") && shown(home).contains("积分 66 >|"));
        // After reattach, the wait checks the tab's new view, so data left drawn on the old view
        // cannot satisfy it.
        reattach(home, MyFragment.class);
        idleUntil("the buyer on the tab's new view", () -> shown(home).contains("采购员|资料完善度 33 % ,立即完善资料|"));
        TextView toPay = home.findViewById(R.id.tv_order_zhifu);
        assertEquals(View.VISIBLE, toPay.getVisibility());
        assertEquals("1", toPay.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_my_purchasenum)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_my_shopnum)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_my_goodsnum)).getText().toString());
        // While authentication is under review, tapping the identity row opens a dialog with a
        // waiting message rather than moving on.
        click(home, R.id.rl_my_identity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("身份认证即将审核通过，请耐心等待~", message.getText().toString());
        click(home, R.id.iv_my_setting);
        next(home, MySettingActivity.class);
    }

    @Test
    public void theSettingsClearTheCacheAndLogOut() {
        login(user(state, "13900000001", "secret1", "采购员"));
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals("版本：1.0", ((TextView) setting.findViewById(R.id.tv_my_version)).getText().toString());
        click(setting, R.id.rl_setting_clear_cache);
        // The cache label is read only after advance(2100), when it shows 0KB.
        advance(2100);
        assertEquals("0KB", ((TextView) setting.findViewById(R.id.tv_setting_cache)).getText().toString());

        click(setting, R.id.btn_logout);
        idleUntil("logged out", setting::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        // Logging out must end the session in State as well as in the local AccountManager.
        assertTrue(state.sessions.isEmpty());

        MySettingActivity loggedOut = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Once logged out, the logout button is INVISIBLE, so it keeps its place in the layout,
        // and feedback sends the user to LoginActivity.
        assertEquals(View.INVISIBLE, loggedOut.findViewById(R.id.btn_logout).getVisibility());
        click(loggedOut, R.id.rl_my_feedback);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
