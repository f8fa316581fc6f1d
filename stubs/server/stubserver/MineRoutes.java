// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static stubserver.State.dblOf;
import static stubserver.State.intOf;
import static stubserver.State.longOf;
import static stubserver.State.page;
import static stubserver.State.pages;
import static stubserver.State.pick;
import static stubserver.State.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * "Me" section paths of the stand-in server (see {@link StubServer}), part 1: the profile
 * (updateInformation, avatar, self-introduction and skills, ratings, feedback), real-name
 * verification and the credit line, factory membership and technicians, car owners and the
 * blacklist (an owner's repair history, repairs/memberInfo, is MissionRoutes', which also lists
 * the "history" kept here). Wallet, bank cards, pay-on-behalf and rebates are in {@link WalletRoutes}; fittings,
 * warehouse, saved articles, after-sale cases, addresses and invitations in {@link MineListRoutes}.
 *
 * <p>Seed lists (seed.json) read here, each record keyed by "accountId" (the account it belongs to):
 * <ul>
 * <li>"approvals" (verification applications): accountId, status (THIS path family's convention:
 * 1 passed / 2 failed / 3 pending), noPassReason, realName, identityCode, handIdentity,
 * positiveIdentity, reverseIdentity, mobile, workTime, hasFactory, factoryphoto, address,
 * factoryName, factoryLatitude, factoryLongitude. The account's own "isRecommend" keeps the
 * updateInformation convention (0 none / 1 passed / 2 pending / 3 failed).</li>
 * <li>"credits": accountId, state (0 none, 1 reviewing, 2 open, 3 cancelled, 4 rejected),
 * allLimitMoney, limitMoney (usable), repaymentMoney, username, mobile, identityCard,
 * idCardInHand, idCardInFront, idCardInReverseSide.</li>
 * <li>"factoryMembers": ownerId, workerId, isCompile (0 in-staff / 1 out-of-staff), joinTime. At
 * start the members' account flags isFactroyMerchant / isCompile are set from it.</li>
 * <li>"intros" (skill options): introId, faultName. An account's skills are its "introIds"
 * (space separated list) and its self-introduction its "merchantInfo".</li>
 * <li>"ratings": accountId (the technician), serviceId, serviceNo, serviceTime, efficiency,
 * quality, manner (stars 1..5), logo (car owner avatar), commentName, comment, commentHeadimg.</li>
 * <li>"carOwners": carerId (seeded equal to memberId), accountId (the technician), memberId, carerName, mobile, carerUrl,
 * black (0/1), history [{number, time, type, description}].</li>
 * <li>"feedbacks" (filled by the feedback path): accountId, content, feedBackCode, time.</li>
 * </ul>
 */
public final class MineRoutes {
    private MineRoutes() {
    }

    static final String W = "/mobile/weixiu/after";
    private static final String M = W + "/merchant";

    static void register(StubServer s) {
        syncFactoryFlags(s.state());

        s.route(M + "/updateInformation", MineRoutes::information);
        s.route(M + "/updateAvatarUrl", MineRoutes::avatar);
        s.route(M + "/introductionList", MineRoutes::introList);
        s.route(M + "/updateIntroduction", MineRoutes::updateIntro);
        s.route(M + "/myRating", MineRoutes::myRating);
        s.route(M + "/myRatingTwo", MineRoutes::myRatingTwo);
        s.route("/mobile/weixiu/view/feedback/feedback", MineRoutes::feedback);

        s.route(W + "/merchantapproval/apply", MineRoutes::applyApproval);
        s.route(W + "/merchantapproval/detail", MineRoutes::approvalDetail);
        s.route(W + "/extension/applyCreditExtension", MineRoutes::applyCredit);
        s.route(W + "/extension/creditExtensionMoney", MineRoutes::creditMoney);

        s.route(M + "/joinFactory", MineRoutes::joinFactory);
        s.route(M + "/getMerchantList", MineRoutes::merchantList);
        s.route(M + "/deleteMerchant", MineRoutes::deleteMerchant);
        s.route("/mobile/chezhu/after/merchantdetail/merchantinfo", MineRoutes::workerDetail);
        s.route("/mobile/chezhu/after/merchantdetail/factory-info", MineRoutes::factoryInfo);
        s.route("/mobile/chezhu/after/merchantjudge/merchantjudgelist", MineRoutes::commentList);

        s.route(M + "/getOwnerList", r -> ownerList(r, false));
        s.route(M + "/getBlackList", r -> ownerList(r, true));
        s.route(M + "/deleteOwner", MineRoutes::deleteOwner);
        s.route(M + "/getBlack", r -> setBlack(r, true));
        s.route(M + "/removeBlackList", r -> setBlack(r, false));

        WalletRoutes.register(s);
        MineListRoutes.register(s);
    }

