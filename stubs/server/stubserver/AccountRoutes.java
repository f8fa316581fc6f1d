// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.State.intOf;
import static stubserver.State.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Account paths of the stand-in server (the app's AccountApi): login, SMS codes, register,
 * password / phone / pay-password changes, and WeChat/QQ binding. Passwords arrive as MD5 hex
 * and are compared case-insensitively (registerAndBind sends them without lower-casing).
 * Replies that log in carry {@link #loginContent} with a fresh token "random".
 */
public final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.route("/mobile/weixiu/view/member/login", AccountRoutes::login);
        s.route("/mobile/weixiu/view/member/getSmsCode", AccountRoutes::smsCode);
        s.route("/mobile/weixiu/view/member/register", AccountRoutes::register);
        s.route("/mobile/weixiu/view/member/setPsw", AccountRoutes::setPsw);
        s.route("/mobile/weixiu/view/member/setMobile", AccountRoutes::setMobile);
        s.route("/mobile/weixiu/view/member/updatePsw", AccountRoutes::updatePsw);
        s.route("/mobile/weixiu/view/member/setPayPsw", AccountRoutes::setPayPsw);
        s.route("/mobile/weixiu/view/member/updatePayPsw", AccountRoutes::updatePayPsw);
        s.route("/mobile/chezhu/view/merchant/checkIsBindMerchant", AccountRoutes::checkIsBind);
        s.route("/mobile/chezhu/view/merchant/bindThirdloginMerchant", AccountRoutes::bind);
        s.route("/mobile/chezhu/view/merchant/registerAndBindThirdloginMerchant", AccountRoutes::registerAndBind);
    }

    /**
     * LoginEntity.Content of an account: its stored fields plus isPayPsw, msgNum (unread
     * messages) and taskNum (State.taskCounter). Also used for other LoginEntity replies.
     */
    public static JsonObject loginContent(State st, JsonObject a) {
        JsonObject c = State.pick(a, "accountId", "random", "mobile", "realName", "logo", "level",
                "merchantInfo", "introIds", "twoDCode", "servicePhone");
        for (String k : new String[]{"isOwner", "isUser", "isRecommend", "isFactroyMerchant", "isCompile", "isMake"}) {
            c.addProperty(k, intOf(a, k, 0));
        }
        c.addProperty("isPayPsw", str(a, "payPassword", "").isEmpty() ? 0 : 1);
        long id = State.longOf(a, "accountId", -1);
        c.addProperty("msgNum", st.unreadCount(id));
        c.addProperty("taskNum", st.taskCounter.applyAsInt(a));
        return c;
    }

    static boolean isPhone(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    static boolean samePassword(String stored, String given) {
        return stored != null && given != null && !given.isEmpty() && stored.equalsIgnoreCase(given);
    }

    private static Object login(Req r) {
        State st = r.state();
        JsonObject a = st.accountByMobile(r.param("mobile"));
        if (a == null) return fail(0, "该账号不存在");
        if (!samePassword(str(a, "password"), r.param("password"))) return fail(0, "密码错误");
        st.newToken(a);
        return ok("登录成功", loginContent(st, a));
    }

    private static Object smsCode(Req r) {
        State st = r.state();
        String mobile = r.param("mobile");
        int type = r.intParam("type", 0);
        if (!isPhone(mobile)) return fail(0, "手机号格式不正确");
        boolean known = st.accountByMobile(mobile) != null;
        if ((type == 0 || type == 4) && known) return fail(0, "该手机号已注册");
        if ((type == 1 || type == 2) && !known) return fail(0, "该手机号未注册");
        st.newSmsCode(mobile, type);
        return ok("验证码已发送", null);
    }

    private static JsonObject newAccount(State st, String mobile, String password, Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("accountId", st.nextId("account"));
        a.addProperty("mobile", mobile);
        a.addProperty("password", password.toLowerCase());
        a.addProperty("payPassword", "");
        a.addProperty("realName", "");
        a.addProperty("logo", "");
        a.addProperty("level", "0");
        a.addProperty("isUser", r.intParam("isUser", 2));
        a.addProperty("isRecommend", 0);
        a.addProperty("isMake", 0);
        a.addProperty("isOwner", 0);
        a.addProperty("isFactroyMerchant", 0);
        a.addProperty("isCompile", 0);
        a.addProperty("twoDCode", "/" + a.get("accountId").getAsLong() + ".png"); // its QR card: GET /qrcode/<id>.png
        a.addProperty("merchantInfo", "");
        a.addProperty("introIds", "");
        a.addProperty("areaName", r.param("areaName", ""));
        st.accounts().add(a);
        return a;
    }

    private static Object register(Req r) {
        State st = r.state();
        String mobile = r.param("mobile");
        if (!isPhone(mobile)) return fail(0, "手机号格式不正确");
        if (st.accountByMobile(mobile) != null) return fail(0, "该手机号已注册");
        if (r.param("password", "").isEmpty()) return fail(0, "请输入密码");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        JsonObject a = newAccount(st, mobile, r.param("password"), r);
        return ok("注册成功", loginContent(st, a));
    }

    private static Object setPsw(Req r) {
        State st = r.state();
        String mobile = r.param("mobile");
        JsonObject a = st.accountByMobile(mobile);
        if (a == null) return fail(0, "该手机号未注册");
        if (r.param("password", "").isEmpty()) return fail(0, "请输入密码");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        a.addProperty("password", r.param("password").toLowerCase());
        JsonObject c = loginContent(st, a);
        c.remove("random"); // not a login: the caller gets no token
        return ok("密码设置成功", c);
    }

    private static Object setMobile(Req r) {
        State st = r.state();
        JsonObject a = r.account();
        if (a == null) return fail(2, StubServer.TOKEN_FAILED);
        String mobile = r.param("mobile");
        if (!isPhone(mobile)) return fail(0, "手机号格式不正确");
        if (!samePassword(str(a, "password"), r.param("password"))) return fail(0, "密码错误");
        JsonObject other = st.accountByMobile(mobile);
        if (other != null && other != a) return fail(0, "该手机号已被使用");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        a.addProperty("mobile", mobile);
        return ok("手机号修改成功", loginContent(st, a));
    }

    private static Object updatePsw(Req r) {
        State st = r.state();
        JsonObject a = r.account();
        if (a == null) return fail(2, StubServer.TOKEN_FAILED);
        if (!samePassword(str(a, "password"), r.param("oldPwd"))) return fail(0, "原密码错误");
        if (r.param("newPwd", "").isEmpty()) return fail(0, "请输入新密码");
        a.addProperty("password", r.param("newPwd").toLowerCase());
        return ok("密码修改成功", loginContent(st, a));
    }

    private static Object setPayPsw(Req r) {
        State st = r.state();
        String mobile = r.param("mobile");
        JsonObject a = st.accountByMobile(mobile);
        if (a == null) return fail(0, "该手机号未注册");
        if (r.account() != null && r.account() != a) return fail(0, "手机号与当前账号不一致");
        if (r.param("payPassword", "").isEmpty()) return fail(0, "请输入支付密码");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        a.addProperty("payPassword", r.param("payPassword").toLowerCase());
        return ok("支付密码设置成功", loginContent(st, a));
    }

    private static Object updatePayPsw(Req r) {
        State st = r.state();
        JsonObject a = r.account();
        if (a == null) return fail(2, StubServer.TOKEN_FAILED);
        if (!samePassword(str(a, "payPassword"), r.param("oldPayPwd"))) return fail(0, "原支付密码错误");
        if (r.param("newPayPwd", "").isEmpty()) return fail(0, "请输入新支付密码");
        a.addProperty("payPassword", r.param("newPayPwd").toLowerCase());
        return ok("支付密码修改成功", loginContent(st, a));
    }

    /** The third-party id arrives as thirdAccount (check) or thirdMember (bind). */
    private static String thirdId(Req r) {
        return r.param("thirdMember", r.param("thirdAccount", ""));
    }

    private static JsonObject binding(State st, int thirdType, String thirdId) {
        for (JsonObject b : st.list("thirdBindings")) {
            if (intOf(b, "thirdType", -1) == thirdType && thirdId.equals(str(b, "thirdAccount"))) return b;
        }
        return null;
    }

    private static void bindTo(State st, JsonObject a, int thirdType, String thirdId, String head) {
        JsonObject b = binding(st, thirdType, thirdId);
        if (b == null) {
            b = new JsonObject();
            st.list("thirdBindings").add(b);
        }
        b.addProperty("thirdType", thirdType);
        b.addProperty("thirdAccount", thirdId);
        b.addProperty("accountId", State.longOf(a, "accountId", -1));
        if (str(a, "logo", "").isEmpty() && head != null) a.addProperty("logo", head);
    }

    private static Object checkIsBind(Req r) {
        State st = r.state();
        String id = thirdId(r);
        if (id.isEmpty()) return fail(0, "缺少第三方账号");
        JsonObject b = binding(st, r.intParam("thirdType", -1), id);
        JsonObject a = b == null ? null : st.accountById(State.longOf(b, "accountId", -1));
        if (a == null) return fail(2, "该账号未绑定手机号");
        st.newToken(a);
        return ok("登录成功", loginContent(st, a));
    }

    private static Object bind(Req r) {
        State st = r.state();
        String id = thirdId(r);
        if (id.isEmpty()) return fail(0, "缺少第三方账号");
        String mobile = r.param("mobile");
        JsonObject a = st.accountByMobile(mobile);
        if (a == null) return fail(0, "该手机号未注册，请先注册");
        String pwd = r.param("password", "");
        if (!pwd.isEmpty() && !samePassword(str(a, "password"), pwd)) return fail(0, "密码错误");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        bindTo(st, a, r.intParam("thirdType", -1), id, r.param("headImageUrl"));
        st.newToken(a);
        return ok("绑定成功", loginContent(st, a));
    }

    private static Object registerAndBind(Req r) {
        State st = r.state();
        String id = thirdId(r);
        if (id.isEmpty()) return fail(0, "缺少第三方账号");
        String mobile = r.param("mobile");
        if (!isPhone(mobile)) return fail(0, "手机号格式不正确");
        if (st.accountByMobile(mobile) != null) return fail(0, "该手机号已注册");
        if (r.param("password", "").isEmpty()) return fail(0, "请输入密码");
        if (!st.useSmsCode(mobile, r.param("code"))) return fail(0, "验证码错误");
        JsonObject a = newAccount(st, mobile, r.param("password"), r);
        bindTo(st, a, r.intParam("thirdType", -1), id, r.param("headImageUrl"));
        st.newToken(a);
        return ok("注册成功", loginContent(st, a));
    }
}
