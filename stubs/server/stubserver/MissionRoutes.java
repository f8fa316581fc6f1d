// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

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
 * Task and repair-order paths of the stand-in server (the app's MissionApi, plus MineApi's
 * repairs/memberInfo and repairs/viewRepairsEarnings): the task list, accepting, setting out,
 * the report (quote), dispatch / transfer, the order's life until the evaluations, its parts
 * orders and returns, the car owners' cars and the parts cart.
 *
 * <p>One record per task in seed list "missionTasks"; its id is returned as taskId, serviceId
 * and id (the app carries one item_id from the task list through every later call). Record
 * fields: taskId, repairsCode, memberId (car owner, "missionCarOwners"), time (report time),
 * address, latitude, longitude, customFaultType, repairsType, describeList, afterSale (1 =
 * after-sales task), factoryOwnerId (factory the task belongs to, null = open to every
 * certified account), assignee + sent (dispatched / transferred to that technician), givenUpBy
 * (accounts that gave it up: they see it as 已放弃), technician (who took it), status, and after
 * the report serviceCarId, faultName, remark, maintainTime (minutes), serviceMoney, otherMoney,
 * couponMoney, addressId, parts, levels (parts orders), reduced, isAudit, isPayStatus,
 * delayTime, reason, jishiIsAppraise, evaluation, revocation, track.
 *
 * <p>Order status: 0 = open task (not taken) → 16 taken (pickUpOrder) → 15 set out (toWork) →
 * 3 quoted, unpaid (toRepair) or 17 reported by a personal technician (merchantToRepairs; the
 * factory owner then toRepair → 3) → 4 paid (owner's app) → 5 repairing (beginRepairs) → 6 delay
 * asked (delayRepairsTime) → 7 agreed / 8 refused (owner's app) → 9 parts reduced (platform) →
 * 10 waiting for the owner's evaluation (toEvaluateOwners) → 11..13 evaluated; 2 / 14 revoked by
 * the owner. Task-list state as a viewer sees it: 1 open, 12 after-sales, 14 given up by the
 * viewer, 17 reported and waiting for this factory owner.
 *
 * <p>Parts orders: levels[i] = {orderId, orderStatus 待付款/待发货/待收货/已收货}; each part has
 * its level. Technicians of a factory: "missionTechnicians" {servicerManId, factoryOwnerId, ...}.
 * Cars: "missionCars" (serviceCarId = myCarId, carerId = car owner). Seeded cart rows:
 * "missionCarts" {accountId, goodId, goodNum}, added to State's carts at start.
 */
public final class MissionRoutes {
    private MissionRoutes() {
    }

    private static final String T = "/mobile/weixiu/after/task";
    private static final String RP = "/mobile/weixiu/after/repairs";
    private static final String CART = "/mobile/weixiu/after/shoppingCart";
    private static final String[] LEVEL_FLOW = {"待付款", "待发货", "待收货", "已收货"};

    static void register(StubServer s) {
        State st = s.state();
        init(st);
        st.taskCounter = acc -> taskCount(st, acc);

        s.route(T + "/servicerList", MissionRoutes::servicerList);
        s.route(T + "/weixiurepairsinfo", MissionRoutes::taskInfo);
        s.route(T + "/pickUpOrder", MissionRoutes::pickUpOrder);
        s.route(T + "/pickUpOrderInfo", MissionRoutes::pickUpOrderInfo);
        s.route(T + "/toWork", MissionRoutes::toWork);
        s.route(T + "/toRepair", MissionRoutes::toRepair);
        s.route(T + "/repairsCarList", MissionRoutes::carList);
        s.route(T + "/giveUpTask", MissionRoutes::giveUp);
        s.route(T + "/repairManList", MissionRoutes::repairManList);
        s.route(T + "/sendOrder", MissionRoutes::sendOrder);
        s.route(T + "/sendOrderMerchantList", MissionRoutes::sendOrderMerchantList);

        s.route(RP + "/repairsList", MissionRoutes::repairsList);
        s.route(RP + "/repairsInfo", MissionRoutes::repairsInfo);
        s.route(RP + "/fmerchantToRepairsInfo", MissionRoutes::fmerchantInfo);
        s.route(RP + "/merchantToRepairs", MissionRoutes::merchantToRepairs);
        s.route(RP + "/beginRepairs", MissionRoutes::beginRepairs);
        s.route(RP + "/confirmGood", MissionRoutes::confirmAllGoods);
        s.route("/mobile/chezhu/after/order/confirmGood", MissionRoutes::confirmGood);
        s.route(RP + "/allMoneyInfo", MissionRoutes::allMoneyInfo);
        s.route(RP + "/getReducePartsList", MissionRoutes::reducedList);
        s.route(RP + "/addParts", MissionRoutes::addParts);
        s.route(RP + "/again-repairs", MissionRoutes::againRepairs);
        s.route(RP + "/cancelApply", MissionRoutes::cancelApply);
        s.route(RP + "/reduceParts", MissionRoutes::reduceParts);
        s.route(RP + "/toEvaluateOwners", MissionRoutes::finishRepair);
        s.route(RP + "/jishiAppraise", MissionRoutes::jishiAppraise);
        s.route(RP + "/getEvaluateOfOnwers", MissionRoutes::ownerEvaluation);
        s.route(RP + "/delayRepairsTime", MissionRoutes::delay);
        s.route(RP + "/myRepairsExplain", MissionRoutes::explain);
        s.route(RP + "/carRepairsInfo", MissionRoutes::taskInfo);
        s.route(RP + "/viewRepairsEarnings", MissionRoutes::earnings);
        s.route(RP + "/memberInfo", MissionRoutes::memberInfo);
        s.route("/mobile/chezhu/after/repairs/repairsTrack", MissionRoutes::track);
        s.route("/mobile/chezhu/after/revocationrepairs/revocationrepairs-info", MissionRoutes::revocation);

        s.route("/mobile/weixiu/after/repairscar/addMyCar", MissionRoutes::addCar);
        s.route("/mobile/weixiu/after/repairscar/updateMyCar", MissionRoutes::updateCar);

        s.route(CART + "/get-shopping-cart-good-list", MissionRoutes::cartList);
        s.route(CART + "/good-update-shopping-cart", MissionRoutes::cartUpdate);
        s.route(CART + "/good-del-shopping-cart", MissionRoutes::cartDelete);
    }

    // ================================================================ seed and helpers

    /** Resolves seed times given relative to the start and adds the seeded cart rows. */
    private static void init(State st) {
        long now = System.currentTimeMillis();
        for (JsonObject t : st.list("missionTasks")) {
            if (t.has("startedMinutesAgo")) {
                t.addProperty("startTime", now - longOf(t, "startedMinutesAgo", 0) * 60000L);
                t.remove("startedMinutesAgo");
            }
            if (t.has("setOutInMinutes")) {
                t.addProperty("setOutTime", now + longOf(t, "setOutInMinutes", 0) * 60000L);
                t.addProperty("setOutMinutes", longOf(t, "setOutInMinutes", 0));
                t.remove("setOutInMinutes");
            }
            if (!t.has("updated")) t.addProperty("updated", longOf(t, "time", now));
            if (!t.has("track") || arr(t, "track").size() == 0) {
                addTrack(t, longOf(t, "time", now), "车主已提交报修");
            }
        }
        for (JsonObject c : st.list("missionCarts")) {
            st.addToCart(longOf(c, "accountId", -1), str(c, "goodId"), intOf(c, "goodNum", 1));
        }
        st.list("missionCarts").clear();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** A long property, or null when absent / empty / JSON null. */
    private static Long optLong(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.trim().isEmpty() || "null".equals(s)) return null;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static boolean is(JsonObject o, String k, long v) {
        Long x = optLong(o, k);
        return x != null && x == v;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject task(State st, String id) {
        return id == null ? null : st.find("missionTasks", "taskId", id.trim());
    }

    /** The task's car owner {memberId, name, mobile, avatarUrl}; also found in the "me" section's "carOwners". */
    private static JsonObject carOwner(State st, JsonObject t) {
        String id = str(t, "memberId");
        JsonObject o = st.find("missionCarOwners", "memberId", id);
        if (o != null) return o;
        JsonObject mine = st.find("carOwners", "memberId", id);
        if (mine == null) mine = st.find("carOwners", "carerId", id);
        JsonObject out = new JsonObject();
        if (mine != null) {
            out.addProperty("memberId", id);
            out.addProperty("name", str(mine, "carerName", ""));
            out.addProperty("mobile", str(mine, "mobile", ""));
            out.addProperty("avatarUrl", str(mine, "carerUrl", ""));
        }
        return out;
    }

    /**
     * A technician record {servicerManId, factoryOwnerId, servicerManName, letter, ...}: from
     * "missionTechnicians", else made from the "me" section's factory membership ("factoryMembers"
     * ownerId / workerId) and the worker's account.
     */
    private static JsonObject technician(State st, String id) {
        JsonObject t = st.find("missionTechnicians", "servicerManId", id);
        if (t != null) return t;
        JsonObject m = st.find("factoryMembers", "workerId", id);
        if (m == null) return null;
        JsonObject acc = st.accountById(longOf(m, "workerId", -1));
        JsonObject o = new JsonObject();
        o.addProperty("servicerManId", str(m, "workerId"));
        o.addProperty("factoryOwnerId", longOf(m, "ownerId", -1));
        String name = str(acc, "realName", "");
        o.addProperty("servicerManName", name.isEmpty() ? str(acc, "mobile", str(m, "workerId")) : name);
        o.addProperty("letter", "#");
        o.addProperty("introValue", str(acc, "merchantInfo", ""));
        o.addProperty("starNumber", 0);
        o.addProperty("makeNumber", 0);
        o.addProperty("avatarUrl", str(acc, "logo", ""));
        o.addProperty("isCompile", intOf(m, "isCompile", 0));
        return o;
    }

    /** Every technician known: "missionTechnicians" plus factory members not listed there. */
    private static List<JsonObject> technicians(State st) {
        List<JsonObject> out = new ArrayList<>(st.list("missionTechnicians"));
        for (JsonObject m : st.list("factoryMembers")) {
            if (st.find("missionTechnicians", "servicerManId", str(m, "workerId")) == null) {
                JsonObject t = technician(st, str(m, "workerId"));
                if (t != null) out.add(t);
            }
        }
        return out;
    }

    /** The factory an account works for: its own when it is an owner, else its technician record's. */
    private static Long factoryOf(State st, JsonObject acc) {
        if (intOf(acc, "isOwner", 0) == 1) return longOf(acc, "accountId", -1);
        JsonObject tech = technician(st, str(acc, "accountId"));
        return tech == null ? null : optLong(tech, "factoryOwnerId");
    }

    private static boolean gaveUp(JsonObject t, long a) {
        for (JsonElement e : arr(t, "givenUpBy")) if (e.getAsLong() == a) return true;
        return false;
    }

    /**
     * The task-list state an account sees for a task: 1 open / 12 after-sales (may be taken),
     * 14 given up by this account, 17 reported and waiting for this factory owner, -1 not shown.
     */
    static int viewState(JsonObject t, JsonObject acc) {
        long a = longOf(acc, "accountId", -1);
        int status = intOf(t, "status", 0);
        if (status == 17) return intOf(acc, "isOwner", 0) == 1 && is(t, "factoryOwnerId", a) ? 17 : -1;
        if (status != 0) return -1;
        if (gaveUp(t, a)) return 14;
        int open = intOf(t, "afterSale", 0) == 1 ? 12 : 1;
        Long assignee = optLong(t, "assignee");
        if (assignee != null) return assignee == a ? open : -1;
        Long factory = optLong(t, "factoryOwnerId");
        if (factory != null) return factory == a ? open : -1;
        return intOf(acc, "isRecommend", 0) == 1 ? open : -1;
    }

    private static boolean canTake(JsonObject t, JsonObject acc) {
        int v = viewState(t, acc);
        return v == 1 || v == 12;
    }

    /** The order's technician or the owner of its factory may see and work on it. */
    private static boolean canSeeOrder(JsonObject t, JsonObject acc) {
        long a = longOf(acc, "accountId", -1);
        return intOf(t, "status", 0) != 0 && (is(t, "technician", a) || is(t, "factoryOwnerId", a));
    }

    private static int taskCount(State st, JsonObject acc) {
        int n = 0;
        for (JsonObject t : st.list("missionTasks")) {
            int v = viewState(t, acc);
            if (v == 1 || v == 12 || v == 17) n++;
        }
        return n;
    }

    private static void addTrack(JsonObject t, long time, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("repairsCode", str(t, "repairsCode"));
        e.addProperty("repairTime", time);
        e.addProperty("repairRecord", text);
        arr(t, "track").add(e);
    }

    private static void moved(JsonObject t, int status, String trackText) {
        long n = now();
        t.addProperty("status", status);
        t.addProperty("updated", n);
        if (trackText != null) addTrack(t, n, trackText);
    }

    private static String distance(JsonObject acc, JsonObject t) {
        if (!acc.has("latitude") || !acc.has("longitude")) return "";
        double m = UsedCarRoutes.distance(dblOf(acc, "latitude", 0), dblOf(acc, "longitude", 0), dblOf(t, "latitude", 0), dblOf(t, "longitude", 0));
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    private static String name(JsonObject o, String key) {
        return str(o, key, "");
    }

    // ================================================================ tasks

    private static Object servicerList(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : st.list("missionTasks")) if (viewState(t, acc) > 0) hits.add(t);
        hits.sort(Comparator.comparingLong((JsonObject t) -> longOf(t, "time", 0)).reversed());
        int rows = r.intParam("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject t : page(hits, r.intParam("page", 1), rows)) {
            JsonObject owner = carOwner(st, t);
            JsonObject o = new JsonObject();
            o.addProperty("taskId", str(t, "taskId"));
            o.addProperty("memberId", str(t, "memberId"));
            o.addProperty("name", name(owner, "name"));
            o.addProperty("mobile", name(owner, "mobile"));
            o.addProperty("avatarUrl", name(owner, "avatarUrl"));
            o.addProperty("imagesUrl", name(owner, "avatarUrl"));
            o.addProperty("repairsCode", str(t, "repairsCode"));
            o.addProperty("faultType", str(t, "customFaultType", ""));
            o.addProperty("customFaultType", str(t, "customFaultType", ""));
            o.addProperty("fixType", intOf(t, "repairsType", 1));
            o.addProperty("state", viewState(t, acc));
            o.addProperty("time", longOf(t, "time", 0));
            o.addProperty("address", str(t, "address", ""));
            o.addProperty("latitude", str(t, "latitude", ""));
            o.addProperty("longitude", str(t, "longitude", ""));
            o.addProperty("distance", distance(acc, t));
            list.add(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("isOwner", intOf(acc, "isOwner", 0));
        c.addProperty("isCompile", intOf(acc, "isCompile", 0));
        c.addProperty("pageNumber", pages(hits.size(), rows));
        c.add("servicerList", list);
        return ok(c);
    }

    /** MissionDetailEntity content of a task (also the owner's report of an order). */
    private static JsonObject taskContent(State st, JsonObject t, JsonObject acc) {
        JsonObject owner = carOwner(st, t);
        JsonObject c = new JsonObject();
        String id = str(t, "taskId");
        c.addProperty("taskId", id);
        c.addProperty("serviceId", id);
        c.addProperty("id", id);
        c.addProperty("number", str(t, "repairsCode"));
        boolean open = canTake(t, acc);
        c.addProperty("status", open ? 1 : 2);
        c.addProperty("isMy", open ? 1 : 0);
        c.addProperty("isSend", is(t, "assignee", longOf(acc, "accountId", -1)) && intOf(t, "sent", 0) == 1 ? 1 : 0);
        c.addProperty("time", longOf(t, "time", 0));
        c.addProperty("saleTime", longOf(t, "time", 0));
        c.addProperty("memberId", str(t, "memberId"));
        c.addProperty("name", name(owner, "name"));
        c.addProperty("mobile", name(owner, "mobile"));
        c.addProperty("avatarUrl", name(owner, "avatarUrl"));
        c.addProperty("address", str(t, "address", ""));
        c.addProperty("latitude", dblOf(t, "latitude", 0));
        c.addProperty("longitude", dblOf(t, "longitude", 0));
        c.addProperty("customFaultType", str(t, "customFaultType", ""));
        c.addProperty("faultName", str(t, "faultName", str(t, "customFaultType", "")));
        c.addProperty("faultType", str(t, "faultName", str(t, "customFaultType", "")));
        c.addProperty("description", str(t, "remark", ""));
        c.addProperty("repairsType", intOf(t, "repairsType", 1));
        c.add("describeList", arr(t, "describeList").deepCopy());
        return c;
    }

    private static Object taskInfo(Req r) {
        State st = r.state();
        JsonObject t = task(st, r.param("repairsID", r.param("serviceId")));
        if (t == null || (viewState(t, r.account()) < 0 && !canSeeOrder(t, r.account()))) return fail(0, "任务不存在");
        return ok(taskContent(st, t, r.account()));
    }

    private static Object pickUpOrder(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null) return fail(0, "任务不存在");
        if (!canTake(t, acc)) return fail(0, "该任务已被接单或已放弃，无法接单");
        int minutes = r.intParam("time", 0);
        if (minutes <= 0) return fail(0, "出工时间应大于当前时间");
        take(st, t, acc);
        t.addProperty("setOutTime", now() + minutes * 60000L);
        t.addProperty("setOutMinutes", minutes);
        moved(t, 16, "技师" + str(acc, "realName", "") + "已接单，预计" + minutes + "分钟后出工");
        return ok("接单成功", null);
    }

    private static void take(State st, JsonObject t, JsonObject acc) {
        long a = longOf(acc, "accountId", -1);
        t.addProperty("technician", a);
        t.addProperty("assignee", a);
        if (optLong(t, "factoryOwnerId") == null) {
            Long f = factoryOf(st, acc);
            if (f != null) t.addProperty("factoryOwnerId", f);
        }
        t.addProperty("pickUpOrderTime", now());
    }

    private static Object pickUpOrderInfo(Req r) {
        State st = r.state();
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null || !canSeeOrder(t, r.account())) return fail(0, "订单不存在");
        JsonObject owner = carOwner(st, t);
        JsonObject c = new JsonObject();
        c.addProperty("repairsId", str(t, "taskId"));
        c.addProperty("address", str(t, "address", ""));
        c.addProperty("latitude", dblOf(t, "latitude", 0));
        c.addProperty("longitude", dblOf(t, "longitude", 0));
        c.addProperty("memberImg", name(owner, "avatarUrl"));
        c.addProperty("memberName", name(owner, "name"));
        c.addProperty("memberTel", name(owner, "mobile"));
        long pick = longOf(t, "pickUpOrderTime", now());
        long end = longOf(t, "setOutTime", pick);
        c.addProperty("time", pick);
        c.addProperty("operationTime", longOf(t, "setOutMinutes", Math.max(0, (end - pick) / 60000)));
        int status = intOf(t, "status", 0);
        c.addProperty("state", status == 16 ? "watingService" : status == 15 || (status >= 3 && status <= 9) ? "serving" : "servingEnd");
        c.addProperty("repairsType", String.valueOf(intOf(t, "repairsType", 1)));
        c.addProperty("nowTime", now() / 1000);
        c.addProperty("endTime", end);
        return ok(c);
    }

    private static Object toWork(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null) return fail(0, "任务不存在");
        long a = longOf(acc, "accountId", -1);
        if (canTake(t, acc)) {
            take(st, t, acc);
            t.addProperty("setOutTime", now());
        } else if (!(intOf(t, "status", 0) == 16 && is(t, "technician", a))) {
            return fail(0, "当前状态不能出工");
        }
        t.addProperty("toWorkTime", now());
        moved(t, 15, "技师已出工");
        return ok("出工成功", taskContent(st, t, acc));
    }

    private static JsonObject car(State st, String id) {
        return id == null ? null : st.find("missionCars", "serviceCarId", id.trim());
    }

    /** Validates the parts of a report and returns them as new parts of the given level, or a failure message. */
    private static Object newParts(State st, String ids, String nums, int level, boolean isNew) {
        List<String> goodIds = csv(ids);
        List<String> counts = csv(nums);
        if (goodIds.size() != counts.size()) return "配件数量不正确";
        JsonArray parts = new JsonArray();
        for (int i = 0; i < goodIds.size(); i++) {
            JsonObject g = st.good(goodIds.get(i));
            if (g == null) return "配件不存在";
            if (intOf(g, "goodShelfStatus", 1) != 1) return "配件" + str(g, "goodName") + "已失效";
            int n;
            try {
                n = Integer.parseInt(counts.get(i));
            } catch (NumberFormatException e) {
                return "配件数量不正确";
            }
            if (n < 1) return "配件数量不正确";
            if (n > intOf(g, "allStore", 0)) return "配件" + str(g, "goodName") + "库存不足";
            JsonObject p = new JsonObject();
            p.addProperty("partsId", String.valueOf(st.nextId("part")));
            p.addProperty("goodId", str(g, "goodId"));
            p.addProperty("title", str(g, "goodName"));
            p.addProperty("money", dblOf(g, "goodPrice", 0));
            p.addProperty("number", n);
            p.addProperty("nowNumber", n);
            String pics = str(g, "goodMainPics", "");
            p.addProperty("partsImage", pics.split(",")[0]);
            p.addProperty("level", level);
            p.addProperty("isNew", isNew ? 1 : 0);
            p.addProperty("isPay", 0);
            p.addProperty("auditType", 0);
            p.addProperty("auditNum", 0);
            parts.add(p);
        }
        return parts;
    }

    /** Adds validated parts as a new parts order (level) 待付款, and takes those goods out of the cart. */
    private static void addLevel(State st, JsonObject t, JsonArray parts, long accountId) {
        if (parts.size() == 0) return;
        JsonArray levels = arr(t, "levels");
        JsonObject l = new JsonObject();
        l.addProperty("orderId", "PO" + st.nextId("partsOrder"));
        l.addProperty("orderStatus", LEVEL_FLOW[0]);
        levels.add(l);
        List<String> used = new ArrayList<>();
        for (JsonElement e : parts) {
            arr(t, "parts").add(e);
            used.add(str(e.getAsJsonObject(), "goodId"));
        }
        st.cart(accountId).removeIf(row -> used.contains(str(row, "goodId")));
    }

    private static Object toRepair(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        long a = longOf(acc, "accountId", -1);
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null) return fail(0, "任务不存在");
        int status = intOf(t, "status", 0);
        boolean mine = (status == 15 || status == 16) && is(t, "technician", a);
        boolean ownerCompletes = status == 17 && intOf(acc, "isOwner", 0) == 1 && is(t, "factoryOwnerId", a);
        if (!mine && !ownerCompletes) return fail(0, "当前状态不能报单");
        JsonObject car = car(st, r.param("serviceCarId"));
        if (car == null || !str(car, "carerId", "").equals(str(t, "memberId"))) return fail(0, "请选择维修车辆");
        double service = r.doubleParam("servicePrice", 0);
        if (service <= 0) return fail(0, "维修费用不能为0");
        if (r.param("faultName", "").isEmpty()) return fail(0, "请选择故障类型");
        if (r.intParam("time", 0) <= 0) return fail(0, "请填写维修时间");
        if (r.param("remark", "").isEmpty()) return fail(0, "请填写诊断说明");
        boolean withParts = !r.param("partsIds", "").isEmpty();
        if (withParts && r.param("addressId", "").isEmpty()) return fail(0, "请选择地址");
        Object parts = newParts(st, r.param("partsIds"), r.param("partsNumbers"), arr(t, "levels").size(), ownerCompletes && arr(t, "parts").size() > 0);
        if (parts instanceof String) return fail(0, (String) parts);
        t.addProperty("serviceCarId", str(car, "serviceCarId"));
        t.addProperty("faultName", r.param("faultName"));
        t.addProperty("remark", r.param("remark"));
        t.addProperty("maintainTime", String.valueOf(r.intParam("time", 0)));
        t.addProperty("serviceMoney", money(service));
        t.addProperty("otherMoney", money(Math.max(0, r.doubleParam("otherPrice", 0))));
        if (withParts) t.addProperty("addressId", r.param("addressId"));
        t.addProperty("province", r.param("province", ""));
        addLevel(st, t, (JsonArray) parts, a);
        if (!ownerCompletes) t.addProperty("reportTime", now());
        moved(t, 3, ownerCompletes ? "维修厂已完成报单，等待车主付款" : "技师已提交维修方案，等待车主付款");
        return ok("报单成功", orderContent(st, t));
    }

    private static Object merchantToRepairs(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        long a = longOf(acc, "accountId", -1);
        JsonObject t = task(st, r.param("repairsId"));
        if (t == null) return fail(0, "任务不存在");
        int status = intOf(t, "status", 0);
        if (!((status == 15 || status == 16) && is(t, "technician", a))) return fail(0, "当前状态不能报单");
        if (optLong(t, "factoryOwnerId") == null) return fail(0, "您尚未加入维修厂，无法提交报单");
        JsonObject car = car(st, r.param("carId"));
        if (car == null || !str(car, "carerId", "").equals(str(t, "memberId"))) return fail(0, "请选择维修车辆");
        if (r.param("faultName", "").isEmpty()) return fail(0, "请选择故障类型");
        if (r.intParam("maintainTime", 0) <= 0) return fail(0, "请填写维修时间");
        if (r.param("description", "").isEmpty()) return fail(0, "请填写诊断说明");
        boolean withParts = !r.param("partsIds", "").isEmpty();
        if (withParts && r.param("addressId", "").isEmpty()) return fail(0, "请选择地址");
        Object parts = newParts(st, r.param("partsIds"), r.param("partsNumbers"), arr(t, "levels").size(), false);
        if (parts instanceof String) return fail(0, (String) parts);
        t.addProperty("serviceCarId", str(car, "serviceCarId"));
        t.addProperty("faultName", r.param("faultName"));
        t.addProperty("remark", r.param("description"));
        t.addProperty("maintainTime", String.valueOf(r.intParam("maintainTime", 0)));
        t.addProperty("serviceMoney", money(Math.max(0, r.doubleParam("servicePrice", 0))));
        t.addProperty("otherMoney", 0.0);
        if (withParts) t.addProperty("addressId", r.param("addressId"));
        addLevel(st, t, (JsonArray) parts, a);
        t.addProperty("reportTime", now());
        moved(t, 17, "技师已报单，等待维修厂确认");
        return ok("报单成功", orderContent(st, t));
    }

    private static Object giveUp(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        long a = longOf(acc, "accountId", -1);
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null) return fail(0, "任务不存在");
        if (!canTake(t, acc)) return fail(0, "该任务不能放弃");
        if (r.param("content", "").isEmpty()) return fail(0, "请选择原因");
        arr(t, "givenUpBy").add(a);
        if (is(t, "assignee", a)) {
            t.remove("assignee");
            t.addProperty("sent", 0);
        }
        JsonObject e = new JsonObject();
        e.addProperty("accountId", a);
        e.addProperty("reason", r.param("content"));
        e.addProperty("time", now());
        arr(t, "giveUpReasons").add(e);
        t.addProperty("updated", now());
        return ok("已放弃", str(t, "repairsCode"));
    }

    private static JsonObject workerRow(State st, JsonObject tech) {
        JsonObject o = pick(tech, "servicerManId", "servicerManName", "introValue", "avatarUrl", "letter");
        o.addProperty("starNumber", intOf(tech, "starNumber", 0));
        o.addProperty("isCompile", intOf(tech, "isCompile", 0));
        int done = intOf(tech, "makeNumber", 0);
        for (JsonObject t : st.list("missionTasks")) {
            int s = intOf(t, "status", 0);
            if (is(t, "technician", longOf(tech, "servicerManId", -2)) && s >= 10 && s <= 13) done++;
        }
        o.addProperty("makeNumber", String.valueOf(done));
        if (!o.has("letter")) o.addProperty("letter", "#");
        return o;
    }

    private static Object sendOrderMerchantList(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        if (intOf(acc, "isOwner", 0) != 1) return fail(0, "只有维修厂负责人可以派单");
        TreeMap<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject tech : technicians(st)) {
            if (!is(tech, "factoryOwnerId", r.accountId())) continue;
            JsonObject row = workerRow(st, tech);
            byLetter.computeIfAbsent(str(row, "letter").toUpperCase(), k -> new JsonArray()).add(row);
        }
        JsonObject c = new JsonObject();
        for (String k : byLetter.keySet()) c.add(k, byLetter.get(k));
        return ok(c);
    }

    /** Technicians a task can be transferred to: the account's factory colleagues (all when it has no factory). */
    private static Object repairManList(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        Long factory = factoryOf(st, acc);
        String word = r.param("word", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject tech : technicians(st)) {
            if (is(tech, "servicerManId", r.accountId())) continue;
            if (factory != null && !is(tech, "factoryOwnerId", factory)) continue;
            if (!word.isEmpty() && !str(tech, "servicerManName", "").contains(word)) continue;
            hits.add(tech);
        }
        int rows = r.intParam("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject tech : page(hits, r.intParam("page", 1), rows)) list.add(workerRow(st, tech));
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", pages(hits.size(), rows));
        c.add("taskList", list);
        return ok(c);
    }

    private static Object sendOrder(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        long a = longOf(acc, "accountId", -1);
        JsonObject t = task(st, r.param("serviceId"));
        if (t == null) return fail(0, "任务不存在");
        JsonObject tech = technician(st, r.param("servicerManId"));
        if (tech == null) return fail(0, "请选择一个技师");
        long target = longOf(tech, "servicerManId", -1);
        if (target == a) return fail(0, "不能指派给自己");
        if (!canTake(t, acc)) return fail(0, "该任务已被接单，无法派单");
        int type = r.intParam("type", 0);
        if (type == 0) {
            if (intOf(acc, "isOwner", 0) != 1 || !is(tech, "factoryOwnerId", a)) return fail(0, "只能派单给本厂技师");
            if (optLong(t, "factoryOwnerId") == null) t.addProperty("factoryOwnerId", a);
        } else {
            Long factory = factoryOf(st, acc);
            if (factory != null && !is(tech, "factoryOwnerId", factory)) return fail(0, "只能转单给本厂技师");
            arr(t, "givenUpBy").add(a);
        }
        t.addProperty("assignee", target);
        t.addProperty("sent", 1);
        t.addProperty("updated", now());
        if (st.accountById(target) != null) {
            st.addMessage(target, 34, str(t, "taskId"), type == 0 ? "派单通知：" : "转单通知：", "您有一个新的维修任务，维修编号" + str(t, "repairsCode") + "。");
        }
        JsonObject c = new JsonObject();
        c.addProperty("servicerNumber", str(t, "repairsCode"));
        return ok(type == 0 ? "派单成功" : "转单成功", c);
    }

    // ================================================================ orders

    /** Effective parts-order state: the least advanced level wins; no level = all received. */
    private static String orderStatusText(JsonObject t) {
        int min = LEVEL_FLOW.length - 1;
        for (JsonObject l : objs(t, "levels")) {
            String s = str(l, "orderStatus", "");
            for (int i = 0; i < LEVEL_FLOW.length; i++) if (LEVEL_FLOW[i].equals(s)) min = Math.min(min, i);
        }
        return LEVEL_FLOW[min];
    }

    private static boolean allReceived(JsonObject t) {
        return "已收货".equals(orderStatusText(t));
    }

    private static JsonArray levelsOut(JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonObject l : objs(t, "levels")) {
            JsonObject o = pick(l, "orderId", "orderStatus");
            o.addProperty("repairsId", str(t, "taskId"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject partOut(JsonObject p) {
        JsonObject o = pick(p, "partsId", "goodId", "title", "partsImage", "level", "isNew", "isPay", "auditType", "auditNum");
        int now = intOf(p, "nowNumber", 0);
        o.addProperty("money", dblOf(p, "money", 0));
        o.addProperty("partsMoney", String.valueOf(money(dblOf(p, "money", 0) * now)));
        o.addProperty("number", now);
        o.addProperty("nowNumber", now);
        o.addProperty("oldNumber", now);
        o.addProperty("partsUrl", str(p, "partsImage", ""));
        o.addProperty("isDel", 0);
        o.addProperty("isDelete", 0);
        return o;
    }

    private static JsonArray partsOut(JsonObject t, boolean onlyCurrent) {
        JsonArray out = new JsonArray();
        List<JsonObject> parts = objs(t, "parts");
        parts.sort(Comparator.comparingInt(p -> intOf(p, "level", 0)));
        for (JsonObject p : parts) {
            if (onlyCurrent && intOf(p, "nowNumber", 0) <= 0) continue;
            out.add(partOut(p));
        }
        return out;
    }

    private static JsonArray reducedOut(JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonObject p : objs(t, "reduced")) {
            JsonObject o = pick(p, "partsId", "title", "partsDelImages");
            o.addProperty("reduceNumber", intOf(p, "reduceNumber", 0));
            o.addProperty("toBackMoney", dblOf(p, "toBackMoney", 0));
            o.addProperty("partsUrl", str(p, "partsDelImages", ""));
            o.addProperty("number", intOf(p, "reduceNumber", 0));
            o.addProperty("isNew", intOf(p, "isNew", 0));
            o.addProperty("isPay", intOf(p, "isPay", 1));
            out.add(o);
        }
        return out;
    }

    /** Money fields of an order, from its fees, current parts, coupon and returned parts. */
    private static void addMoney(JsonObject c, JsonObject t) {
        double parts = 0;
        for (JsonObject p : objs(t, "parts")) parts += dblOf(p, "money", 0) * intOf(p, "nowNumber", 0);
        double reduced = 0;
        for (JsonObject p : objs(t, "reduced")) reduced += dblOf(p, "toBackMoney", 0);
        double service = dblOf(t, "serviceMoney", 0), other = dblOf(t, "otherMoney", 0), coupon = dblOf(t, "couponMoney", 0);
        double all = service + other + parts;
        c.addProperty("serviceMoney", money(service));
        c.addProperty("otherMoney", money(other));
        c.addProperty("partsMoney", money(parts));
        c.addProperty("allMoney", money(all));
        c.addProperty("couponMoney", money(coupon));
        c.addProperty("totalPrice", money(Math.max(0, all - coupon)));
        c.addProperty("reducePrice", money(reduced));
        c.addProperty("reducePartsAllMoney", money(reduced));
    }

    private static long endTime(JsonObject t) {
        long start = longOf(t, "startTime", 0);
        if (start == 0) return 0;
        long minutes = longOf(t, "maintainTime", 0);
        if (intOf(t, "delayAgreed", 0) == 1 || intOf(t, "status", 0) == 7) minutes += longOf(t, "delayTime", 0);
        return start + minutes * 60000L;
    }

    /** RepairDetailEntity content of an order. */
    static JsonObject orderContent(State st, JsonObject t) {
        JsonObject owner = carOwner(st, t);
        JsonObject tech = technician(st, str(t, "technician"));
        JsonObject techAcc = st.accountById(longOf(t, "technician", -1));
        JsonObject c = new JsonObject();
        String id = str(t, "taskId");
        c.addProperty("id", id);
        c.addProperty("serviceId", id);
        c.addProperty("number", str(t, "repairsCode"));
        c.addProperty("status", intOf(t, "status", 0));
        c.addProperty("repairsType", intOf(t, "repairsType", 1));
        c.addProperty("carOwnerId", str(t, "memberId"));
        c.addProperty("carOwnersName", name(owner, "name"));
        c.addProperty("mobile", name(owner, "mobile"));
        c.addProperty("logo", name(owner, "avatarUrl"));
        c.addProperty("serviceManName", tech != null ? str(tech, "servicerManName", "") : str(techAcc, "realName", ""));
        c.addProperty("phoneNumber", str(techAcc, "mobile", ""));
        c.addProperty("avatarUrl", tech != null ? str(tech, "avatarUrl", "") : str(techAcc, "logo", ""));
        c.addProperty("address", str(t, "address", ""));
        c.addProperty("latitude", dblOf(t, "latitude", 0));
        c.addProperty("longitude", dblOf(t, "longitude", 0));
        c.addProperty("maintainTime", str(t, "maintainTime", ""));
        addMoney(c, t);
        c.addProperty("isPayStatus", intOf(t, "isPayStatus", 0));
        c.addProperty("isAudit", intOf(t, "isAudit", 0));
        c.addProperty("reason", str(t, "reason", ""));
        c.addProperty("delayTime", longOf(t, "delayTime", 0));
        c.add("orderStatusList", levelsOut(t));
        c.addProperty("orderStatus", orderStatusText(t));
        c.addProperty("createdTime", longOf(t, "reportTime", longOf(t, "time", 0)));
        c.addProperty("repairsTime", longOf(t, "time", 0));
        c.addProperty("startTime", longOf(t, "startTime", 0));
        c.addProperty("endTime", endTime(t));
        c.addProperty("nowTime", now());
        c.add("partsList", partsOut(t, false));
        c.add("reducePartsList", reducedOut(t));
        c.addProperty("partsDelImages", "");
        c.addProperty("jishiIsAppraise", intOf(t, "jishiIsAppraise", 0));
        return c;
    }

    private static JsonObject order(Req r, String param) {
        JsonObject t = task(r.state(), r.param(param));
        return t != null && canSeeOrder(t, r.account()) ? t : null;
    }

    /** Tab of the record list: 0 all, 1 待付款, 2 维修中, 3 已完成. */
    private static boolean inTab(JsonObject t, int tab) {
        int s = intOf(t, "status", 0);
        switch (tab) {
            case 1:
                return s == 3 || (intOf(t, "isPayStatus", 0) == 1 && s >= 4 && s <= 9);
            case 2:
                return s == 15 || s == 16 || s == 17 || (s >= 4 && s <= 10);
            case 3:
                return s >= 11 && s <= 13;
            default:
                return true;
        }
    }

    private static Object repairsList(Req r) {
        State st = r.state();
        JsonObject acc = r.account();
        String worker = r.param("maintainerId", "");
        if ("null".equals(worker)) worker = "";
        if (!worker.isEmpty() && !worker.equals(str(acc, "accountId"))) {
            JsonObject tech = technician(st, worker);
            if (tech == null || !is(tech, "factoryOwnerId", r.accountId())) return fail(0, "只能查看本厂技师的维修记录");
        }
        int tab = r.intParam("type", 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : st.list("missionTasks")) {
            if (intOf(t, "status", 0) == 0 || !inTab(t, tab)) continue;
            if (worker.isEmpty() ? !canSeeOrder(t, acc) : !worker.equals(str(t, "technician"))) continue;
            hits.add(t);
        }
        hits.sort(Comparator.comparingLong((JsonObject t) -> longOf(t, "updated", 0)).reversed());
        int rows = r.intParam("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject t : page(hits, r.intParam("page", 1), rows)) {
            JsonObject owner = carOwner(st, t);
            JsonObject tech = technician(st, str(t, "technician"));
            JsonObject techAcc = st.accountById(longOf(t, "technician", -1));
            JsonObject money = new JsonObject();
            addMoney(money, t);
            JsonObject o = new JsonObject();
            o.addProperty("serviceId", str(t, "taskId"));
            o.addProperty("repairsCode", str(t, "repairsCode"));
            o.addProperty("carOwnersId", str(t, "memberId"));
            o.addProperty("carOwnersName", name(owner, "name"));
            o.addProperty("name", name(owner, "name"));
            o.addProperty("phoneNo", name(owner, "mobile"));
            o.addProperty("imageUrl", name(owner, "avatarUrl"));
            o.addProperty("avatarUrl", tech != null ? str(tech, "avatarUrl", "") : str(techAcc, "logo", ""));
            o.addProperty("status", intOf(t, "status", 0));
            o.addProperty("time", longOf(t, "reportTime", longOf(t, "time", 0)));
            o.addProperty("evaluateTime", longOf(dig(t, "evaluation"), "time", 0));
            o.addProperty("content", str(t, "faultName", str(t, "customFaultType", "")));
            o.addProperty("money", dblOf(money, "allMoney", 0));
            o.addProperty("totalPrice", dblOf(money, "totalPrice", 0));
            o.addProperty("isAudit", intOf(t, "isAudit", 0));
            o.addProperty("jishiIsAppraise", intOf(t, "jishiIsAppraise", 0));
            o.add("partsList", partsOut(t, true));
            o.add("orderStatusList", levelsOut(t));
            o.addProperty("orderStatus", orderStatusText(t));
            list.add(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", pages(hits.size(), rows));
        c.add("serviceList", list);
        return ok(c);
    }

    private static JsonObject dig(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static Object repairsInfo(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        return ok(orderContent(r.state(), t));
    }

    private static Object fmerchantInfo(Req r) {
        State st = r.state();
        JsonObject t = order(r, "repairsId");
        if (t == null) return fail(0, "订单不存在");
        JsonObject car = car(st, str(t, "serviceCarId"));
        if (car == null) return fail(0, "该订单尚未报单");
        JsonObject tech = technician(st, str(t, "technician"));
        JsonObject info = new JsonObject();
        info.addProperty("serviceId", str(t, "taskId"));
        info.addProperty("faultName", str(t, "faultName", ""));
        info.addProperty("description", str(t, "remark", ""));
        info.addProperty("maintainTime", str(t, "maintainTime", ""));
        info.addProperty("serviceManName", tech != null ? str(tech, "servicerManName", "")
                : str(st.accountById(longOf(t, "technician", -1)), "realName", ""));
        info.addProperty("baoxiuTime", longOf(t, "time", 0));
        info.addProperty("pickUpOrderTime", longOf(t, "pickUpOrderTime", 0));
        info.addProperty("toWorkTime", longOf(t, "toWorkTime", 0));
        info.addProperty("status", intOf(t, "status", 0));
        JsonObject c = new JsonObject();
        c.add("myCar", carRow(st, car));
        c.add("repairsInfo", info);
        c.add("partList", partsOut(t, true));
        return ok(c);
    }

    private static boolean isTechnician(JsonObject t, Req r) {
        return is(t, "technician", r.accountId()) || is(t, "factoryOwnerId", r.accountId());
    }

    private static Object beginRepairs(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null || !isTechnician(t, r)) return fail(0, "订单不存在");
        if (intOf(t, "status", 0) != 4) return fail(0, intOf(t, "status", 0) == 3 ? "车主尚未付款，不能开始维修" : "当前状态不能开始维修");
        t.addProperty("startTime", now());
        moved(t, 5, "技师已开始维修，预计" + str(t, "maintainTime", "0") + "分钟完成");
        return ok("开始维修", orderContent(r.state(), t));
    }

    private static Object finishRepair(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        if (s != 5 && s != 7 && s != 8 && s != 9) return fail(0, "当前状态不能完成维修");
        if (!allReceived(t)) return fail(0, "请先收货，再完成维修。");
        if (intOf(t, "isAudit", 0) == 1) return fail(0, "目前您有退货配件正在审批中，审批结束后才可完成维修。");
        t.addProperty("finishTime", now());
        moved(t, 10, "技师已完成维修，等待车主评价");
        return ok("维修已完成", orderContent(r.state(), t));
    }

    private static Object jishiAppraise(Req r) {
        JsonObject t = order(r, "repairsId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        if (s < 10 || s > 13) return fail(0, "维修完成后才能评价车主");
        if (intOf(t, "jishiIsAppraise", 0) != 0) return fail(0, "您已评价过该车主");
        int star = r.intParam("starNumber", 0);
        if (star < 1 || star > 5) return fail(0, "请选择评星");
        JsonObject e = new JsonObject();
        e.addProperty("starNumber", star);
        e.addProperty("content", r.param("content", ""));
        e.addProperty("time", now());
        t.add("jishiEvaluation", e);
        t.addProperty("jishiIsAppraise", 20);
        t.addProperty("updated", now());
        addTrack(t, now(), "技师已评价车主");
        return ok("评价成功", orderContent(r.state(), t));
    }

    private static Object ownerEvaluation(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        JsonObject e = dig(t, "evaluation");
        if (s < 11 || s > 13 || !e.has("time")) return fail(0, "车主尚未评价");
        JsonObject c = new JsonObject();
        c.addProperty("quality", intOf(e, "quality", 0));
        c.addProperty("efficiency", intOf(e, "efficiency", 0));
        c.addProperty("manner", intOf(e, "manner", 0));
        c.addProperty("content", str(e, "content", ""));
        c.addProperty("time", longOf(e, "time", 0));
        c.addProperty("Impressions", str(e, "Impressions", ""));
        return ok(c);
    }

    private static Object delay(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        if (intOf(t, "status", 0) != 5) return fail(0, "当前状态不能申请延迟");
        if (r.param("reason", "").trim().isEmpty()) return fail(0, "请输入延迟原因");
        int minutes = r.intParam("time", 0);
        if (minutes <= 0) return fail(0, "请输入延迟时间");
        t.addProperty("delayTime", minutes);
        t.addProperty("reason", r.param("reason").trim());
        moved(t, 6, "技师申请延迟维修" + minutes + "分钟，等待车主同意");
        return ok("延迟申请已提交", orderContent(r.state(), t));
    }

    private static Object explain(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        if (str(t, "faultName") == null) return fail(0, "尚未提交维修说明");
        return ok(taskContent(r.state(), t, r.account()));
    }

    private static JsonObject moneyContent(JsonObject t) {
        JsonObject c = new JsonObject();
        addMoney(c, t);
        c.add("partsList", partsOut(t, false));
        c.add("orderStatusList", levelsOut(t));
        return c;
    }

    private static Object allMoneyInfo(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        return ok(moneyContent(t));
    }

    private static Object reducedList(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        return ok(reducedOut(t));
    }

    private static Object addParts(Req r) {
        State st = r.state();
        JsonObject t = order(r, "repairsId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        if (s < 5 || s > 9) return fail(0, "当前状态不能追加配件");
        if (!allReceived(t)) return fail(0, "请先确认收货，再追加配件");
        if (r.param("goodIds", "").isEmpty()) return fail(0, "请选择一个配件");
        Object parts = newParts(st, r.param("goodIds"), r.param("nums"), arr(t, "levels").size(), true);
        if (parts instanceof String) return fail(0, (String) parts);
        addLevel(st, t, (JsonArray) parts, r.accountId());
        t.addProperty("isPayStatus", 1);
        t.addProperty("updated", now());
        addTrack(t, now(), "技师追加了配件，等待车主付款");
        JsonArray out = new JsonArray();
        for (JsonElement p : (JsonArray) parts) out.add(partOut(p.getAsJsonObject()));
        return ok("追加配件成功", out);
    }

    private static JsonObject partById(Req r, String partId) {
        for (JsonObject t : r.state().list("missionTasks")) {
            if (!canSeeOrder(t, r.account())) continue;
            for (JsonObject p : objs(t, "parts")) if (partId != null && partId.equals(str(p, "partsId"))) return p;
        }
        return null;
    }

    private static void refreshAudit(JsonObject t) {
        int audit = 0;
        for (JsonObject p : objs(t, "parts")) if (intOf(p, "auditType", 0) == 1) audit = 1;
        t.addProperty("isAudit", audit);
    }

    private static Object reduceParts(Req r) {
        JsonObject t = order(r, "serviceId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        if (s < 5 || s > 9) return fail(0, "当前状态不能退配件");
        List<String> ids = csv(r.param("reducePartsIds"));
        List<String> nums = csv(r.param("reducePartsNumbers"));
        if (ids.isEmpty() || ids.size() != nums.size()) return fail(0, "请选择要退的配件");
        List<JsonObject> parts = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        List<JsonObject> levels = objs(t, "levels");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject p = null;
            for (JsonObject x : objs(t, "parts")) if (ids.get(i).equals(str(x, "partsId"))) p = x;
            if (p == null) return fail(0, "配件不存在");
            int lv = intOf(p, "level", 0);
            if (lv >= levels.size() || !"已收货".equals(str(levels.get(lv), "orderStatus"))) return fail(0, "配件收货后才能退货");
            if (intOf(p, "auditType", 0) == 1) return fail(0, "该配件已申请退货");
            int n;
            try {
                n = Integer.parseInt(nums.get(i));
            } catch (NumberFormatException e) {
                return fail(0, "退货数量不正确");
            }
            if (n < 1 || n > intOf(p, "nowNumber", 0)) return fail(0, "退货数量不正确");
            parts.add(p);
            counts.add(n);
        }
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).addProperty("auditType", 1);
            parts.get(i).addProperty("auditNum", counts.get(i));
        }
        refreshAudit(t);
        t.addProperty("updated", now());
        addTrack(t, now(), "技师申请退配件，等待平台审批");
        return ok("退件申请已提交，请等待平台审批", moneyContent(t));
    }

    private static Object cancelApply(Req r) {
        String partId = r.param("partId");
        JsonObject p = partById(r, partId);
        if (p == null) return fail(0, "配件不存在");
        if (intOf(p, "auditType", 0) != 1) return fail(0, "该配件没有退货申请");
        p.addProperty("auditType", 0);
        p.addProperty("auditNum", 0);
        for (JsonObject t : r.state().list("missionTasks")) {
            for (JsonObject x : objs(t, "parts")) {
                if (partId.equals(str(x, "partsId"))) {
                    refreshAudit(t);
                    t.addProperty("updated", now());
                    addTrack(t, now(), "技师撤销了退配件申请");
                }
            }
        }
        return ok("撤销申请成功", null);
    }

    /** Parts order (level) orderId: 待收货 → 已收货. */
    private static Object confirmGood(Req r) {
        String orderId = r.param("orderId", "");
        for (JsonObject t : r.state().list("missionTasks")) {
            if (!canSeeOrder(t, r.account())) continue;
            for (JsonObject l : objs(t, "levels")) {
                if (!orderId.equals(str(l, "orderId"))) continue;
                if (!"待收货".equals(str(l, "orderStatus"))) return fail(0, "该订单当前不能确认收货");
                l.addProperty("orderStatus", "已收货");
                t.addProperty("updated", now());
                addTrack(t, now(), "技师已确认收到配件");
                return ok("确认收货成功", orderContent(r.state(), t));
            }
        }
        return fail(0, "订单不存在");
    }

    /** Every 待收货 parts order of the repair → 已收货. */
    private static Object confirmAllGoods(Req r) {
        JsonObject t = order(r, "repairsId");
        if (t == null) return fail(0, "订单不存在");
        int n = 0;
        for (JsonObject l : objs(t, "levels")) {
            if ("待收货".equals(str(l, "orderStatus"))) {
                l.addProperty("orderStatus", "已收货");
                n++;
            }
        }
        if (n == 0) return fail(0, "没有待收货的配件");
        t.addProperty("updated", now());
        addTrack(t, now(), "技师已确认收到配件");
        return ok("确认收货成功", orderContent(r.state(), t));
    }

    /** A new after-sales task for a car owner, held by the asking technician. */
    private static Object againRepairs(Req r) {
        State st = r.state();
        JsonObject owner = st.find("missionCarOwners", "memberId", r.param("memberId"));
        if (owner == null) return fail(0, "车主不存在");
        JsonObject t = new JsonObject();
        String id = String.valueOf(st.nextId("task"));
        t.addProperty("taskId", id);
        t.addProperty("repairsCode", "WX" + id);
        t.addProperty("memberId", str(owner, "memberId"));
        t.addProperty("time", now());
        t.addProperty("address", r.param("location", ""));
        t.addProperty("latitude", r.doubleParam("latitude", 0));
        t.addProperty("longitude", r.doubleParam("longitude", 0));
        t.addProperty("customFaultType", "复查");
        t.addProperty("repairsType", 3);
        t.addProperty("afterSale", 1);
        t.addProperty("assignee", r.accountId());
        t.addProperty("status", 0);
        addTrack(t, now(), "已申请复查");
        st.list("missionTasks").add(t);
        return ok("申请成功", null);
    }

    private static Object earnings(Req r) {
        State st = r.state();
        JsonObject settings = st.object("missionSettings");
        double rate = dblOf(settings, "commissionRate", 0.1);
        double rebate = dblOf(settings, "partsRebateRate", 0.05);
        double fees = Math.max(0, r.doubleParam("servicePrice", 0)) + Math.max(0, r.doubleParam("otherPrice", 0));
        double income = fees * (1 - rate);
        List<String> ids = csv(r.param("partsIds"));
        List<String> nums = csv(r.param("partsNumbers"));
        for (int i = 0; i < ids.size() && i < nums.size(); i++) {
            JsonObject g = st.good(ids.get(i));
            if (g == null) continue;
            try {
                income += dblOf(g, "goodPrice", 0) * rebate * Integer.parseInt(nums.get(i));
            } catch (NumberFormatException ignored) {
                // a count that is not a number adds nothing
            }
        }
        return ok(money(income));
    }

    private static Object memberInfo(Req r) {
        State st = r.state();
        String member = r.param("carOwnersId", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : st.list("missionTasks")) {
            if (member.equals(str(t, "memberId")) && canSeeOrder(t, r.account())) hits.add(t);
        }
        hits.sort(Comparator.comparingLong((JsonObject t) -> longOf(t, "time", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject t : page(hits, r.intParam("page", 1), r.intParam("rows", 20))) {
            int s = intOf(t, "status", 0);
            JsonObject o = new JsonObject();
            o.addProperty("number", str(t, "repairsCode"));
            o.addProperty("time", longOf(t, "time", 0));
            o.addProperty("type", s >= 10 && s <= 13 ? "1" : "0");
            String fault = str(t, "faultName", str(t, "customFaultType", ""));
            String remark = str(t, "remark", "");
            o.addProperty("description", remark.isEmpty() ? fault : fault + "：" + remark);
            list.add(o);
        }
        // earlier repairs the "me" section keeps for its own car-owner records
        if (r.intParam("page", 1) <= 1) {
            for (JsonObject o : st.list("carOwners")) {
                if (!(member.equals(str(o, "carerId")) || member.equals(str(o, "memberId"))) || !is(o, "accountId", r.accountId())) continue;
                for (JsonObject h : objs(o, "history")) list.add(pick(h, "number", "time", "type", "description"));
            }
        }
        JsonObject c = new JsonObject();
        c.add("repairsList", list);
        return ok(c);
    }

    private static Object track(Req r) {
        JsonObject t = order(r, "repairId");
        if (t == null) return fail(0, "订单不存在");
        List<JsonObject> entries = objs(t, "track");
        entries.sort(Comparator.comparingLong((JsonObject e) -> longOf(e, "repairTime", 0)).reversed());
        return ok(State.array(entries));
    }

    private static Object revocation(Req r) {
        JsonObject t = order(r, "repairsId");
        if (t == null) return fail(0, "订单不存在");
        int s = intOf(t, "status", 0);
        if (s != 2 && s != 14) return fail(0, "该维修未被撤销");
        JsonObject rev = dig(t, "revocation");
        JsonObject c = new JsonObject();
        c.addProperty("serviceNumber", str(t, "repairsCode"));
        c.addProperty("repairsId", str(t, "taskId"));
        c.addProperty("faultType", str(t, "faultName", str(t, "customFaultType", "")));
        c.addProperty("content", str(rev, "content", str(t, "remark", "")));
        c.addProperty("time", str(rev, "time", ""));
        c.addProperty("remark", str(t, "remark", ""));
        c.addProperty("revocationExplain", str(rev, "revocationExplain", ""));
        return ok(c);
    }

    // ================================================================ cars

    private static String lookup(State st, String list, String idKey, String id, String nameKey) {
        JsonObject o = st.find(list, idKey, id);
        return o == null ? (id == null ? "" : id) : str(o, nameKey, "");
    }

    /** CarEntity.CarListDetail of a car (names of type, brand and model; one id as serviceCarId and myCarId). */
    private static JsonObject carRow(State st, JsonObject car) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceCarId", str(car, "serviceCarId"));
        o.addProperty("myCarId", str(car, "serviceCarId"));
        String type = lookup(st, "carTypes", "typeId", str(car, "voitureType"), "typeName");
        String brand = lookup(st, "carBrands", "systemBrandId", str(car, "systemBrand"), "brandName");
        String model = lookup(st, "carModels", "motorcycleId", str(car, "motorcycleType"), "motorcycleName");
        o.addProperty("voitureType", type);
        o.addProperty("systemBrand", brand);
        o.addProperty("motorcycleType", model);
        o.addProperty("title", brand + model);
        o.addProperty("carframeNo", str(car, "carframeNo", ""));
        o.addProperty("engineNo", str(car, "engineNo", ""));
        o.addProperty("imageUrl", str(car, "imageUrl", ""));
        return o;
    }

    private static Object carList(Req r) {
        State st = r.state();
        List<JsonObject> cars = st.findAll("missionCars", "carerId", r.param("carerId", ""));
        int rows = r.intParam("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject car : page(cars, r.intParam("page", 1), rows)) list.add(carRow(st, car));
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", pages(cars.size(), rows));
        c.add("serviceCarList", list);
        return ok(c);
    }

    private static JsonObject carByFrame(State st, String frame) {
        for (JsonObject c : st.list("missionCars")) if (frame.equalsIgnoreCase(str(c, "carframeNo", ""))) return c;
        return null;
    }

    private static Object addCar(Req r) {
        State st = r.state();
        String member = r.param("memberId", "");
        if (st.find("missionCarOwners", "memberId", member) == null) return fail(0, "车主不存在");
        if (r.param("voitureType", "").isEmpty()) return fail(0, "请选择车辆类型");
        if (r.param("systemBrand", "").isEmpty()) return fail(0, "请选择车辆品牌");
        if (r.param("motorcycleType", "").isEmpty()) return fail(0, "请选择车辆型号");
        String frame = r.param("carCode", "").trim();
        String engine = r.param("engineCode", "").trim();
        if (frame.isEmpty()) return fail(0, "请输入车架号");
        if (engine.isEmpty()) return fail(0, "请输入发动机号");
        if (r.param("carPicture", "").isEmpty()) return fail(0, "请添加车辆图片");
        if (carByFrame(st, frame) != null) return fail(0, "该车架号已登记");
        JsonObject car = new JsonObject();
        car.addProperty("serviceCarId", String.valueOf(st.nextId("car")));
        car.addProperty("carerId", member);
        car.addProperty("voitureType", r.param("voitureType"));
        car.addProperty("systemBrand", r.param("systemBrand"));
        car.addProperty("motorcycleType", r.param("motorcycleType"));
        car.addProperty("carframeNo", frame);
        car.addProperty("engineNo", engine);
        car.addProperty("imageUrl", r.param("carPicture"));
        st.list("missionCars").add(car);
        return ok("添加车辆成功", null);
    }

    private static Object updateCar(Req r) {
        State st = r.state();
        JsonObject car = car(st, r.param("myCarId"));
        if (car == null) return fail(0, "车辆不存在");
        String frame = r.param("carCode", "").trim();
        String engine = r.param("engineCode", "").trim();
        if (frame.isEmpty()) return fail(0, "请输入车架号");
        if (engine.isEmpty()) return fail(0, "请输入发动机号");
        if (r.param("updateCause", "").trim().isEmpty()) return fail(0, "请输入修改理由");
        JsonObject other = carByFrame(st, frame);
        if (other != null && other != car) return fail(0, "该车架号已登记");
        JsonObject change = new JsonObject();
        change.addProperty("carframeNo", str(car, "carframeNo", ""));
        change.addProperty("engineNo", str(car, "engineNo", ""));
        change.addProperty("updateCause", r.param("updateCause").trim());
        change.addProperty("accountId", r.accountId());
        change.addProperty("time", now());
        arr(car, "changes").add(change);
        car.addProperty("carframeNo", frame);
        car.addProperty("engineNo", engine);
        return ok("修改车辆信息成功", null);
    }

    // ================================================================ cart

    private static Object cartList(Req r) {
        State st = r.state();
        double rebate = dblOf(st.object("missionSettings"), "partsRebateRate", 0.05);
        JsonArray list = new JsonArray();
        for (JsonObject row : st.cart(r.accountId())) {
            JsonObject g = st.good(str(row, "goodId"));
            JsonObject o = new JsonObject();
            o.addProperty("shoppingCartId", str(row, "shoppingCartId"));
            o.addProperty("goodId", str(row, "goodId"));
            o.addProperty("goodNum", intOf(row, "goodNum", 1));
            o.addProperty("isDel", 0);
            if (g != null) {
                JsonObject info = pick(g, "goodId", "goodName", "specification", "applyValue", "threeGuaranteesDay", "goodMainPics");
                info.addProperty("goodPrice", String.valueOf(dblOf(g, "goodPrice", 0)));
                info.addProperty("allStore", intOf(g, "allStore", 0));
                info.addProperty("goodShelfStatus", intOf(g, "goodShelfStatus", 1));
                info.addProperty("goodNum", String.valueOf(intOf(row, "goodNum", 1)));
                o.add("goodInfo", info);
                o.addProperty("purchasePrice", String.valueOf(dblOf(g, "goodPrice", 0)));
                o.addProperty("merchantBack", (float) money(dblOf(g, "goodPrice", 0) * rebate));
                o.addProperty("spec", str(g, "specification", ""));
            }
            list.add(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", 1);
        c.add("shCartGoodList", list);
        return ok(c);
    }

    private static Object cartUpdate(Req r) {
        State st = r.state();
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.param("goodAllNum", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(0, "参数错误");
        }
        List<JsonObject> cart = st.cart(r.accountId());
        List<Object[]> changes = new ArrayList<>();
        for (JsonElement e : rows) {
            if (!e.isJsonObject()) continue;
            String goodId = str(e.getAsJsonObject(), "goodId");
            int n = intOf(e.getAsJsonObject(), "goodNum", -1);
            JsonObject row = null;
            for (JsonObject x : cart) if (str(x, "goodId", "").equals(goodId)) row = x;
            if (row == null) return fail(0, "该配件不在采购车中");
            JsonObject g = st.good(goodId);
            // The app sends every row, an off-shelf one with its quantity capped to the stock (0): kept as it is.
            if (g != null && intOf(g, "goodShelfStatus", 1) == 0) continue;
            if (n < 1) return fail(0, "数量不能再减少了");
            if (g != null && n > intOf(g, "allStore", 0)) return fail(0, "库存不足");
            changes.add(new Object[]{row, n});
        }
        for (Object[] ch : changes) ((JsonObject) ch[0]).addProperty("goodNum", (Integer) ch[1]);
        return ok("修改成功", null);
    }

    private static Object cartDelete(Req r) {
        List<String> ids = csv(r.param("goodIdAll"));
        if (ids.isEmpty()) return fail(0, "请选择要删除的配件");
        boolean removed = r.state().cart(r.accountId()).removeIf(row -> ids.contains(str(row, "goodId")));
        return removed ? ok("删除成功", null) : fail(0, "该配件不在采购车中");
    }
}
