/*
 * Drives MainActivity, the app's home, under Robolectric against a stub server whose shared state
 * each test seeds before starting the screen. home() builds the activity and moves the clock past
 * its delayed start-up checks, so tests call it after seeding and before looking for dialogs.
 * Dialogs are found through ShadowDialog and told apart by their views: the popup advert has a
 * close button, while the identity dialog has an image and no close button. ownedBy ties a dialog
 * to one home, and visible finds the tab fragment that currently fills the home's frame.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.account.fragment.MessageCategoryFragment;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.activity.DummyActivity;
import cn.sylarel.xinangou.app.marketservice.ServiceFragment;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import stubserver.State;

public class HomeTest extends AppTestBase {

    /**
     * Each call builds a new home taken through create, start and resume, so two calls in one test
     * give two separate activities.
     */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(20);    // the start-up checks run 10 ms after
        return main;
    }

    /**
     * Unwraps ContextWrapper base contexts from the dialog's context until it reaches the activity
     * or a context that wraps nothing. A dialog built on a themed wrapper of the activity still
     * counts as owned, while a chain that ends at the application gives false.
     */
    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /**
     * The home keeps its tabs as fragments in R.id.frame and hides the inactive ones, so the first
     * unhidden fragment there is the current tab; null when none is.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void thePopupAdvertShowsUpToItsDailyNumber() {
        State.Advert advert = new State.Advert();
        advert.id = "9";
        advert.areaId = "1005";
        advert.pic = "http://127.0.0.1/popup.png";
        advert.url = "sylarel://storeSetting";
        advert.num = 1;
        state.adverts.add(advert);
        home();
        idleUntil("the popup advert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The stub server keys recorded views as "area:id", so "1005:9" is this advert's view.
        idleUntil("its view tracked", () -> state.advertViews.containsKey("1005:9"));
        popup.findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());

        // Clears the shown-dialog list so the loop below sees only dialogs from the second home
        // onwards, plus any late arrivals the comment below allows for.
        ShadowDialog.reset();
        MainActivity second = home();
        settle();
        // other dialogs may show, and a late answer to an earlier test's home may show that home's popup
        for (Dialog again : ShadowDialog.getShownDialogs()) {
            // Only a dialog with a close button that belongs to the second home fails the test;
            // other dialogs pass.
            assertFalse("shown once a day", again.findViewById(R.id.iv_close) != null && ownedBy(again, second));
        }
    }

    @Test
    public void theIdentityChangedDialogShowsOnceAndClosesItself() {
        // Marks the identity as changed before the home starts; the home shows the dialog and
        // clears the flag, which the assertion below checks.
        AccountManager.getInstance().saveChange(true);
        home();
        idleUntil("the identity dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_image) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) == null);   // not the popup advert
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AccountManager.getInstance().getChange());
        // 2100 ms moves the clock just past the dialog's self-closing delay of about two seconds.
        advance(2100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theTabsSwitchAndTheMessageTabAsksALoggedOutUserToLogIn() {
        MainActivity main = home();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.findViewById(R.id.navigation_service).performClick();
        assertTrue(visible(main) instanceof ServiceFragment);

        nav.findViewById(R.id.navigation_message).performClick();
        // With nobody logged in, the message tab starts LoginActivity and the selection stays on
        // the service tab chosen before.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.navigation_service, nav.getSelectedItemId());

        // Seeds a user and one message with that user's id, which the category list must show once
        // the user logs in.
        State.User u = user(state, "13900000001", "secret1", "阿明");
        State.Message m = new State.Message();
        m.id = "1";
        m.userId = u.id;
        m.receiverType = 1;
        m.type = 2;
        m.title = "您的商铺已通过审核";
        state.messages.add(m);
        login(u);
        nav.findViewById(R.id.navigation_message).performClick();
        assertTrue(visible(main) instanceof MessageCategoryFragment);
        RecyclerView list = main.findViewById(cn.sylarel.xinangou.app.account.R.id.rv_message_category);
        // Six categories are expected; layout gives the rows sizes so texts can read them. A row's
        // text joins its views with "|": category name, latest title, unread count 1.
        idleUntil("the categories", () -> list.getAdapter().getItemCount() == 6);
        layout(list);
        assertTrue(texts(list), texts(list).contains("系统消息|您的商铺已通过审核|1|"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = home();
        // The first back press only shows the toast and keeps the home open; the second finishes
        // it and starts DummyActivity.
        main.onBackPressed();
        assertEquals("\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u897f\u5357\u8d2d", ShadowToast.getTextOfLatestToast());   // as MainActivity writes it
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(DummyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