    // ---------------------------------------------------------------- shared helpers

    /** Records of a list that belong to an account (property "accountId"). */
    static List<JsonObject> mine(State st, String key, long accountId) {
        return st.findAll(key, "accountId", accountId);
    }

    /** Copy of a list sorted newest first by a time property. */
    static List<JsonObject> newest(List<JsonObject> l, String timeKey) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparingLong((JsonObject o) -> longOf(o, timeKey, 0)).reversed());
        return out;
    }

    /** One page (params pageParam / rowsParam, 1-based) of a list, each row mapped. */
    static JsonArray pageOf(Req r, List<JsonObject> l, String pageParam, String rowsParam, int defRows,
                            Function<JsonObject, JsonObject> row) {
        JsonArray a = new JsonArray();
        for (JsonObject o : page(l, r.intParam(pageParam, 1), r.intParam(rowsParam, defRows))) a.add(row.apply(o));
        return a;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String masked(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile == null ? "" : mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The account's real name, else its masked mobile. */
    static String displayName(JsonObject acc) {
        String n = str(acc, "realName", "");
        return n.isEmpty() ? masked(str(acc, "mobile", "")) : n;
    }

    /** The ids of a comma / space separated list (empty entries dropped). */
    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.split("[,\\s]+")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Skill names of an account's introIds, space separated. */
    static String skillNames(State st, JsonObject acc) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids(str(acc, "introIds", ""))) {
            JsonObject in = st.find("intros", "introId", id);
            if (in == null) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(str(in, "faultName", ""));
        }
        return sb.toString();
    }

    /** Checks a pay password (MD5 hex, case-insensitive); null when right, else the failure reply. */
    static Object payPasswordFailure(JsonObject acc, String given) {
        String stored = str(acc, "payPassword", "");
        if (stored.isEmpty()) return fail(0, "尚未设置交易密码，请设置完后再操作");
        if (!AccountRoutes.samePassword(stored, given)) return fail(0, "交易密码错误");
        return null;
    }

    // ---------------------------------------------------------------- profile

    private static Object information(Req r) {
        return ok(AccountRoutes.loginContent(r.state(), r.account()));
    }

    private static Object avatar(Req r) {
        String url = r.param("avatarUrl", "").trim();
        if (url.isEmpty()) return fail(0, "请上传头像");
        r.account().addProperty("logo", url);
        return ok("头像修改成功", url);
    }

    private static Object introList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject in : r.state().list("intros")) a.add(pick(in, "introId", "faultName"));
        JsonObject c = new JsonObject();
        c.addProperty("code", 1);
        c.addProperty("msg", "成功");
        c.add("content", a);
        return c;
    }

    private static Object updateIntro(Req r) {
        State st = r.state();
        List<String> ids = ids(r.param("introIds", ""));
        if (ids.isEmpty()) return fail(0, "请选择一个擅长领域");
        for (String id : ids) if (st.find("intros", "introId", id) == null) return fail(0, "擅长领域不存在");
        String remark = r.param("remark", "");
        if (remark.length() > 200) return fail(0, "自我介绍不能超过200字");
        JsonObject a = r.account();
        a.addProperty("introIds", String.join(" ", ids)); // space separated, as the app keeps "goodat"
        a.addProperty("merchantInfo", remark);
        return ok("修改成功", null);
    }

    private static List<JsonObject> ratingsOf(State st, long worker) {
        return newest(mine(st, "ratings", worker), "serviceTime");
    }

    private static Object myRating(Req r) {
        List<JsonObject> l = ratingsOf(r.state(), r.accountId());
        JsonObject c = new JsonObject();
        c.add("rateList", pageOf(r, l, "page", "rows", 10,
                o -> pick(o, "serviceId", "serviceNo", "serviceTime", "efficiency", "quality", "manner")));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 10)));
        return ok(c);
    }

    private static Object myRatingTwo(Req r) {
        List<JsonObject> l = ratingsOf(r.state(), r.accountId());
        JsonObject c = new JsonObject();
        c.add("rateListTwo", pageOf(r, l, "page", "rows", 10, o -> pick(o, "serviceId", "serviceNo", "serviceTime", "logo")));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 10)));
        return ok(c);
    }

    private static Object feedback(Req r) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return fail(0, "请输入反馈内容");
        JsonObject f = new JsonObject();
        f.addProperty("feedbackId", String.valueOf(r.state().nextId("feedback")));
        f.addProperty("accountId", r.accountId());
        f.addProperty("content", content);
        f.addProperty("feedBackCode", r.param("feedBackCode", ""));
        f.addProperty("time", System.currentTimeMillis());
        r.state().list("feedbacks").add(f);
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---------------------------------------------------------------- verification and credit

    static JsonObject approvalOf(State st, long accountId) {
        return st.find("approvals", "accountId", accountId);
    }

    /** The factory membership of a technician, or null. */
    static JsonObject membershipOf(State st, long workerId) {
        return st.find("factoryMembers", "workerId", workerId);
    }

    /** The factory owner a technician works for: itself when it owns one, else its membership's owner, else -1. */
    static long factoryOwnerOf(State st, long accountId) {
        JsonObject a = st.accountById(accountId);
        if (a != null && intOf(a, "isOwner", 0) == 1) return accountId;
        JsonObject m = membershipOf(st, accountId);
        return m == null ? -1 : longOf(m, "ownerId", -1);
    }

    /** AuthResultEntity.Content of an application (with the joined factory's owner, name and address). */
    private static JsonObject approvalContent(State st, JsonObject ap) {
        JsonObject c = pick(ap, "status", "noPassReason", "realName", "identityCode", "handIdentity", "positiveIdentity",
                "reverseIdentity", "mobile", "workTime", "hasFactory", "factoryphoto", "address", "factoryName");
        JsonObject m = membershipOf(st, longOf(ap, "accountId", -1));
        if (m != null) {
            long ownerId = longOf(m, "ownerId", -1);
            JsonObject owner = st.accountById(ownerId);
            JsonObject fap = approvalOf(st, ownerId);
            c.addProperty("fmerchantName", owner == null ? "" : displayName(owner));
            if (fap != null) {
                c.addProperty("factoryName", str(fap, "factoryName", ""));
                c.addProperty("faddress", str(fap, "address", ""));
                c.addProperty("ffactoryPhoto", str(fap, "factoryphoto", ""));
            }
        }
        return c;
    }

    private static boolean idNumber(String s) {
        return s != null && s.trim().length() >= 15 && s.trim().length() <= 18;
    }

    private static Object applyApproval(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        String name = r.param("realName", "").trim();
        if (name.isEmpty()) return fail(0, "请输入真实姓名");
        if (!idNumber(r.param("identityCode"))) return fail(0, "请输入正确的身份证号");
        if (r.param("positiveIdentity", "").isEmpty() || r.param("reverseIdentity", "").isEmpty()) {
            return fail(0, "请上传身份证正反面照片");
        }
        int hasFactory = r.intParam("hasFactory", 0);
        if (hasFactory == 1 && r.param("factoryName", "").trim().isEmpty()) return fail(0, "请输入维修厂名称");
        if (hasFactory == 1 && r.param("address", "").trim().isEmpty()) return fail(0, "请选择维修厂位置");
        JsonObject old = approvalOf(st, r.accountId());
        if (old != null && intOf(old, "status", 0) == 3) return fail(0, "认证资料审核中，请耐心等待");
        if (old != null && intOf(old, "status", 0) == 1) return fail(0, "您已通过实名认证");
        if (old != null) st.list("approvals").remove(old);
        JsonObject ap = new JsonObject();
        ap.addProperty("accountId", r.accountId());
        ap.addProperty("status", 3);
        ap.addProperty("noPassReason", "");
        ap.addProperty("realName", name);
        ap.addProperty("identityCode", r.param("identityCode").trim());
        for (String k : new String[]{"handIdentity", "positiveIdentity", "reverseIdentity", "factoryphoto", "address"}) {
            ap.addProperty(k, r.param(k, ""));
        }
        ap.addProperty("mobile", r.param("mobile", str(acc, "mobile", "")));
        ap.addProperty("workTime", String.valueOf(r.intParam("workTime", 0)));
        ap.addProperty("hasFactory", hasFactory);
        ap.addProperty("factoryName", hasFactory == 1 ? r.param("factoryName", "").trim() : "");
        ap.addProperty("factoryLatitude", r.doubleParam("factoryLatitude", 0));
        ap.addProperty("factoryLongitude", r.doubleParam("factoryLongitude", 0));
        ap.addProperty("time", System.currentTimeMillis());
        st.list("approvals").add(ap);
        acc.addProperty("isRecommend", 2);
        return ok("提交成功，请等待审核", approvalContent(st, ap));
    }

    private static Object approvalDetail(Req r) {
        State st = r.state();
        JsonObject ap = approvalOf(st, r.accountId());
        if (ap == null) return fail(0, "您还未提交认证资料");
        return ok(approvalContent(st, ap));
    }

    /**
     * The back office's review of a pending verification (for tests): passed sets status 1 and the
     * account's isRecommend 1, its realName and, with a factory, isOwner 1; otherwise status 2,
     * the reason, and isRecommend 3. Returns false when there is no pending application.
     */
    public static boolean decideApproval(State st, long accountId, boolean passed, String reason) {
        synchronized (st) {
            JsonObject ap = approvalOf(st, accountId);
            JsonObject acc = st.accountById(accountId);
            if (ap == null || acc == null || intOf(ap, "status", 0) != 3) return false;
            ap.addProperty("status", passed ? 1 : 2);
            ap.addProperty("noPassReason", passed ? "" : (reason == null ? "" : reason));
            acc.addProperty("isRecommend", passed ? 1 : 3);
            if (passed) {
                acc.addProperty("realName", str(ap, "realName", ""));
                if (intOf(ap, "hasFactory", 0) == 1) acc.addProperty("isOwner", 1);
            }
            return true;
        }
    }

    static JsonObject creditOf(State st, long accountId) {
        return st.find("credits", "accountId", accountId);
    }

    private static Object applyCredit(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        if (intOf(acc, "isRecommend", 0) != 1) return fail(0, "请先完成实名认证");
        String name = r.param("realName", "").trim();
        if (name.isEmpty()) return fail(0, "请输入真实姓名");
        if (!idNumber(r.param("identitycard"))) return fail(0, "请输入正确的身份证号");
        if (r.param("idCardInFront", "").isEmpty() || r.param("idCardInReverseSide", "").isEmpty()) {
            return fail(0, "请上传身份证正反面照片");
        }
        JsonObject cr = creditOf(st, r.accountId());
        int state = intOf(cr, "state", 0);
        if (state == 1) return fail(0, "授信申请审核中，请耐心等待");
        if (state == 2) return fail(0, "您已开通授信");
        if (cr == null) {
            cr = new JsonObject();
            cr.addProperty("accountId", r.accountId());
            st.list("credits").add(cr);
        }
        cr.addProperty("state", 1);
        cr.addProperty("allLimitMoney", 0.0);
        cr.addProperty("limitMoney", 0.0);
        cr.addProperty("repaymentMoney", 0.0);
        cr.addProperty("username", name);
        cr.addProperty("mobile", r.param("mobile", str(acc, "mobile", "")));
        cr.addProperty("identityCard", r.param("identitycard").trim());
        cr.addProperty("idCardInHand", r.param("idCardInHand", ""));
        cr.addProperty("idCardInFront", r.param("idCardInFront", ""));
        cr.addProperty("idCardInReverseSide", r.param("idCardInReverseSide", ""));
        JsonObject c = new JsonObject();
        c.addProperty("status", 3);
        c.addProperty("realName", name);
        c.addProperty("identityCode", r.param("identitycard").trim());
        c.addProperty("mobile", str(cr, "mobile", ""));
        return ok("提交成功，请等待审核", c);
    }

    private static Object creditMoney(Req r) {
        JsonObject cr = creditOf(r.state(), r.accountId());
        JsonObject c = cr == null ? new JsonObject()
                : pick(cr, "state", "allLimitMoney", "limitMoney", "repaymentMoney", "username", "mobile", "identityCard",
                "idCardInHand", "idCardInFront", "idCardInReverseSide");
        if (cr == null) c.addProperty("state", 0);
        return ok(c);
    }

    /** The back office's review of a pending credit application (for tests): limit > 0 opens it, else rejects. */
    public static boolean decideCredit(State st, long accountId, double limit) {
        synchronized (st) {
            JsonObject cr = creditOf(st, accountId);
            if (cr == null || intOf(cr, "state", 0) != 1) return false;
            cr.addProperty("state", limit > 0 ? 2 : 4);
            cr.addProperty("allLimitMoney", Math.max(0, limit));
            cr.addProperty("limitMoney", Math.max(0, limit));
            cr.addProperty("repaymentMoney", 0.0);
            return true;
        }
    }

    // ---------------------------------------------------------------- factory

    private static void syncFactoryFlags(State st) {
        for (JsonObject m : st.list("factoryMembers")) {
            JsonObject w = st.accountById(longOf(m, "workerId", -1));
            if (w == null) continue;
            w.addProperty("isFactroyMerchant", 1);
            w.addProperty("isCompile", intOf(m, "isCompile", 0));
        }
    }

    private static Object joinFactory(Req r) {
        State st = r.state();
        JsonObject me = r.account();
        if (intOf(me, "isRecommend", 0) != 1) return fail(0, "认证成功后才可加入维修厂");
        int compile = r.intParam("isCompile", -1);
        if (compile != 0 && compile != 1) return fail(0, "请选择编制类型");
        long ownerId = r.longParam("workerId", -1);
        JsonObject owner = st.accountById(ownerId);
        if (owner == null || intOf(owner, "isOwner", 0) != 1) return fail(0, "对方不是维修厂厂主");
        if (ownerId == r.accountId() || intOf(me, "isOwner", 0) == 1) return fail(0, "厂主不能加入其他维修厂");
        JsonObject m = membershipOf(st, r.accountId());
        if (m != null) {
            return fail(0, longOf(m, "ownerId", -1) == ownerId ? "您已加入该维修厂" : "您已加入其他维修厂");
        }
        m = new JsonObject();
        m.addProperty("ownerId", ownerId);
        m.addProperty("workerId", r.accountId());
        m.addProperty("isCompile", compile);
        m.addProperty("joinTime", System.currentTimeMillis());
        st.list("factoryMembers").add(m);
        me.addProperty("isFactroyMerchant", 1);
        me.addProperty("isCompile", compile);
        return ok("加入成功", null);
    }

    /** Average stars of a technician's ratings (0 when none). */
    private static int starOf(State st, long worker) {
        List<JsonObject> l = mine(st, "ratings", worker);
        if (l.isEmpty()) return 0;
        double sum = 0;
        for (JsonObject o : l) sum += (intOf(o, "efficiency", 0) + intOf(o, "quality", 0) + intOf(o, "manner", 0)) / 3.0;
        return (int) Math.round(sum / l.size());
    }

    private static Object merchantList(Req r) {
        State st = r.state();
        if (intOf(r.account(), "isOwner", 0) != 1) return fail(0, "您还不是维修厂厂主");
        JsonArray list = new JsonArray();
        for (JsonObject m : newest(st.findAll("factoryMembers", "ownerId", r.accountId()), "joinTime")) {
            long wid = longOf(m, "workerId", -1);
            JsonObject w = st.accountById(wid);
            if (w == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("servicerManId", String.valueOf(wid));
            o.addProperty("servicerManName", displayName(w));
            o.addProperty("introValue", skillNames(st, w));
            o.addProperty("makeNumber", String.valueOf(mine(st, "ratings", wid).size()));
            o.addProperty("starNumber", starOf(st, wid));
            o.addProperty("isCompile", intOf(m, "isCompile", 0));
            o.addProperty("avatarUrl", str(w, "logo", ""));
            list.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("servicerList", list);
        c.addProperty("servicerNumber", String.valueOf(list.size()));
        c.addProperty("pageNumber", 1);
        return ok(c);
    }

    private static Object deleteMerchant(Req r) {
        State st = r.state();
        if (intOf(r.account(), "isOwner", 0) != 1) return fail(0, "您还不是维修厂厂主");
        JsonObject m = membershipOf(st, r.longParam("servicerManId", -1));
        if (m == null || longOf(m, "ownerId", -2) != r.accountId()) return fail(0, "该技师不在您的维修厂");
        st.list("factoryMembers").remove(m);
        JsonObject w = st.accountById(longOf(m, "workerId", -1));
        if (w != null) {
            w.addProperty("isFactroyMerchant", 0);
            w.addProperty("isCompile", 0);
        }
        return ok("删除成功", null);
    }

    private static JsonObject comment(JsonObject o) {
        JsonObject c = pick(o, "commentName", "comment", "commentHeadimg");
        int e = intOf(o, "efficiency", 0), q = intOf(o, "quality", 0), m = intOf(o, "manner", 0);
        c.addProperty("commentStat1", e);
        c.addProperty("commentStat2", q);
        c.addProperty("commentStat3", m);
        c.addProperty("commentStat", Math.round((e + q + m) / 3f));
        return c;
    }

    private static Object workerDetail(Req r) {
        State st = r.state();
        long id = r.longParam("merchantID", -1);
        JsonObject w = st.accountById(id);
        if (w == null) return fail(0, "技师不存在");
        List<JsonObject> rates = ratingsOf(st, id);
        JsonObject c = new JsonObject();
        c.addProperty("workerId", String.valueOf(id));
        c.addProperty("workerName", displayName(w));
        c.addProperty("merchantPic", str(w, "logo", ""));
        c.addProperty("authenticate", intOf(w, "isRecommend", 0) == 1 ? 1 : 0);
        c.addProperty("attentionNum", mine(st, "carOwners", id).size());
        c.addProperty("orderNum", rates.size());
        int comments = 0;
        JsonArray list = new JsonArray();
        for (JsonObject o : rates) {
            if (str(o, "comment", "").isEmpty()) continue;
            comments++;
            if (list.size() < 3) list.add(comment(o));
        }
        c.addProperty("commentNum", comments);
        c.addProperty("introduction", str(w, "merchantInfo", ""));
        c.addProperty("goodAt", skillNames(st, w));
        c.addProperty("star", starOf(st, id));
        c.add("commentList", list);
        return ok(c);
    }

    private static Object commentList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : ratingsOf(r.state(), r.longParam("merchantID", -1))) {
            if (!str(o, "comment", "").isEmpty()) l.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("commentList", pageOf(r, l, "page", "rows", 20, MineRoutes::comment));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    private static Object factoryInfo(Req r) {
        State st = r.state();
        long ownerId = factoryOwnerOf(st, r.longParam("merchantId", -1));
        JsonObject owner = st.accountById(ownerId);
        JsonObject fap = approvalOf(st, ownerId);
        if (owner == null || fap == null || intOf(fap, "hasFactory", 0) != 1) return fail(0, "该技师未加入维修厂");
        JsonObject c = new JsonObject();
        c.addProperty("factoryName", str(fap, "factoryName", ""));
        c.addProperty("merchantNum", String.valueOf(st.findAll("factoryMembers", "ownerId", ownerId).size() + 1));
        c.addProperty("goodAt", skillNames(st, owner));
        c.addProperty("address", str(fap, "address", ""));
        c.addProperty("telPhone", str(owner, "mobile", ""));
        c.addProperty("factoryPhoto", str(fap, "factoryphoto", ""));
        c.addProperty("factoryLatitude", dblOf(fap, "factoryLatitude", 0));
        c.addProperty("factoryLongitude", dblOf(fap, "factoryLongitude", 0));
        c.addProperty("workTime", str(fap, "workTime", ""));
        return ok(c);
    }

    // ---------------------------------------------------------------- car owners

    /** The account's owner record named by the request's carerId (the app sends memberId there; carerId matches too). */
    private static JsonObject ownerOf(Req r, String param) {
        String id = r.param(param, "");
        if (id.isEmpty()) return null;
        for (JsonObject o : mine(r.state(), "carOwners", r.accountId())) {
            if (id.equals(str(o, "memberId")) || id.equals(str(o, "carerId"))) return o;
        }
        return null;
    }

    private static JsonObject ownerRow(JsonObject o) {
        JsonObject row = pick(o, "carerName", "carerId", "mobile", "memberId", "carerUrl");
        JsonElement h = o.get("history");
        row.addProperty("number", String.valueOf(h != null && h.isJsonArray() ? h.getAsJsonArray().size() : 0));
        return row;
    }

    private static Object ownerList(Req r, boolean black) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : mine(r.state(), "carOwners", r.accountId())) {
            if ((intOf(o, "black", 0) == 1) == black) l.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("carerList", pageOf(r, l, "page", "rows", 20, MineRoutes::ownerRow));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    private static Object deleteOwner(Req r) {
        JsonObject o = ownerOf(r, "carerId");
        if (o == null) return fail(0, "车主不存在");
        r.state().list("carOwners").remove(o);
        return ok("删除成功", null);
    }

    private static Object setBlack(Req r, boolean black) {
        JsonObject o = ownerOf(r, "carerId");
        if (o == null) return fail(0, "车主不存在");
        if ((intOf(o, "black", 0) == 1) == black) return fail(0, black ? "该车主已在黑名单中" : "该车主不在黑名单中");
        o.addProperty("black", black ? 1 : 0);
        return ok(black ? "已加入黑名单" : "已解除黑名单", null);
    }
}
