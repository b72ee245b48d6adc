// Part of the server stand-in (see StubServer): the account screens' calls — SMS codes (kept in
// State.smsCodes, as if sent), register, reset/set/change password, bind and change phone, nickname,
// logout, and the country codes (reference data).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {
    /** The countries the market's phones come from (reference data): name, dialling code. */
    private static final String[][] COUNTRIES = {
            {"中国", "+86"}, {"中国香港", "+852"}, {"中国澳门", "+853"}, {"中国台湾", "+886"},
            {"韩国", "+82"}, {"日本", "+81"}, {"越南", "+84"}, {"俄罗斯", "+7"}, {"美国", "+1"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.app.getVerificationCode", AccountApi::sendCode);
        t.put("mtop.app.checkVerificationCode", AccountApi::checkCode);
        t.put("mtop.user.register", AccountApi::register);
        t.put("mtop.user.resetPassword", AccountApi::resetPassword);
        t.put("mtop.user.setPassword", AccountApi::setPassword);
        t.put("mtop.user.updatePwd", AccountApi::updatePassword);
        t.put("mtop.user.updateNickname", r -> {
            r.user().nickname = r.need("newNickname");
            return null;
        });
        t.put("mtop.user.bindPhone", AccountApi::bindPhone);
        t.put("mtop.user.logout", AccountApi::logout);
        t.put("mtop.cat.countryCodes", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : COUNTRIES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c[0]);
                m.put("code", c[1]);
                list.add(m);
            }
            return list;
        });
    }

    /** type "2" register and "4" bind need a phone nobody has; "0" reset, "3" login, "5" change one that is registered. */
    private static Object sendCode(StubServer.Request r) {
        String phone = r.need("phone"), type = r.need("type");
        boolean known = r.state.users.containsKey(phone);
        if ((type.equals("2") || type.equals("4")) && known) throw new StubServer.Failure("phone_registered", "该手机号已注册");
        if (!type.equals("2") && !type.equals("4") && !known) throw new StubServer.Failure("user_not_found", "该手机号还未注册");
        if (type.equals("5") && !phone.equals(r.user().phone)) throw new StubServer.Failure("phone_mismatch", "不是当前绑定的手机号");
        r.state.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return null;
    }

    /** Checks without using the code up; the caller's own phone checked opens a phone change. */
    private static Object checkCode(StubServer.Request r) {
        String phone = r.need("phone");
        checkCode(r, phone, false);
        State.User u = r.userOrNull();
        if (u != null && phone.equals(u.phone)) r.state.phoneChecked.add(u.id);
        return null;
    }

    private static void checkCode(StubServer.Request r, String phone, boolean useUp) {
        if (!r.need("verificationCode").equals(r.state.smsCodes.get(phone))) {
            throw new StubServer.Failure("sms_code_error", "验证码错误");
        }
        if (useUp) r.state.smsCodes.remove(phone);
    }

    private static String password(StubServer.Request r, String key) {
        String password = r.need(key);
        if (password.length() < 6 || password.length() > 20) throw new StubServer.Failure("password_invalid", "请输入6-20位密码");
        return password;
    }

    private static Object register(StubServer.Request r) {
        String phone = r.need("phone"), password = password(r, "password"), nickname = r.str("nickname");
        if (r.state.users.containsKey(phone)) throw new StubServer.Failure("phone_registered", "该手机号已注册");
        checkCode(r, phone, true);
        State.User u = new State.User();
        u.id = r.state.newId();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nickname;
        if (r.str("countryCode") != null) u.countryCode = r.str("countryCode");
        if ("2".equals(r.str("roleType"))) u.accountType = "2";
        r.state.users.put(phone, u);
        return null;
    }

    private static Object resetPassword(StubServer.Request r) {
        String phone = r.need("phone"), password = password(r, "newPassword");
        State.User u = r.state.users.get(phone);
        if (u == null) throw new StubServer.Failure("user_not_found", "该手机号还未注册");
        checkCode(r, phone, true);
        u.password = password;
        return null;
    }

    private static Object setPassword(StubServer.Request r) {
        State.User u = r.user();
        if (u.password != null) throw new StubServer.Failure("password_exists", "已设置过密码");
        u.password = password(r, "password");
        return null;
    }

    private static Object updatePassword(StubServer.Request r) {
        State.User u = r.user();
        if (u.password == null || !u.password.equals(r.need("oldPwd"))) throw new StubServer.Failure("old_password_error", "原密码错误");
        u.password = password(r, "newPassword");
        return null;
    }

    /** A first phone for an account without one; a new phone only after the current one was checked. */
    private static Object bindPhone(StubServer.Request r) {
        State.User u = r.user();
        String phone = r.need("phone");
        if (r.state.users.containsKey(phone)) throw new StubServer.Failure("phone_registered", "该手机号已注册");
        if (u.phone != null && !r.state.phoneChecked.contains(u.id)) throw new StubServer.Failure("phone_not_checked", "请先验证原手机号");
        checkCode(r, phone, true);
        r.state.phoneChecked.remove(u.id);
        if (u.phone != null) r.state.users.remove(u.phone);
        u.phone = phone;
        if (r.str("countryCode") != null) u.countryCode = r.str("countryCode");
        r.state.users.put(phone, u);
        return null;
    }

    /** Ends this session; pushes to the client id given stop. */
    private static Object logout(StubServer.Request r) {
        State.User u = r.user();
        r.state.sessions.remove(r.token);
        if (u.clientId != null && u.clientId.equals(r.str("clientId"))) u.clientId = null;
        return null;
    }
}
