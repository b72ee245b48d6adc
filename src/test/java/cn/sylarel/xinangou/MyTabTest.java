/*
 * Checks the home's my tab for a logged-in, certified user with a score: it shows name, score,
 * certification and the service entries, shows them again after reattach rebuilds the fragment's
 * view, and its rows open the setting and account screens.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.activity.AccountActivity;
import cn.sylarel.xinangou.app.account.activity.MySettingActivity;
import cn.sylarel.xinangou.app.account.fragment.MyAccountFragment;
import cn.sylarel.xinangou.app.main.MainActivity;
import stubserver.State;

public class MyTabTest extends AppTestBase {

    @Test
    public void theTabShowsTheUsersFiguresAndOpensItsEntries() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        u.score = 88;
        // authStatus "2" is what the tab shows as certified.
        u.authStatus = "2";
        login(u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.sylarel.xinangou.app.main.R.id.navigation_account).performClick();
        idleUntil("the figures and services", () -> {
            layout(main.getWindow().getDecorView());
            String texts = texts(main.getWindow().getDecorView());
            return texts.contains("阿明|积分 88|") && texts.contains("已认证") && texts.contains("停车缴费|维修报修|摊位转让|");
        });
        // The second wait drops the certification text and checks that the rebuilt view fills in
        // the user and the services again.
        reattach(main, MyAccountFragment.class);
        idleUntil("the user and the services on the tab's new view", () -> {
            layout(main.getWindow().getDecorView());
            String texts = texts(main.getWindow().getDecorView());
            return texts.contains("阿明|积分 88|") && texts.contains("停车缴费|维修报修|摊位转让|");
        });

        clickText(main, "停车缴费");
        // Tapping the parking entry makes the server record a "carpark" mark for this user.
        idleUntil("the mark flushed", () -> u.flushed.contains("carpark"));
        click(main, R.id.rl_my_setting);
        assertEquals(MySettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.rl_my_account_info);
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
