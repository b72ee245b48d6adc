package cn.sylarel.xinangou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.login.LoginCallback;
import stubserver.State;
import stubserver.StubServer;

/**
 * Runs each test against the server stand-in (fresh state) with the app's managers rebuilt for the
 * test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected State state;

    @Before
    public void startServer() throws Exception {
        for (String name : new String[]{"AccountManager", "ShopManager", "MessageManager", "AdvManager", "SplashManager", "CrashManager"}) {
            resetStatic(Class.forName("cn.sylarel.xinangou.lib.base.manager." + name), "sInstance");
        }
        resetStatic(EventBus.class, "defaultInstance");
        state = StubServer.start().state;
    }

    private static void resetStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs what background threads posted to the main looper until done (10 s at most). */
    protected static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** About a second of the app's and the server's time, for checking that nothing comes. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            advance(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app's clock run on (delayed work such as the home screen's start-up checks). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static State.User user(State state, String phone, String password, String nickname) {
        State.User u = new State.User();
        u.id = state.newId();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        state.users.put(phone, u);
        return u;
    }

    protected static State.Shop shop(State state, State.User owner, String name) {
        State.Shop s = new State.Shop();
        s.id = state.newId();
        s.ownerId = owner.id;
        s.name = name;
        state.shops.put(s.id, s);
        owner.shopId = s.id;
        return s;
    }

    /** The identity was chosen before (no guide). */
    protected static void pastFirstRun() {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FLAG_FIRST_3.0", false);
    }

    /** Logs in through the app's account manager, as the login screen does. */
    protected static void login(State.User u) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", u.phone);
        params.put("password", u.password);
        final boolean[] done = new boolean[1];
        AccountManager.getInstance().login("mtop.user.login", params, new LoginCallback() {
            @Override
            public void loginStart() {
            }

            @Override
            public void loginSuccess() {
                done[0] = true;
            }

            @Override
            public void loginFailed() {
                throw new AssertionError("login failed");
            }
        });
        idleUntil("login", () -> done[0]);
    }

    /**
     * Waits until the newest started screen is of class expected (screens started before stay on Robolectric's
     * list, so "any started screen" may be an earlier one) and takes it off the list; null if none came.
     */
    protected static Intent started(Activity from, Class<?> expected) {
        try {
            idleUntil(expected.getSimpleName(), () -> startedLast(from, expected.getName()));
        } catch (AssertionError timedOut) {
            // the assertions of the caller tell what came instead
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Whether the newest started screen (not yet taken) is of the class named. */
    protected static boolean startedLast(Context from, String className) {
        Intent next = ((ShadowContextWrapper) Shadow.extract(from)).peekNextStartedActivity();
        return next != null && next.getComponent() != null && className.equals(next.getComponent().getClassName());
    }

    /** Starts the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = started(from, expected);
        assertTrue("no activity started by " + from, intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown TextViews under root, in order, joined by "|". */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lays a view out on a 1080 x 4000 screen, so lists bind their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Clicks the row or cell showing text (the closest ancestor that listens for clicks). */
    protected static void clickText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        layout(root);
        View view = find(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Detaches the activity's fragment of the given type and attaches it again: its view is made anew. */
    protected static void reattach(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                activity.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
