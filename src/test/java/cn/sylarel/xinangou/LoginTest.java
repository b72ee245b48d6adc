package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import stubserver.State;

public class LoginTest extends AppTestBase {

    private LoginActivity loginScreen() {
        // A bare Activity serves as the caller that Routers.open starts from; next then builds the
        // activity it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Routers.open("sylarel://userLogin", from);
        return next(from, LoginActivity.class);
    }

    private static void enter(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        click(login, R.id.btn_login);
    }

    @Test
    public void anEmptyPhoneAndAShortPasswordAreRefused() {
        LoginActivity login = loginScreen();
        // The login button stays disabled while both fields are empty.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // A phone of spaces is refused as empty. The second call's 5-character password falls
        // below the 6 to 20 range, so it is refused before any request is sent.
        enter(login, "   ", "secret1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        enter(login, "13900000001", "12345");
        assertEquals("请输入6-20位的密码", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void aWrongPasswordFails() {
        user(state, "13900000001", "secret1", "阿明");
        LoginActivity login = loginScreen();
        enter(login, "13900000001", "secret2");
        // After the refusal toast, no session is stored and the screen stays open for another try.
        idleUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theRightPasswordLogsInAndTheTabsShowThatUsersData() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        u.score = 120;
        shop(state, u, "阿明百货");
        LoginActivity login = loginScreen();
        enter(login, "13900000001", "secret1");
        idleUntil("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountManager.getInstance().isLogin());

        // Built after the login, so it loads with the stored session; the my tab joins the name
        // and "积分 120" with "|".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the shop header", () -> texts(main.getWindow().getDecorView()).contains("阿明百货"));
        main.findViewById(cn.sylarel.xinangou.app.main.R.id.navigation_account).performClick();
        idleUntil("the my tab", () -> texts(main.getWindow().getDecorView()).contains("阿明|积分 120|"));
    }
}
