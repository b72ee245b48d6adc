/*
 * Tests the market service module's screens, each reached by its route: the market service home,
 * the fraud case list and the speech translation screen. open routes from the application, checks
 * which activity was started and builds it from that intent. screen lays the window out before
 * reading its texts so list rows have sizes, and dialogSays waits for an alert with the given
 * message and then dismisses it, so a later wait sees only newer dialogs. tap clears ClickUtil's
 * last-click time so taps in quick succession are not dropped.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.main.activity.WebActivity;
import cn.sylarel.xinangou.app.marketservice.MainActivity;
import cn.sylarel.xinangou.app.marketservice.R;
import cn.sylarel.xinangou.app.marketservice.activity.FraudCaseListActivity;
import cn.sylarel.xinangou.app.marketservice.activity.SpeechActivity;
import cn.sylarel.xinangou.lib.base.utils.ClickUtil;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import stubserver.State;

public class MarketServiceTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(String route, Class<T> type) {
        // Routing from the application puts the started intent on the application's shadow list,
        // which is where the next line reads it.
        Routers.open(route, RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String screen(Activity a) {
        layout(a.getWindow().getDecorView());
        return texts(a.getWindow().getDecorView());
    }

    private static void dialogSays(String text) {
        idleUntil("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A tap a second after the last one (the screen drops faster taps). */
    private static void tap(Activity a, String text) throws Exception {
        // sLastClickTime is a private static field, so it is reached by reflection and set with a
        // null target; 0 makes any tap look long after the last one.
        Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        clickText(a, text);
    }

    @Test
    public void theMarketServiceScreenListsTransfersAndNoticesAndOpensAServiceByItsRule() throws Exception {
        State.Transfer t = new State.Transfer();
        t.title = "一楼A区12号摊位转让";
        t.pic = "files/stall.png";
        t.price = "¥3000/月";
        state.transfers.add(t);
        State.Message notice = new State.Message();
        notice.id = "1";
        notice.type = 1;
        notice.title = "市场春节休市通知";
        state.messages.add(notice);
        MainActivity market = open("sylarel://marketservice", MainActivity.class);
        // The transfer row's texts join title, price and the "see all transfers" link with "|".
        idleUntil("the transfers and notices", () -> screen(market).contains("市场春节休市通知") && screen(market).contains("一楼A区12号摊位转让|¥3000/月|查看全部转让信息"));

        // Each service has its own rule. Logged out, a tap gives a toast and opens login; logged
        // in without a shop, a prompt to complete the shop; with a shop but no market
        // certification, a refusal for repairs; and parking opens its page without certification.
        tap(market, "维修");
        assertEquals("还没有登录，请先登录哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        tap(market, "电话");
        dialogSays("完善商铺信息，手机轻松办服务！");
        shop(state, u, "阿明百货");
        tap(market, "维修");
        dialogSays("您未通过市场认证，无法使用该功能哦~");
        tap(market, "停车");
        // startedLast waits until WebActivity is the latest activity started, since the parking
        // page opens after a server answer.
        idleUntil("the parking page", () -> startedLast(market, WebActivity.class.getName()));
        Intent page = shadowOf(market).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The parking page is served by the stub server on port 18733 and opens without a title
        // bar.
        assertEquals("http://127.0.0.1:18733/h5/carpark.html", page.getStringExtra("url"));
        assertFalse(page.getBooleanExtra("show_title", true));
    }

    @Test
    public void theFraudCasesLoadPageByPage() {
        // Twelve cases, two more than the first page of 10.
        for (int i = 1; i <= 12; i++) {
            State.FraudCase c = new State.FraudCase();
            c.title = "案例" + i;
            c.time = "2024-01-" + (10 + i);
            c.url = "http://127.0.0.1:18733/h5/case.html?id=" + i;
            state.fraudCases.add(c);
        }
        FraudCaseListActivity cases = open("sylarel://case", FraudCaseListActivity.class);
        RecyclerView list = ((PullToRefreshRecyclerView) cases.findViewById(R.id.pull_to_refresh)).getRefreshView();
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        View pull = cases.findViewById(R.id.pull_to_refresh);
        layout(cases.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP on the laid-out pull view makes the list load the next page, which
        // holds the last two cases.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertTrue(screen(cases).contains("案例12|2024-01-22"));
        // Row 11 is the twelfth case, so its url ends in id=12.
        ChatTest.tap(list, 11);
        assertEquals("http://127.0.0.1:18733/h5/case.html?id=12", shadowOf(cases).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theTranslationScreenShowsWhatTheRecogniserHeardAndTranslatesText() {
        SpeechActivity speech = open("sylarel://translate", SpeechActivity.class);
        // No speech is heard here, so the screen shows its "didn't speak" prompt instead of a
        // result.
        clickText(speech, "点击说话");
        assertTrue(screen(speech).contains("您好像没有说话哦"));
        // Translating empty source text only shows a toast.
        clickText(speech, "翻译");
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());

        EditText source = speech.findViewById(R.id.et_speech_source);
        source.setText("你好，多少钱");
        clickText(speech, "翻译");
        TextView result = speech.findViewById(R.id.tv_speech_result);
        idleUntil("the English", () -> "hello，how much".equals(result.getText().toString()));
        // Clicking the direction label switches it from Chinese to English around to English to
        // Chinese, so the next translation comes back in Chinese.
        clickText(speech, "中文 → 英文");
        source.setText("Hello how much");
        clickText(speech, "翻译");
        idleUntil("the Chinese", () -> result.getText().toString().equals("你好多少钱"));
    }
}
