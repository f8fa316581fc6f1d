// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.MineRoutes.W;
import static stubserver.MineRoutes.ids;
import static stubserver.MineRoutes.mine;
import static stubserver.MineRoutes.newest;
import static stubserver.MineRoutes.pageOf;
import static stubserver.MineRoutes.round2;
import static stubserver.State.dblOf;
import static stubserver.State.intOf;
import static stubserver.State.longOf;
import static stubserver.State.pages;
import static stubserver.State.pick;
import static stubserver.State.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * "Me" section paths of the stand-in server, part 3 (see {@link MineRoutes}): fittings (detail,
 * favourites with their expired flag, used-parts records, warehouse stock), saved articles,
 * after-sale cases, receiving addresses and invitations.
 *
 * <p>Seed lists (seed.json), records keyed by "accountId":
 * <ul>
 * <li>"goodCollects": accountId, goodId, time. A favourite is expired (失效) when its good is off
 * the shelf (goodShelfStatus 0) or gone.</li>
 * <li>"repairParts" (parts the account used): accountId, goodId, rCount, time.</li>
 * <li>"warehouseGoods" (HomeRoutes' list): accountId, goodId, allStore; an account with none has
 * no warehouse (code 10).</li>
 * <li>"collected" (State.collected): accountId, articleId.</li>
 * <li>"afterSales": afterSaleId, accountId, afterSaleTime, isAgree (1 agreed / 2 refused / 3
 * reviewing), memberName, phoneNo, repairsCode, afterSaleReason, afterSaleText, afterSaleImg
 * (comma list), voice (comma list of paths), voiceLength (comma list), isReturnMoney.</li>
 * <li>"addresses": addressId, accountId, name, mobile, province, city, country, town, address,
 * isDefault (one per account), time.</li>
 * <li>"invitees": accountId (who invited), childId, childMobile, realName, avatarUrl, isConsume
 * (0/1), time. The reward is the sum of the account's "rebates".</li>
 * </ul>
 */
public final class MineListRoutes {
    private MineListRoutes() {
    }

    static void register(StubServer s) {
        s.route(W + "/good/good-info", MineListRoutes::goodInfo);
        s.route(W + "/goodCollect/my-good-collect-list", MineListRoutes::collectGoods);
        s.route(W + "/goodCollect/good-collect-add", MineListRoutes::collectAdd);
        s.route(W + "/goodCollect/good-collect-del", MineListRoutes::collectDel);
        s.route(W + "/repairSaccessories/my-repair-saccessories", MineListRoutes::partsRecord);
        s.route(W + "/repairSaccessories/my-repair-saccessories-del", MineListRoutes::partsRecordDel);
        s.route(W + "/myWarehouseGood/my-warehouse-good", MineListRoutes::warehouse);
        s.route(W + "/collect/list", MineListRoutes::savedArticles);
        s.route(W + "/repairs/afterSaleList", MineListRoutes::afterSaleList);
        s.route(W + "/repairs/afterSaleInfo", MineListRoutes::afterSaleInfo);

        s.route(W + "/receiveaddress/list", MineListRoutes::addressList);
        s.route(W + "/receiveaddress/addReceiveAddress", MineListRoutes::addressSave);
        s.route(W + "/receiveaddress/setIsDafult", MineListRoutes::addressDefault);
        s.route(W + "/receiveaddress/deleteAddress", MineListRoutes::addressDelete);
        s.route(W + "/receiveaddress/getDefaultAddress", MineListRoutes::addressGetDefault);

        s.route(W + "/invitefriend/invite", MineListRoutes::invite);
        s.route("/mobile/chezhu/after/personnelrelation/personnelrelation-list", MineListRoutes::inviteList);
    }

    // ---------------------------------------------------------------- fittings

    private static boolean collected(State st, long accountId, String goodId) {
        for (JsonObject c : mine(st, "goodCollects", accountId)) if (goodId.equals(str(c, "goodId"))) return true;
        return false;
    }

    /** A GoodsDetailEntity of a good (goodPrice as text). */
    private static JsonObject goodsDetail(JsonObject g) {
        JsonObject o = pick(g, "goodId", "goodName", "goodMainPics", "specification", "applyValue", "threeGuaranteesDay");
        o.addProperty("goodPrice", String.format("%.2f", dblOf(g, "goodPrice", 0)));
        o.addProperty("goodShelfStatus", intOf(g, "goodShelfStatus", 1));
        o.addProperty("allStore", intOf(g, "allStore", 0));
        return o;
    }

    private static void attr(JsonArray a, JsonObject g, String name, String value) {
        if (value == null || value.isEmpty()) return;
        JsonObject o = new JsonObject();
        o.addProperty("goodAttrId", String.valueOf(a.size() + 1));
        o.addProperty("goodId", str(g, "goodId"));
        o.addProperty("attrName", name);
        o.addProperty("attrValue", value);
        a.add(o);
    }

    private static Object goodInfo(Req r) {
        State st = r.state();
        JsonObject g = st.good(r.param("goodId", ""));
        if (g == null) return fail(0, "配件不存在");
        String id = str(g, "goodId");
        JsonObject c = pick(g, "goodId", "goodName", "brandName", "threeGuaranteesDay", "specification", "applyValue", "goodMainPics");
        c.addProperty("goodPrice", dblOf(g, "goodPrice", 0));
        c.addProperty("allStore", intOf(g, "allStore", 0));
        c.addProperty("goodShelfStatus", intOf(g, "goodShelfStatus", 1));
        c.addProperty("isCollect", collected(st, r.accountId(), id) ? 1 : 0);
        c.addProperty("inventory", st.cartCount(r.accountId()));
        c.addProperty("isDelete", 0);
        c.addProperty("goodDetailDescUrl", "");
        c.addProperty("goodDetailDesc", "");
        JsonArray attrs = new JsonArray();
        attr(attrs, g, "品牌", str(g, "brandName"));
        attr(attrs, g, "货号", str(g, "itemNo"));
        attr(attrs, g, "三包期", str(g, "threeGuaranteesDay", "").isEmpty() ? "" : str(g, "threeGuaranteesDay") + "天");
        c.add("goodAttrList", attrs);
        JsonArray joint = new JsonArray();
        for (JsonObject o : st.list("goods")) {
            if (o == g || intOf(o, "goodShelfStatus", 1) != 1) continue;
            if (str(o, "modelId", "").equals(str(g, "modelId"))) joint.add(goodsDetail(o));
        }
        c.add("goodOfJointList", joint);
        JsonArray sys = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject p : st.findAll("albumParts", "goodId", id)) {
            JsonObject al = st.find("albums", "photoId", str(p, "photoId"));
            if (al == null || !seen.add(str(al, "photoId"))) continue;
            sys.add(pick(al, "photoId", "albumCode", "albumName"));
        }
        c.add("sysList", sys);
        c.add("otherGoodList", new JsonArray());
        return ok(c);
    }

    private static boolean expired(JsonObject good) {
        return good == null || intOf(good, "goodShelfStatus", 1) == 0;
    }

    /** type 1: all favourites; 0: expired ones. */
    private static Object collectGoods(Req r) {
        State st = r.state();
        int type = r.intParam("type", 1);
        List<JsonObject> all = newest(mine(st, "goodCollects", r.accountId()), "time");
        List<JsonObject> shown = new ArrayList<>();
        int failed = 0;
        for (JsonObject c : all) {
            JsonObject g = st.good(str(c, "goodId"));
            if (expired(g)) failed++;
            if (g != null && (type != 0 || expired(g))) shown.add(g);
        }
        JsonObject c = new JsonObject();
        c.add("myGoodCollectList", pageOf(r, shown, "page", "rows", 10, g -> HomeRoutes.goodRow(st, g, r.accountId())));
        c.addProperty("allNumber", String.valueOf(all.size()));
        c.addProperty("failNumber", String.valueOf(failed));
        c.addProperty("pageNum", pages(shown.size(), r.intParam("rows", 10)));
        c.addProperty("inventory", st.cartCount(r.accountId()));
        return ok(c);
    }

    private static Object collectAdd(Req r) {
        State st = r.state();
        JsonObject g = st.good(r.param("goodId", ""));
        if (g == null) return fail(0, "配件不存在");
        if (collected(st, r.accountId(), str(g, "goodId"))) return fail(0, "您已收藏该配件");
        JsonObject c = new JsonObject();
        c.addProperty("accountId", r.accountId());
        c.addProperty("goodId", str(g, "goodId"));
        c.addProperty("time", System.currentTimeMillis());
        st.list("goodCollects").add(c);
        return ok("收藏成功", null);
    }

    /** goodId: one id or a comma list (",id1,id2"). */
    private static Object collectDel(Req r) {
        State st = r.state();
        List<String> want = ids(r.param("goodId", ""));
        if (want.isEmpty()) return fail(0, "请选择需要删除的配件");
        int n = 0;
        for (JsonObject c : mine(st, "goodCollects", r.accountId())) {
            if (want.contains(str(c, "goodId"))) {
                st.list("goodCollects").remove(c);
                n++;
            }
        }
        if (n == 0) return fail(0, "收藏记录不存在");
        return ok(want.size() == 1 ? "取消收藏成功" : "删除成功", null);
    }

    private static Object partsRecord(Req r) {
        State st = r.state();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newest(mine(st, "repairParts", r.accountId()), "time")) {
            JsonObject g = st.good(str(p, "goodId"));
            JsonObject o = g == null ? new JsonObject()
                    : pick(g, "goodMainPics", "goodName", "goodPrice", "applyValue", "specification", "goodShelfStatus");
            o.addProperty("goodId", str(p, "goodId"));
            o.addProperty("rCount", str(p, "rCount", "0"));
            o.addProperty("isDelete", g == null ? 1 : 0);
            if (g == null) o.addProperty("goodShelfStatus", 0);
            rows.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("repairSa", pageOf(r, rows, "page", "rows", 20, o -> o));
        c.addProperty("pageNumber", pages(rows.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    private static Object partsRecordDel(Req r) {
        State st = r.state();
        List<String> want = ids(r.param("goodId", ""));
        if (want.isEmpty()) return fail(0, "请选择需要删除的配件");
        int n = 0;
        for (JsonObject p : mine(st, "repairParts", r.accountId())) {
            if (want.contains(str(p, "goodId"))) {
                st.list("repairParts").remove(p);
                n++;
            }
        }
        if (n == 0) return fail(0, "配件记录不存在");
        return ok("删除成功", null);
    }

    private static Object warehouse(Req r) {
        State st = r.state();
        List<JsonObject> stock = mine(st, "warehouseGoods", r.accountId());
        if (stock.isEmpty()) return fail(10, "尚未设置仓库，请联系后台人员");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : stock) {
            JsonObject g = st.good(str(w, "goodId"));
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("whGoodId", str(w, "whGoodId", str(w, "goodId")));
            o.addProperty("goodId", str(g, "goodId"));
            o.addProperty("allStore", intOf(w, "allStore", 0));
            o.addProperty("goodPrice", String.format("%.2f", dblOf(g, "goodPrice", 0)));
            o.addProperty("goodShelfStatus", intOf(g, "goodShelfStatus", 1));
            JsonObject info = goodsDetail(g);
            info.addProperty("allStore", intOf(w, "allStore", 0));
            o.add("goodInfo", info);
            rows.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("whGoods", pageOf(r, rows, "page", "rows", 20, o -> o));
        c.addProperty("pageNumber", pages(rows.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    // ---------------------------------------------------------------- articles, after sale

    private static Object savedArticles(Req r) {
        State st = r.state();
        List<String> ids = new ArrayList<>(st.collected.computeIfAbsent(r.accountId(), k -> new LinkedHashSet<>()));
        Collections.reverse(ids);
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject art = st.find("articles", "articleId", id);
            if (art == null) continue;
            JsonObject o = pick(art, "articleId", "articleTitle", "articleImages", "content", "time", "praiseNumber", "readedNumber");
            o.addProperty("repositoryId", id);
            o.addProperty("collectId", id);
            rows.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("collectList", pageOf(r, rows, "page", "rows", 20, o -> o));
        c.addProperty("pageNumber", pages(rows.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    private static Object afterSaleList(Req r) {
        List<JsonObject> l = newest(mine(r.state(), "afterSales", r.accountId()), "afterSaleTime");
        JsonObject c = new JsonObject();
        c.add("afterSaleList", pageOf(r, l, "page", "rows", 20,
                a -> pick(a, "afterSaleId", "afterSaleTime", "isAgree", "memberName", "phoneNo", "repairsCode")));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    private static Object afterSaleInfo(Req r) {
        String id = String.valueOf(r.longParam("afterSaleId", -1));
        for (JsonObject a : mine(r.state(), "afterSales", r.accountId())) {
            if (id.equals(str(a, "afterSaleId"))) {
                JsonObject c = pick(a, "afterSaleImg", "afterSaleReason", "afterSaleText", "afterSaleTime", "isReturnMoney",
                        "memberName", "phoneNo", "repairsCode", "voice", "voiceLength");
                c.addProperty("isAgreeAfterSale", intOf(a, "isAgree", 4));
                return ok(c);
            }
        }
        return fail(0, "售后记录不存在");
    }

    // ---------------------------------------------------------------- addresses

    private static JsonObject addressRow(State st, JsonObject a) {
        JsonObject o = pick(a, "name", "mobile", "addressId", "address", "province", "city", "country", "town");
        o.addProperty("isDefault", intOf(a, "isDefault", 0));
        o.addProperty("location", str(a, "province", "") + "," + str(a, "city", "") + "," + str(a, "country", ""));
        o.addProperty("countryId", countryId(st, a));
        return o;
    }

    /** The area id of the address's county (found by name under its city), else 0. */
    private static int countryId(State st, JsonObject a) {
        JsonObject city = null;
        for (JsonObject x : st.findAll("areas", "areaName", str(a, "city", ""))) {
            if (x != null && intOf(x, "fatherId", 0) != 0) city = x;
        }
        for (JsonObject x : st.findAll("areas", "areaName", str(a, "country", ""))) {
            if (city == null || str(city, "areaId", "").equals(str(x, "fatherId"))) return intOf(x, "areaId", 0);
        }
        return 0;
    }

    /** Default first, then newest. */
    private static List<JsonObject> addressesOf(State st, long accountId) {
        List<JsonObject> l = newest(mine(st, "addresses", accountId), "time");
        l.sort((x, y) -> intOf(y, "isDefault", 0) - intOf(x, "isDefault", 0));
        return l;
    }

    private static JsonObject address(Req r) {
        String id = r.param("addressId", "");
        for (JsonObject a : mine(r.state(), "addresses", r.accountId())) if (id.equals(str(a, "addressId"))) return a;
        return null;
    }

    private static Object addressList(Req r) {
        State st = r.state();
        List<JsonObject> l = addressesOf(st, r.accountId());
        JsonObject c = new JsonObject();
        c.add("receiveAddressList", pageOf(r, l, "page", "rows", 20, a -> addressRow(st, a)));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    /** type 0 adds, type 1 edits addressId; the first address, or one sent with isDefault 1, becomes the default. */
    private static Object addressSave(Req r) {
        State st = r.state();
        String name = r.param("receiveName", "").trim();
        String phone = r.param("phoneNo", "").trim();
        if (name.isEmpty()) return fail(0, "请输入收货人姓名");
        if (!AccountRoutes.isPhone(phone)) return fail(0, "请输入正确的手机号");
        if (r.param("province", "").isEmpty() || r.param("city", "").isEmpty()) return fail(0, "请选择所在地区");
        if (r.param("detailAddr", "").trim().isEmpty()) return fail(0, "请输入详细地址");
        JsonObject a;
        if (r.intParam("type", 0) == 1) {
            a = address(r);
            if (a == null) return fail(0, "地址不存在");
        } else {
            a = new JsonObject();
            a.addProperty("addressId", String.valueOf(st.nextId("address")));
            a.addProperty("accountId", r.accountId());
            a.addProperty("isDefault", mine(st, "addresses", r.accountId()).isEmpty() ? 1 : 0);
            a.addProperty("time", System.currentTimeMillis());
            st.list("addresses").add(a);
        }
        a.addProperty("name", name);
        a.addProperty("mobile", phone);
        a.addProperty("province", r.param("province", ""));
        a.addProperty("city", r.param("city", ""));
        a.addProperty("country", r.param("country", ""));
        a.addProperty("town", r.param("town", ""));
        a.addProperty("address", r.param("detailAddr", "").trim());
        if (r.intParam("isDefault", 0) == 1) {
            for (JsonObject x : mine(st, "addresses", r.accountId())) x.addProperty("isDefault", x == a ? 1 : 0);
        }
        return ok(r.intParam("type", 0) == 1 ? "修改成功" : "添加成功", null);
    }

    private static Object addressDefault(Req r) {
        JsonObject a = address(r);
        if (a == null) return fail(0, "地址不存在");
        for (JsonObject x : mine(r.state(), "addresses", r.accountId())) x.addProperty("isDefault", x == a ? 1 : 0);
        return ok("设置成功", null);
    }

    private static Object addressDelete(Req r) {
        State st = r.state();
        JsonObject a = address(r);
        if (a == null) return fail(0, "地址不存在");
        st.list("addresses").remove(a);
        List<JsonObject> rest = addressesOf(st, r.accountId());
        if (intOf(a, "isDefault", 0) == 1 && !rest.isEmpty()) rest.get(0).addProperty("isDefault", 1);
        return ok("删除成功", null);
    }

    /** AddressEntity content = the default address (flat), or null when the account has none. */
    private static Object addressGetDefault(Req r) {
        State st = r.state();
        for (JsonObject a : mine(st, "addresses", r.accountId())) {
            if (intOf(a, "isDefault", 0) == 1) return ok(addressRow(st, a));
        }
        return ok("暂无默认地址", null);
    }

    // ---------------------------------------------------------------- invitations

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Totals (allInviteNumber, allConsumer), this month's (inviteNumber, consumer), reward = rebates. */
    private static Object invite(Req r) {
        State st = r.state();
        long since = monthStart();
        int all = 0, month = 0, allC = 0, monthC = 0;
        for (JsonObject i : mine(st, "invitees", r.accountId())) {
            boolean recent = longOf(i, "time", 0) >= since;
            boolean consumed = intOf(i, "isConsume", 0) == 1;
            all++;
            if (recent) month++;
            if (consumed) allC++;
            if (consumed && recent) monthC++;
        }
        double reward = 0;
        for (JsonObject b : mine(st, "rebates", r.accountId())) reward += dblOf(b, "money", 0);
        JsonObject c = new JsonObject();
        c.addProperty("reward", round2(reward));
        c.addProperty("allInviteNumber", all);
        c.addProperty("inviteNumber", month);
        c.addProperty("allConsumer", allC);
        c.addProperty("consumer", monthC);
        return ok(c);
    }

    /** isConsume 0: everyone invited; 1: those who consumed. Pages by pageNum / pageSize. */
    private static Object inviteList(Req r) {
        int type = r.intParam("isConsume", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : newest(mine(r.state(), "invitees", r.accountId()), "time")) {
            if (type != 1 || intOf(i, "isConsume", 0) == 1) l.add(i);
        }
        JsonObject c = new JsonObject();
        c.add("personnelRelationList", pageOf(r, l, "pageNum", "pageSize", 20,
                i -> pick(i, "avatarUrl", "realName", "isMember", "isConsume", "childId", "childMobile")));
        return ok(c);
    }
}
