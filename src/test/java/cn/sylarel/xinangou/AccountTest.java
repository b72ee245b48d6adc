/*
 * End-to-end Robolectric tests of the account screens against a stub server: each test seeds its
 * State, drives the screens, then checks both what is shown and what the server holds. Screens
 * open through Routers routes from a blank activity, or are built directly when logged-in state is
 * all they need. The started screen is followed with next. returnTo delivers a finished screen's
 * result back the way the system would. SMS codes are read from the server's record of what it
 * sent. A WeChat login reply is injected through the WeChat SDK's own message channel, so
 * WXEntryActivity handles it as a real one.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.activity.AccountActivity;
import cn.sylarel.xinangou.app.account.activity.AccountSafeActivity;
import cn.sylarel.xinangou.app.account.activity.BindPhoneActivity;
import cn.sylarel.xinangou.app.account.activity.ChangePhoneFinalActivity;
import cn.sylarel.xinangou.app.account.activity.ChangePhoneReadyActivity;
import cn.sylarel.xinangou.app.account.activity.ForgetActivity;
import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.account.activity.MessageCategoryActivity;
import cn.sylarel.xinangou.app.account.activity.MessageListActivity;
import cn.sylarel.xinangou.app.account.activity.MessageSettingActivity;
import cn.sylarel.xinangou.app.account.activity.ModifyNickNameActivity;
import cn.sylarel.xinangou.app.account.activity.ModifyPasswordActivity;
import cn.sylarel.xinangou.app.account.activity.MySettingActivity;
import cn.sylarel.xinangou.app.account.activity.PhoneLoginActivity;
import cn.sylarel.xinangou.app.account.activity.RegisterActivity;
import cn.sylarel.xinangou.app.account.activity.ResetActivity;
import cn.sylarel.xinangou.app.account.activity.SetPwdActivity;
import cn.sylarel.xinangou.app.account.international.CountryCodeActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.wxapi.WXEntryActivity;
import stubserver.State;

public class AccountTest extends AppTestBase {

    /**
     * A fresh, fully set-up Activity serves as the origin, because routing needs a context that
     * can start activities, and the test then takes the screen that routing started, cast to the
     * expected type.
     */
    private static <T extends Activity> T open(String route, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Routers.open(route, from);
        return next(from, type);
    }

    /** Hands what done finished with back to caller, as the system does. */
    private static void returnTo(Activity caller, Activity done) {
        // The finished screen's own launching intent is passed back so the caller can match the
        // result to its request; idling the main looper then runs whatever onActivityResult
        // posted.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText triggers the field's text watchers just as typing would, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the newest toast is kept, so each check follows directly after the action that shows
     * it; an older toast with the same text would not be told apart.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks the screen for an SMS code and reads it where the server keeps what it sent. */
    private String sms(Activity activity, String phone) {
        // Clicking makes the screen ask the server for a code. The stub server stores the code it
        // sent under the phone number, and the wait covers the network round trip.
        click(activity, R.id.get_sms_code);
        idleUntil("the code", () -> state.smsCodes.containsKey(phone));
        return state.smsCodes.get(phone);
    }

    /**
     * Used where the toast follows a server reply, which arrives only after the looper is idled;
     * checks made before any server call read the toast at once instead.
     */
    private static void idleUntilToast(String text) {
        idleUntil(text, () -> text.equals(toast()));
    }

    /** The WeChat app answers the login request: its answer reaches the app's WXEntryActivity. */
    private static void weChatAnswers(int errCode, String code) {
        // Builds the login reply as WeChat would send it: the SendAuth response is written into a
        // Bundle together with the SDK's token key.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "carjob_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        // This context reports WeChat's package name, so the message sent below appears to come
        // from WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send starts an activity in the target package; asserting true ensures there is a started
        // intent to take below.
        assertTrue(MMessageActV2.send(weChat, args));
        // The intent that send started launches WXEntryActivity; setup runs its onCreate, which
        // hands the reply to the SDK and finishes, and the idle then delivers the posted event.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the register form's checks in order. An empty phone, a five-character password and an
     * unticked agreement are each refused with a toast before any server call. A wrong code is
     * then refused by the server without creating the user. Finally a correct code and nickname
     * register the user, log them in and close both screens.
     */
    @Test
    public void registerWithPhoneCodeAndPasswordLogsIn() {
        LoginActivity login = open("sylarel://userLogin", LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.btn_register);
        assertEquals("请输入手机号", toast());
        type(reg, R.id.et_register_phone, "13900000001");
        type(reg, R.id.et_register_password, "12345");
        click(reg, R.id.btn_register);
        assertEquals("请输入6-20位的密码", toast());
        type(reg, R.id.et_register_password, "secret1");
        String code = sms(reg, "13900000001");
        // Appending a digit makes the code surely differ from the one the server sent.
        type(reg, R.id.et_register_smsverify, code + "0");
        click(reg, R.id.btn_register);
        // This toast comes without waiting, so the agreement check runs before the request that
        // would test the code.
        assertEquals("请仔细阅读并同意许可协议", toast());
        click(reg, R.id.cb_register_checkbtn);
        click(reg, R.id.btn_register);
        idleUntilToast("验证码错误");
        assertFalse(state.users.containsKey("13900000001"));

        type(reg, R.id.et_register_smsverify, code);
        type(reg, R.id.et_register_nickname, "阿明");
        click(reg, R.id.btn_register);
        idleUntil("registered", reg::isFinishing);
        assertEquals("注册成功", toast());
        // Login closes on receiving the register screen's result, so a successful sign-up leaves
        // no login screen behind.
        returnTo(login, reg);
        assertTrue(login.isFinishing());
        State.User u = state.users.get("13900000001");
        assertEquals("阿明", u.nickname);
        // Both sides must agree: the app reports a login and the server holds a session for this
        // user.
        assertTrue(AccountManager.getInstance().isLogin() && state.sessions.containsValue(u));
    }

    /**
     * Seeds a user whose country code is +852. The code is picked on the country list, returned to
     * login without closing it, shown there, carried over to the SMS login screen, and used to log
     * in.
     */
    @Test
    public void aPickedCountryCodeServesTheSmsLogin() {
        State.User u = user(state, "51234567", "secret1", "阿港");
        u.countryCode = "+852";
        LoginActivity login = open("sylarel://userLogin", LoginActivity.class);
        click(login, R.id.tv_international);
        CountryCodeActivity pick = next(login, CountryCodeActivity.class);
        idleUntil("the countries", () -> {
            // Laid out again on each poll, since list rows bound after the country data arrives
            // exist only after layout; the expected text shows name, code and an empty field, each
            // closed by the separator.
            layout(pick.getWindow().getDecorView());
            return texts(pick.getWindow().getDecorView()).contains("中国香港|+852|");
        });
        clickText(pick, "中国香港");
        returnTo(login, pick);
        // Picking a country only updates login; unlike a finished sign-in, it must not close the
        // screen.
        assertFalse(login.isFinishing());
        assertEquals("+852", text(login, R.id.tv_international));

        click(login, R.id.tv_login_by_phone);
        PhoneLoginActivity phone = next(login, PhoneLoginActivity.class);
        assertEquals("+852", text(phone, R.id.tv_international));
        type(phone, R.id.et_phonelogin_phone, "51234567");
        type(phone, R.id.et_phonelogin_smsverify, sms(phone, "51234567"));
        click(phone, R.id.btn_phonelogin);
        idleUntil("logged in", phone::isFinishing);
        assertEquals("登录成功", toast());
        returnTo(login, phone);
        assertTrue(login.isFinishing() && AccountManager.getInstance().isLogin());
    }

    /**
     * A wrong code is refused, then the right one moves on to the reset screen. The mismatch of
     * the two new passwords is caught locally with no wait. A matching pair is stored on the
     * server, and logging in with the new password then succeeds.
     */
    @Test
    public void forgetAndResetThePasswordThenLogInWithTheNewOne() {
        State.User u = user(state, "13900000002", "oldpass1", "阿芳");
        LoginActivity login = open("sylarel://userLogin", LoginActivity.class);
        click(login, R.id.tv_login_forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.et_forget_phone, "13900000002");
        String code = sms(forget, "13900000002");
        type(forget, R.id.et_forget_smsverify, code + "0");
        click(forget, R.id.btn_forgetnext);
        idleUntilToast("验证码错误");
        type(forget, R.id.et_forget_smsverify, code);
        click(forget, R.id.btn_forgetnext);
        // The forget screen finishes as it starts the reset screen, which is then taken from it.
        idleUntil("the code checked", forget::isFinishing);

        ResetActivity reset = next(forget, ResetActivity.class);
        type(reset, R.id.et_reset_password, "newpass1");
        type(reset, R.id.et_reset_repassword, "newpass2");
        click(reset, R.id.btn_reset);
        assertEquals("两次密码输入不一致，请重新输入", toast());
        type(reset, R.id.et_reset_repassword, "newpass1");
        click(reset, R.id.btn_reset);
        idleUntil("reset", reset::isFinishing);
        assertEquals("重置成功", toast());
        // Read from the seeded user object, which the stub server changes in place.
        assertEquals("newpass1", u.password);

        // The forget screen's result goes back to login because login started it; the reset screen
        // was started by the forget screen.
        returnTo(login, forget);
        type(login, R.id.et_login_phone, "13900000002");
        type(login, R.id.et_login_password, "newpass1");
        click(login, R.id.btn_login);
        idleUntil("logged in", login::isFinishing);
    }

    /**
     * A cancelled WeChat reply only shows a toast. A successful reply with a code the stub server
     * knows leads login to the bind screen. Binding a new phone creates a user carrying that
     * WeChat openid. Such a user has no password, so the safety screen offers to set one, and
     * setting it stores it.
     */
    @Test
    public void weChatLoginBindsAPhoneThenSetsAPassword() {
        // Maps the code WeChat returns to the openid the server will resolve it to.
        state.wxCodes.put("wx-auth-1", "openid-1");   // the authorisation WeChat's server knows
        LoginActivity login = open("sylarel://userLogin", LoginActivity.class);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("微信授权已取消", toast());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        // The code exchange with the server is asynchronous, so the test waits until the bind
        // screen is the one login started last.
        idleUntil("the bind screen", () -> startedLast(login, BindPhoneActivity.class.getName()));
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        type(bind, R.id.et_bind_phone, "13900000005");
        type(bind, R.id.et_bind_smsverify, sms(bind, "13900000005"));
        click(bind, R.id.btn_bind);
        idleUntil("bound", bind::isFinishing);
        returnTo(login, bind);
        assertTrue(login.isFinishing());
        State.User u = state.users.get("13900000005");
        assertEquals("openid-1", u.wxOpenId);

        // The profile loads after login in the background, and the safety screen's password label
        // depends on it.
        idleUntil("the profile", () -> AccountManager.getInstance().getUserInfo() != null
                && "13900000005".equals(AccountManager.getInstance().getUserInfo().getPhone()));
        AccountSafeActivity safe = open("sylarel://accountSafe", AccountSafeActivity.class);
        // The label reads set password because this account has none yet; with a password it reads
        // change password, as the next test shows.
        assertEquals("设置密码", text(safe, R.id.tv_safe_password));
        click(safe, R.id.tv_safe_password);
        SetPwdActivity set = next(safe, SetPwdActivity.class);
        type(set, R.id.et_set_password, "secret1");
        type(set, R.id.et_set_repassword, "secret1");
        click(set, R.id.btn_set);
        idleUntil("set", set::isFinishing);
        assertEquals("secret1", u.password);
    }

    /**
     * For one logged-in user, changes in turn the phone, the password and the nickname. The phone
     * change first verifies the current phone, prefilled on the ready screen, then binds the new
     * one. The server then holds the user under the new number only. A wrong old password is
     * refused by the server. An empty nickname is refused locally, and the saved one appears on
     * the profile screen.
     */
    @Test
    public void changePhonePasswordAndNickname() {
        State.User u = user(state, "13900000003", "secret1", "阿强");
        login(u);
        idleUntil("the profile", () -> AccountManager.getInstance().getUserInfo() != null);
        AccountSafeActivity safe = open("sylarel://accountSafe", AccountSafeActivity.class);
        click(safe, R.id.tv_safe_phone);
        ChangePhoneReadyActivity ready = next(safe, ChangePhoneReadyActivity.class);
        assertEquals("13900000003", text(ready, R.id.et_phonechange_phone));
        type(ready, R.id.et_phonechange_smsverify, sms(ready, "13900000003"));
        click(ready, R.id.btn_next);
        idleUntil("the phone checked", ready::isFinishing);
        ChangePhoneFinalActivity change = next(ready, ChangePhoneFinalActivity.class);
        type(change, R.id.et_bind_phone, "13900000004");
        type(change, R.id.et_bind_smsverify, sms(change, "13900000004"));
        click(change, R.id.btn_bind);
        idleUntil("changed", change::isFinishing);
        assertEquals("13900000004", u.phone);
        // The user entry is re-keyed, not copied: the old number no longer finds it.
        assertFalse(state.users.containsKey("13900000003"));

        // The safety screen stays open under the change screens, and now offers a password change
        // because the user has one.
        assertEquals("修改密码", text(safe, R.id.tv_safe_password));
        click(safe, R.id.tv_safe_password);
        ModifyPasswordActivity password = next(safe, ModifyPasswordActivity.class);
        type(password, R.id.et_modify_oldpassword, "secret9");
        type(password, R.id.et_modify_password, "secret2");
        type(password, R.id.et_modify_repassword, "secret2");
        click(password, R.id.btn_reset);
        idleUntilToast("原密码错误");
        type(password, R.id.et_modify_oldpassword, "secret1");
        click(password, R.id.btn_reset);
        idleUntil("changed", password::isFinishing);
        assertEquals("secret2", u.password);

        AccountActivity info = open("sylarel://userInfo", AccountActivity.class);
        idleUntil("the nickname", () -> "阿强".equals(text(info, R.id.tv_account_nickname)));
        click(info, R.id.tv_account_nickname);
        ModifyNickNameActivity name = next(info, ModifyNickNameActivity.class);
        assertEquals("阿强", text(name, R.id.et_modify_name));
        MaterialToolBar toolbar = name.findViewById(R.id.toolbar);
        type(name, R.id.et_modify_name, "");
        // Save is a toolbar menu item, not a view with an id, so it is fired through the menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        assertEquals("昵称不能为空", toast());
        type(name, R.id.et_modify_name, "强哥");
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        idleUntil("renamed", name::isFinishing);
        assertEquals("强哥", u.nickname);
        // The profile screen opened earlier must refresh by itself once the rename is saved.
        idleUntil("the new nickname shown", () -> "强哥".equals(text(info, R.id.tv_account_nickname)));
    }

    /**
     * Opening the final phone-change screen directly skips verifying the current phone; the server
     * refuses the bind and the user's phone is left as it was.
     */
    @Test
    public void aNewPhoneNeedsTheCurrentOneCheckedFirst() {
        State.User u = user(state, "13900000003", "secret1", "阿强");
        login(u);
        ChangePhoneFinalActivity change = Robolectric.buildActivity(ChangePhoneFinalActivity.class).setup().get();
        type(change, R.id.et_bind_phone, "13900000004");
        type(change, R.id.et_bind_smsverify, sms(change, "13900000004"));
        click(change, R.id.btn_bind);
        idleUntilToast("请先验证原手机号");
        assertEquals("13900000003", u.phone);
    }

    /**
     * With a login the settings screen shows the logout button. Logging out closes the screen and
     * ends the session on both the app and the server.
     */
    @Test
    public void logoutEndsTheSession() {
        login(user(state, "13900000001", "secret1", "阿明"));
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        click(settings, R.id.btn_logout);
        idleUntil("logged out", settings::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(state.sessions.isEmpty());
    }

    /**
     * The user starts with fan messages off. The screen first waits for the server's values:
     * subject on and fans off. Turning subject off then stores 0 for it while fans stay 0 and
     * visitors stay 1, so saving one box keeps the others as they are.
     */
    @Test
    public void messageSettingsAreSavedOnTheServer() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        u.enableFan = 0;
        login(u);
        MessageSettingActivity screen = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        CheckBox subject = screen.findViewById(R.id.cb_message_setting_opportunity);
        CheckBox fans = screen.findViewById(R.id.cb_message_setting_fans);
        idleUntil("the server's settings", () -> subject.isChecked() && !fans.isChecked());
        click(screen, R.id.cb_message_setting_opportunity);
        idleUntil("saved", () -> u.enableSubject == 0);
        assertEquals(0, u.enableFan);
        assertEquals(1, u.enableVisitor);
    }

    /**
     * Seeds twelve unread system messages for one user. The category row shows the newest title,
     * its date and the count 12. Opening the category marks every message read on the server, and
     * the list screen then loads until it holds both the newest and the oldest message.
     */
    @Test
    public void aCategoryIsMarkedReadAndItsListPages() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        for (int i = 1; i <= 12; i++) {
            State.Message m = new State.Message();
            m.id = state.newId();
            m.userId = u.id;
            m.receiverType = 1;
            m.type = 2;
            m.title = "系统通知" + i;
            m.time = "2026-01-01";
            state.messages.add(m);
        }
        login(u);
        MessageCategoryActivity categories = open("sylarel://messageCategory", MessageCategoryActivity.class);
        idleUntil("the categories", () -> {
            layout(categories.getWindow().getDecorView());
            return texts(categories.getWindow().getDecorView()).contains("系统消息|系统通知12|2026-01-01|12|");
        });
        clickText(categories, "系统消息");
        idleUntil("marked read", () -> state.messages.stream().allMatch(m -> m.read));
        MessageListActivity list = next(categories, MessageListActivity.class);
        idleUntil("both pages", () -> {
            layout(list.getWindow().getDecorView());
            String texts = texts(list.getWindow().getDecorView());
            // Separators end every text, so the oldest title followed by a separator cannot match
            // inside the titles ending in 10, 11 or 12; the list starts with the newest.
            return texts.startsWith("系统消息|系统通知12|") && texts.contains("系统通知1|");
        });
    }
}
