/*
 * Covers where LaunchActivity sends the user and what a launch does along the way. On the first
 * run, marked by the "FLAG_FIRST_3.0" preference that defaults to true, it opens the guide for a
 * result; later launches go straight to MainActivity. Other tests check the module version report,
 * the download of newer bundles through UpgradeService, and a splash advert that one launch caches
 * and the next one shows. Robolectric records started activities and services instead of running
 * them, so the tests build the next screen from the recorded intent and hand results back with
 * receiveResult.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.main.activity.GuideActivity;
import cn.sylarel.xinangou.app.main.service.UpgradeService;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.SplashManager;
import stubserver.State;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideWhoseIdentityChoiceLandsOnThatHome() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launch starts the guide for a result, so the intent comes from the for-result list.
        Intent guideIntent = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ((ViewPager) guide.findViewById(cn.sylarel.xinangou.app.main.R.id.vp_guide)).setCurrentItem(2, false);
        click(guide, cn.sylarel.xinangou.app.main.R.id.btn_supplier);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // Hands the guide's RESULT_OK back to the launch, which then starts the home, applies the
        // supplier choice and clears the first-run flag.
        shadowOf(launch).receiveResult(guideIntent, Activity.RESULT_OK, null);
        next(launch, MainActivity.class);
        assertTrue(launch.isFinishing());
        assertEquals(AccountType.SUPPLIER, AccountManager.getInstance().getCurrentAccountType());
        assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "FLAG_FIRST_3.0", true));

        // a logged-in user who leaves the guide before the server has the choice keeps it
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FLAG_FIRST_3.0", true);
        login(user(state, "13900000001", "secret1", "阿明"));
        ActivityController<GuideActivity> left = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup();
        ((ViewPager) left.get().findViewById(cn.sylarel.xinangou.app.main.R.id.vp_guide)).setCurrentItem(2, false);
        // The click and the destroy both happen before any server answer, so the test checks that
        // the purchasing choice is still saved after the guide is gone.
        synchronized (state) {   // the server answers once this ends
            left.get().findViewById(cn.sylarel.xinangou.app.main.R.id.btn_purchasing).performClick();
            left.pause().stop().destroy();
        }
        idleUntil("the choice kept", () -> !PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "FLAG_FIRST_3.0", true));
        assertEquals(AccountType.PURCHASING, AccountManager.getInstance().getCurrentAccountType());
    }

    @Test
    public void aLaterLaunchGoesStraightToTheHome() {
        // With the first run already past, the launch skips the guide.
        pastFirstRun();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        next(launch, MainActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aLaunchTellsTheModuleVersionsAndFetchesTheNewerOnes() throws Exception {
        pastFirstRun();
        // Three updates are offered: store is newer and its file exists, order is newer but its
        // file is missing, and main is no newer. Only store should be downloaded, and order should
        // be reported as failed.
        state.files.put("store-2.0.bundle", "store code".getBytes(StandardCharsets.UTF_8));
        state.bundleUpdates.add(new String[]{"store", "2.0", "store-2.0.bundle"});
        state.bundleUpdates.add(new String[]{"order", "2.0", "missing.bundle"});
        state.bundleUpdates.add(new String[]{"main", "1.0", "main-1.0.bundle"});   // not newer than the phone's
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launch only starts UpgradeService, so the test creates the service itself and runs
        // one start command with the recorded intent.
        Robolectric.buildIntentService(UpgradeService.class, shadowOf(launch).getNextStartedService()).create().startCommand(0, 1);
        // The "error_update" count in the analytics preferences reaches 1 once the single update
        // report has been sent.
        idleUntil("the update event", () -> launch.getSharedPreferences("analytics", 0).getInt("error_update", 0) == 1);
        File bundles = new File(launch.getFilesDir(), "bundles");
        assertEquals("store code", new String(Files.readAllBytes(new File(bundles, "store-2.0").toPath()), StandardCharsets.UTF_8));
        // Exactly one entry in bundles: order failed and main was skipped.
        assertEquals(1, bundles.list().length);
        String event = ShadowLog.getLogsForTag("Analytics").get(0).msg;
        // The event lists store under success and order under failed; [^{]* allows only one entry
        // after failed.
        assertTrue(event, event.matches("error update: success:\\[\\{\"bundle\":\"store\".*\\]failed:\\[\\{\"bundle\":\"order\"[^{]*\\]"));
        // Eight modules reach the server, and store is still reported as 1.0, the version in use,
        // even though the 2.0 bundle was downloaded.
        idleUntil("the versions told", () -> state.bundleVersions.size() == 8);
        assertEquals("1.0", state.bundleVersions.get("store"));
    }

    @Test
    public void theCachedSplashAdvertShowsAndItsTapOpensTheAdvertFromTheHome() {
        pastFirstRun();
        State.Advert advert = new State.Advert();
        advert.id = "7";
        advert.areaId = "1002";
        advert.pic = "http://127.0.0.1/splash.png";
        advert.url = "sylarel://storeSetting";
        state.adverts.add(advert);
        // the first launch finds nothing cached and fetches the advert for the next one
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idleUntil("the splash advert cached", () -> SplashManager.getInstance().readSplash() != null);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.iv_launch_adv).getVisibility());
        // The skip button starts a countdown at 3, and the launch stays open while the advert
        // shows.
        assertEquals("跳过 3", ((TextView) launch.findViewById(R.id.tv_launch_skip)).getText().toString());
        assertFalse(launch.isFinishing());
        // Tapping the advert starts the home with the advert's url in KEY_SCHEME_URI, and the
        // click is recorded on the server under "1002:7".
        click(launch, R.id.iv_launch_adv);
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("sylarel://storeSetting", home.getStringExtra("KEY_SCHEME_URI"));
        idleUntil("the click tracked", () -> state.advertClicks.containsKey("1002:7"));
    }
}
