/*
 * Covers work that starts outside a screen: a push payload handed to PushIntentService, and the
 * version check that MainActivity runs on start. The first test replays the notification's tap
 * intent through LaunchActivity into MainActivity and on to WebActivity. The second compares a
 * server reporting no newer release with one reporting version code 2.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.main.activity.WebActivity;
import cn.sylarel.xinangou.app.main.service.PushIntentService;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;

public class BackgroundTest extends AppTestBase {

    @Test
    public void aPushedMessageNotifiesAndItsTapOpensTheAppAtItsPage() {
        // Without this flag the launch would take the first-run route, not MainActivity.
        pastFirstRun();
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"title\":\"新订单\",\"body\":\"小红下了一笔订单\",\"url\":\"http://127.0.0.1:18733/h5/order.html?id=5\",\"extra\":{\"type\":\"1\"}}";
        // The payload goes in as UTF-8 bytes under the push SDK's extras and is delivered once by
        // a single startCommand.
        Robolectric.buildService(PushIntentService.class, new Intent(app, PushIntentService.class)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "t1").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m1")
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PushIntentServiceId-1", n.getChannelId());
        // The intent saved in the notification's PendingIntent is what a tap would send, so
        // building LaunchActivity from it stands for the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        MainActivity main = next(launch, MainActivity.class);
        // The url from the payload travels through both screens and reaches WebActivity as its
        // "url" extra.
        Intent page = started(main, WebActivity.class);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18733/h5/order.html?id=5", page.getStringExtra("url"));
    }

    @Test
    public void theVersionCheckOffersOnlyANewerRelease() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Another screen may start here, so only an UpdateActivity start counts as an offer.
        assertTrue("up to date: nothing offered", started == null || !started.getComponent().getClassName().equals(UpdateChecker.UpdateActivity.class.getName()));

        // Raising the server's latest code to 2 must bring an offer, so the app's own version code
        // is below 2.
        state.latestVersionCode = 2;
        state.latestVersionName = "2.0";
        state.latestVersionDesc = "新增语音翻译";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the app clock past delayed start-up work before waiting for the server's answer.
        advance(20);
        idleUntil("the offer", () -> startedLast(app, UpdateChecker.UpdateActivity.class.getName()));
        // Building UpdateActivity from the captured intent shows an AlertDialog whose title
        // carries the version name and whose message carries the description.
        Robolectric.buildActivity(UpdateChecker.UpdateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
        assertEquals("新增语音翻译", shadowOf(offer).getMessage().toString());
    }
}
