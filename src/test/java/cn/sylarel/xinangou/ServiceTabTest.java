/*
 * Checks the main screen's service tab against the stub server's State. The test seeds one notice
 * and one fraud case, opens MainActivity, switches to the tab and waits until a module, the notice
 * and the case are all on screen. It then taps modules in a fixed order and checks where each one
 * leads. 语音翻译 opens directly, and 物业服务 sends a logged-out user to login. After login, the dialog
 * changes as the test adds a shop and then sets the user's authStatus. Each change to State is
 * made before the tap that should see it.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.marketservice.activity.SpeechActivity;
import stubserver.State;

public class ServiceTabTest extends AppTestBase {

    /**
     * Polls until a latest dialog exists and its android.R.id.message text begins with start, so
     * only the opening words of a longer message need to match.
     */
    private static void dialogSays(String start) {
        idleUntil("a dialog saying " + start, () -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith(start));
    }

    @Test
    public void theTabShowsItsModulesNoticesAndCasesAndEachModuleOpensByItsRule() {
        State.Message notice = new State.Message();
        notice.id = "1";
        notice.type = 1;
        notice.title = "市场春节休市通知";
        state.messages.add(notice);
        State.FraudCase fraud = new State.FraudCase();
        fraud.title = "冒充客服退款骗局";
        fraud.time = "2024-01-02";
        state.fraudCases.add(fraud);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.sylarel.xinangou.app.main.R.id.navigation_service).performClick();
        // Lays the decor view out on each poll before reading its texts, so rows filled in since
        // the last pass are measured too.
        idleUntil("the tab's sections", () -> {
            layout(main.getWindow().getDecorView());
            String texts = texts(main.getWindow().getDecorView());
            // The case is matched as "title|date", that is "冒充客服退款骗局|2024-01-02", because texts
            // joins neighbouring view texts with "|".
            return texts.contains("维修报修") && texts.contains("市场春节休市通知") && texts.contains("冒充客服退款骗局|2024-01-02");
        });

        clickText(main, "语音翻译");
        idleUntil("the translation screen", () -> startedLast(main, SpeechActivity.class.getName()));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next startedLast
        // wait sees only the later start.
        assertEquals(SpeechActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickText(main, "物业服务");
        idleUntil("the login screen", () -> startedLast(main, LoginActivity.class.getName()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        // Logged in but without a shop, the same module now shows a dialog instead of the login
        // screen.
        clickText(main, "物业服务");
        dialogSays("完善商铺信息，手机轻松办服务！");
        shop(state, u, "阿明百货");
        clickText(main, "维修报修");
        dialogSays("您未通过");
        // Raising authStatus to "2" moves 水电缴费 past the 您未通过 check on to the next one.
        u.authStatus = "2";
        clickText(main, "水电缴费");
        dialogSays("您还需要进行实际经营人认证");
    }
}
