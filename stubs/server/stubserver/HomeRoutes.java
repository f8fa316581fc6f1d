// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.MineRoutes.newest;
import static stubserver.State.array;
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
 * Home, knowledge, message and parts paths of the stand-in server (see {@link StubServer}):
 * the app's HomeApi paths, plus the pickers and the complaint that home/message screens open
 * (MissionApi faultType / carTypeOrModel / carBrand, MineApi complain-info). Paths:
 * <ul>
 * <li>dashboard: /mobile/index, /update/update, /merchant/isMake</li>
 * <li>knowledge: /chezhu/after/systemtype/list, /repository/repositorySearchList, /repository/detail,
 * /praise/updateIsPraise, /collect/updateWeixiuIsCollect (articleId and repositoryId are the same id)</li>
 * <li>messages: /information/firstInformation, /information/list, /information/info (marks read),
 * /systemnotice/systemnotice-list, /complain/complain-info</li>
 * <li>parts: /good/good-list, /shoppingCart/good-add-shopping-cart, /shoppingCart/photoalbum-add-shoppingcart,
 * /goodType/good-type-level, /systemBrand/brand-list, /systemBrand/system-brand, /systemcode/one, /systemcode/two,
 * /photoalbum/photoalbum-systembrand, -motorcycle, -list, -search, /systemDetails/system-details-list</li>
 * <li>pickers: /view/area/list (A-Z with areaName, else children of fatherId), /chezhu/view/bank/list,
 * /task/faultType, /task/carTypeOrModel, /task/carBrand</li>
 * <li>/pay/recharge (records an unpaid recharge order; payment itself goes through the pay stand-ins)</li>
 * </ul>
 */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    private static final String W = "/mobile/weixiu/after";

    static void register(StubServer s) {
        s.route("/mobile/index", HomeRoutes::homeInfo);
        s.route("/update/update", HomeRoutes::update);
        s.route(W + "/merchant/isMake", HomeRoutes::isMake);

        // The knowledge tab, its search and articles are open to guests (the app reads them unchecked).
        s.openRoute("/mobile/chezhu/after/systemtype/list", HomeRoutes::knowledgeList);
        s.openRoute("/mobile/chezhu/after/repository/repositorySearchList", HomeRoutes::knowledgeSearch);
        s.openRoute(W + "/repository/detail", HomeRoutes::knowledgeDetail);
        s.route(W + "/praise/updateIsPraise", HomeRoutes::knowledgePraise);
        s.route(W + "/collect/updateWeixiuIsCollect", HomeRoutes::knowledgeCollect);

        s.route(W + "/information/firstInformation", HomeRoutes::messageFirst);
        s.route(W + "/information/list", HomeRoutes::messageList);
        s.route(W + "/information/info", HomeRoutes::messageInfo);
        s.route("/mobile/weixiu/view/systemnotice/systemnotice-list", HomeRoutes::noticeList);
        s.route(W + "/complain/complain-info", HomeRoutes::complain);

        s.route(W + "/good/good-list", HomeRoutes::goodList);
        s.route(W + "/shoppingCart/good-add-shopping-cart", HomeRoutes::addToCart);
        s.route(W + "/shoppingCart/photoalbum-add-shoppingcart", HomeRoutes::addToCart);
        s.route(W + "/goodType/good-type-level", HomeRoutes::goodTypeLevel);
        s.route(W + "/systemBrand/brand-list", HomeRoutes::brandList);
        s.route(W + "/systemBrand/system-brand", HomeRoutes::systemBrand);
        s.route(W + "/systemcode/one", HomeRoutes::classifyOne);
        s.route(W + "/systemcode/two", HomeRoutes::classifyTwo);
        s.route(W + "/photoalbum/photoalbum-systembrand", HomeRoutes::albumBrands);
        s.route(W + "/photoalbum/photoalbum-motorcycle", HomeRoutes::albumModels);
        s.route(W + "/photoalbum/photoalbum-list", HomeRoutes::albumDetail);
        s.route(W + "/photoalbum/photoalbum-search", HomeRoutes::albumSearch);
        s.route(W + "/systemDetails/system-details-list", HomeRoutes::albumParts);

        s.route("/mobile/weixiu/view/area/list", HomeRoutes::areaList);
        s.route("/mobile/chezhu/view/bank/list", HomeRoutes::bankList);
        s.route(W + "/task/faultType", HomeRoutes::faultTypes);
        s.route(W + "/task/carTypeOrModel", HomeRoutes::carTypeOrModel);
        s.route(W + "/task/carBrand", HomeRoutes::carBrand);
        s.route(W + "/pay/recharge", HomeRoutes::recharge);
    }

    // ---------------------------------------------------------------- dashboard

    /** IsMakeEntity content: receiving state and counts of the logged-in account (zeros when logged out). */
    static JsonObject dashboard(Req r) {
        State st = r.state();
        JsonObject a = r.account();
        JsonObject c = new JsonObject();
        c.addProperty("receivingState", a == null ? 0 : intOf(a, "isMake", 0));
        c.addProperty("msgNum", a == null ? 0 : st.unreadCount(r.accountId()));
        c.addProperty("taskNum", a == null ? 0 : st.taskCounter.applyAsInt(a));
        JsonArray images = new JsonArray();
        for (JsonObject b : st.list("banners")) images.add(pick(b, "adPic", "scrollMessage"));
        c.add("ImageList", images);
        JsonArray notices = new JsonArray();
        for (JsonObject n : st.list("notices")) notices.add(pick(n, "adPic", "scrollMessage"));
        c.add("noticeList", notices);
        return c;
    }

    private static Object homeInfo(Req r) {
        return ok(dashboard(r));
    }

    private static Object update(Req r) {
        JsonObject u = r.state().object("update");
        JsonObject c = new JsonObject();
        boolean newer = r.intParam("version", 0) < intOf(u, "versionCode", 0);
        c.addProperty("url", newer ? str(u, "url", "") : "");
        c.addProperty("isMustToUpdate", newer ? intOf(u, "isMustToUpdate", 0) : 0);
        return ok(newer ? "发现新版本" : "已是最新版本", c);
    }

    private static Object isMake(Req r) {
        JsonObject a = r.account();
        int open = r.intParam("isOpen", -1);
        if (open != 0 && open != 1) return fail(0, "参数错误");
        if (open == 1 && intOf(a, "isRecommend", 0) != 1) return fail(0, "请先完成实名认证");
        a.addProperty("isMake", open);
        if (r.has("latitude")) a.addProperty("latitude", r.doubleParam("latitude", 0));
        if (r.has("longitude")) a.addProperty("longitude", r.doubleParam("longitude", 0));
        return ok(open == 1 ? "开启接单成功" : "关闭接单成功", dashboard(r));
    }

    // ---------------------------------------------------------------- knowledge

    private static JsonObject articleRow(JsonObject art) {
        return pick(art, "articleId", "articleImages", "articleTitle", "content", "time", "readedNumber", "praiseNumber");
    }

    private static Object knowledgeList(Req r) {
        State st = r.state();
        String typeId = r.param("systemTypeId", "");
        List<JsonObject> types = st.list("knowledgeTypes");
        if (typeId.isEmpty() && !types.isEmpty()) typeId = str(types.get(0), "titleId");
        String text = r.param("searchText", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject art : newest(st.list("articles"), "time")) {
            if (!typeId.equals(str(art, "systemTypeId"))) continue;
            if (!text.isEmpty() && !matches(art, text)) continue;
            hits.add(art);
        }
        int rows = r.intParam("rows", 10);
        JsonObject c = new JsonObject();
        JsonArray typeArr = new JsonArray();
        for (JsonObject t : types) typeArr.add(pick(t, "titleId", "title"));
        c.add("systemTypeList", typeArr);
        JsonArray list = new JsonArray();
        for (JsonObject art : page(hits, r.intParam("page", 1), rows)) list.add(articleRow(art));
        c.add("repositoryList", list);
        c.addProperty("pageNumber", pages(hits.size(), rows));
        return ok(c);
    }

    private static boolean matches(JsonObject art, String text) {
        return str(art, "articleTitle", "").contains(text) || str(art, "content", "").contains(text)
                || str(art, "detaileContent", "").contains(text);
    }

    private static Object knowledgeSearch(Req r) {
        State st = r.state();
        String text = r.param("searchText", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject art : newest(st.list("articles"), "time")) {
            if (text.isEmpty() || matches(art, text)) hits.add(art);
        }
        int rows = r.intParam("rows", 20);
        JsonObject c = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject art : page(hits, r.intParam("page", 1), rows)) list.add(articleRow(art));
        c.add("repositoryAllList", list);
        c.addProperty("pageNumber", pages(hits.size(), rows));
        return ok(c);
    }

    private static JsonObject article(Req r) {
        String id = r.param("articleId", r.param("repositoryId"));
        return r.state().find("articles", "articleId", id);
    }

    private static Set<String> setOf(java.util.Map<Long, Set<String>> m, long accountId) {
        return m.computeIfAbsent(accountId, k -> new LinkedHashSet<>());
    }

    private static JsonObject detailContent(Req r, JsonObject art) {
        State st = r.state();
        String id = str(art, "articleId");
        JsonObject c = pick(art, "articleId", "articleTitle", "articleImages", "detaileContent", "time", "readedNumber", "praiseNumber");
        boolean praised = setOf(st.praised, r.accountId()).contains(id);
        boolean collected = setOf(st.collected, r.accountId()).contains(id);
        c.addProperty("isPraise", praised ? 1 : 0);
        c.addProperty("isCollect", collected ? 1 : 0);
        c.addProperty("praiseState", praised ? 1 : 0);
        c.addProperty("collectState", collected ? 1 : 0);
        c.addProperty("likeCounts", intOf(art, "praiseNumber", 0));
        return c;
    }

    private static Object knowledgeDetail(Req r) {
        JsonObject art = article(r);
        if (art == null) return fail(0, "文章不存在");
        JsonObject c = detailContent(r, art);
        art.addProperty("readedNumber", intOf(art, "readedNumber", 0) + 1);
        return ok(c);
    }

    private static Object knowledgePraise(Req r) {
        JsonObject art = article(r);
        if (art == null) return fail(0, "文章不存在");
        Set<String> set = setOf(r.state().praised, r.accountId());
        String id = str(art, "articleId");
        int type = r.intParam("type", 1);
        boolean changed = type == 1 ? set.add(id) : set.remove(id);
        if (changed) art.addProperty("praiseNumber", Math.max(0, intOf(art, "praiseNumber", 0) + (type == 1 ? 1 : -1)));
        return ok(type == 1 ? "点赞成功" : "已取消点赞", detailContent(r, art));
    }

    private static Object knowledgeCollect(Req r) {
        JsonObject art = article(r);
        if (art == null) return fail(0, "文章不存在");
        Set<String> set = setOf(r.state().collected, r.accountId());
        String id = str(art, "articleId");
        int type = r.intParam("type", 1);
        if (type == 1) set.add(id);
        else set.remove(id);
        return ok(type == 1 ? "收藏成功" : "取消收藏", detailContent(r, art));
    }

    // ---------------------------------------------------------------- messages

    private static JsonObject messageRow(JsonObject m) {
        return pick(m, "messageId", "onlyId", "type", "isRead", "title", "content", "time");
    }

    private static Object messageFirst(Req r) {
        State st = r.state();
        JsonObject sys = new JsonObject();
        List<JsonObject> notices = newest(st.list("systemNotices"), "createdTime");
        if (!notices.isEmpty()) sys = pick(notices.get(0), "id", "title", "content", "createdTime");
        JsonObject rep = new JsonObject();
        List<JsonObject> mine = newest(st.messagesOf(r.accountId()), "time");
        if (!mine.isEmpty()) {
            JsonObject m = mine.get(0);
            rep = pick(m, "type", "isRead", "title", "content", "time");
            // MessageSys holds these two as int: only numeric ids are sent.
            for (String k : new String[]{"messageId", "onlyId"}) {
                if (str(m, k, "").matches("\\d{1,9}")) rep.addProperty(k, Integer.parseInt(str(m, k)));
            }
            rep.addProperty("messageContent", str(m, "title", "") + str(m, "content", ""));
        } else {
            rep.addProperty("isRead", 1);
        }
        JsonObject c = new JsonObject();
        c.add("systemInformationList", sys);
        c.add("repairsInformationList", rep);
        return ok(c);
    }

    private static Object messageList(Req r) {
        List<JsonObject> mine = newest(r.state().messagesOf(r.accountId()), "time");
        int rows = r.intParam("rows", 10);
        JsonArray list = new JsonArray();
        for (JsonObject m : page(mine, r.intParam("page", 1), rows)) list.add(messageRow(m));
        JsonObject c = new JsonObject();
        c.addProperty("pageNum", pages(mine.size(), rows));
        c.add("messageList", list);
        c.add("systemNoticeList", new JsonArray());
        return ok(c);
    }

    private static Object messageInfo(Req r) {
        State st = r.state();
        JsonObject m = st.find("messages", "messageId", r.param("messageId"));
        if (m == null || longOf(m, "accountId", -2) != r.accountId()) return fail(0, "消息不存在");
        m.addProperty("isRead", 1);
        JsonObject c = new JsonObject();
        c.addProperty("pageNum", 1);
        JsonArray list = new JsonArray();
        list.add(messageRow(m));
        c.add("messageList", list);
        c.add("systemNoticeList", new JsonArray());
        return ok(c);
    }

    private static Object noticeList(Req r) {
        List<JsonObject> all = newest(r.state().list("systemNotices"), "createdTime");
        int rows = r.intParam("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject n : page(all, r.intParam("pageNum", 1), rows)) list.add(pick(n, "id", "title", "content", "createdTime"));
        JsonObject c = new JsonObject();
        c.addProperty("pageNum", pages(all.size(), rows));
        c.add("systemNoticeList", list);
        c.add("messageList", new JsonArray());
        return ok(c);
    }

    private static Object complain(Req r) {
        JsonObject c = r.state().find("complaints", "complainId", r.param("complainId"));
        if (c == null) return fail(0, "投诉不存在");
        return ok(pick(c, "complainId", "repairs_code", "content", "images"));
    }

    // ---------------------------------------------------------------- parts and cart

    /** A GoodSearchDetail row of a good (isWarehouse: the account keeps it in "warehouseGoods"). */
    public static JsonObject goodRow(State st, JsonObject g, long accountId) {
        JsonObject row = pick(g, "goodId", "goodName", "specification", "allStore", "applyValue", "goodPrice",
                "goodMainPics", "sname", "brandName", "goodShelfStatus");
        if (!row.has("goodShelfStatus")) row.addProperty("goodShelfStatus", 1);
        boolean inWarehouse = false;
        for (JsonObject w : st.findAll("warehouseGoods", "accountId", accountId)) {
            if (str(g, "goodId", "").equals(str(w, "goodId"))) inWarehouse = true;
        }
        row.addProperty("isWarehouse", inWarehouse ? 1 : 0);
        return row;
    }

    private static boolean idMatch(Req r, String param, JsonObject g, String field) {
        String want = r.param(param, "");
        if (want.isEmpty() || "null".equals(want)) return true;
        String have = str(g, field, "");
        return have.equals(want) || (field.equals("systemId") && have.startsWith(want));
    }

    private static boolean wordMatch(JsonObject g, int type, String word) {
        if (word.isEmpty()) return true;
        switch (type) {
            case 1:
                return str(g, "brandName", "").contains(word);
            case 4:
                return str(g, "goodName", "").contains(word);
            case 5:
                return str(g, "itemNo", "").contains(word);
            default:
                for (String f : new String[]{"goodName", "specification", "applyValue", "brandName", "itemNo"}) {
                    if (str(g, f, "").contains(word)) return true;
                }
                return false;
        }
    }

    private static Object goodList(Req r) {
        State st = r.state();
        String word = r.param("word", "").trim();
        int type = r.intParam("type", 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : st.list("goods")) {
            if (intOf(g, "goodShelfStatus", 1) != 1) continue;
            if (!wordMatch(g, type, word)) continue;
            if (!idMatch(r, "brandId", g, "brandId") || !idMatch(r, "modelId", g, "modelId")
                    || !idMatch(r, "seriesId", g, "seriesId") || !idMatch(r, "partModelId", g, "partModelId")
                    || !idMatch(r, "systemId", g, "systemId") || !idMatch(r, "subId", g, "goodTypeId")) continue;
            hits.add(g);
        }
        int sales = r.intParam("sales", 0);
        int price = r.intParam("price", 0);
        if (sales == 1) hits.sort(Comparator.comparingDouble(g -> dblOf(g, "salesNum", 0)));
        if (sales == 2) hits.sort(Comparator.comparingDouble((JsonObject g) -> dblOf(g, "salesNum", 0)).reversed());
        if (price == 1) hits.sort(Comparator.comparingDouble(g -> dblOf(g, "goodPrice", 0)));
        if (price == 2) hits.sort(Comparator.comparingDouble((JsonObject g) -> dblOf(g, "goodPrice", 0)).reversed());
        int rows = r.intParam("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject g : page(hits, r.intParam("page", 1), rows)) list.add(goodRow(st, g, r.accountId()));
        JsonObject c = new JsonObject();
        c.add("goodAllList", list);
        c.addProperty("inventory", st.cartCount(r.accountId()));
        c.addProperty("pageNum", pages(hits.size(), rows));
        c.add("adManagerList", array(st.list("ads")));
        return ok(c);
    }

    /** goodId may be a comma list; goodNum one count for all or a comma list of counts. */
    private static Object addToCart(Req r) {
        State st = r.state();
        String[] ids = r.param("goodId", "").split(",");
        String[] nums = r.param("goodNum", "1").split(",");
        List<String> valid = new ArrayList<>();
        for (String id : ids) {
            id = id.trim();
            if (id.isEmpty()) continue;
            JsonObject g = st.good(id);
            if (g == null) return fail(0, "配件不存在");
            if (intOf(g, "goodShelfStatus", 1) != 1) return fail(0, "配件已下架");
            valid.add(id);
        }
        if (valid.isEmpty()) return fail(0, "请选择配件");
        for (int i = 0; i < valid.size(); i++) {
            int n = 1;
            try {
                n = Integer.parseInt(nums[Math.min(i, nums.length - 1)].trim());
            } catch (NumberFormatException ignored) {
            }
            if (n < 1) return fail(0, "数量不正确");
            st.addToCart(r.accountId(), valid.get(i), n);
        }
        JsonObject c = new JsonObject();
        c.addProperty("inventory", st.cartCount(r.accountId()));
        c.add("goodAllList", new JsonArray());
        c.add("adManagerList", new JsonArray());
        return ok("加入购物车成功", c);
    }

    private static Object goodTypeLevel(Req r) {
        JsonArray l1 = new JsonArray();
        for (JsonObject t : r.state().list("goodTypes")) {
            JsonObject o = pick(t, "goodTypeId", "name");
            JsonArray l2 = new JsonArray();
            if (t.has("children")) {
                for (com.google.gson.JsonElement ch : t.getAsJsonArray("children")) {
                    l2.add(pick(ch.getAsJsonObject(), "goodTypeIds", "names"));
                }
            }
            o.add("goodTypeLevel2", l2);
            l1.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("goodTypeLevel1", l1);
        return ok(c);
    }

    private static JsonArray pickAll(List<JsonObject> l, int max, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            if (a.size() >= max) break;
            a.add(pick(o, keys));
        }
        return a;
    }

    private static Object brandList(Req r) {
        State st = r.state();
        JsonObject c = new JsonObject();
        c.add("motorcycleBrandList", pickAll(st.list("carBrands"), 6, "brandName", "systemBrandId"));
        c.add("seriesPicturesSix", pickAll(st.list("series"), 6, "seriesPicturesName", "seriesPicturesId"));
        c.add("motorcycleListSix", pickAll(st.list("carModels"), 6, "motorcycleName", "motorcycleId"));
        c.add("partsBrandList", pickAll(st.list("partsBrands"), 6, "brandName", "systemBrandId"));
        return ok(c);
    }

    /** type 0 car brands, 1 parts brands, 2 car models; brandId and systemBrandId both carry the id. */
    private static Object systemBrand(Req r) {
        State st = r.state();
        int type = r.intParam("type", 0);
        JsonArray list = new JsonArray();
        if (type == 2) {
            for (JsonObject m : st.list("carModels")) {
                JsonObject o = new JsonObject();
                o.addProperty("brandName", str(m, "motorcycleName"));
                o.addProperty("systemBrandId", str(m, "motorcycleId"));
                o.addProperty("brandId", str(m, "motorcycleId"));
                list.add(o);
            }
        } else {
            for (JsonObject b : st.list(type == 1 ? "partsBrands" : "carBrands")) {
                JsonObject o = pick(b, "brandName", "systemBrandId");
                o.addProperty("brandId", str(b, "systemBrandId"));
                list.add(o);
            }
        }
        JsonObject c = new JsonObject();
        c.add("brandList", list);
        return ok(c);
    }

    /** An OrderClassifyEntity.ItemDeatil of a category node, with its children as systemCodeFourList. */
    private static JsonObject classItem(JsonObject node, boolean withChildren) {
        JsonObject o = pick(node, "systemId", "systemName");
        JsonArray four = new JsonArray();
        if (withChildren && node.has("children")) {
            for (com.google.gson.JsonElement ch : node.getAsJsonArray("children")) {
                JsonObject f = pick(ch.getAsJsonObject(), "systemId", "systemName");
                f.add("systemCodeFourList", new JsonArray());
                four.add(f);
            }
        }
        o.add("systemCodeFourList", four);
        return o;
    }

    private static JsonObject classifyContent() {
        JsonObject c = new JsonObject();
        c.add("systemCodeTwoList", new JsonArray());
        c.add("systemCodeThreeList", new JsonArray());
        c.add("systemBrandList", new JsonArray());
        c.add("motorcycleTypeList", new JsonArray());
        return c;
    }

    private static JsonArray threeOf(JsonObject two) {
        JsonArray three = new JsonArray();
        if (two != null && two.has("children")) {
            for (com.google.gson.JsonElement ch : two.getAsJsonArray("children")) three.add(classItem(ch.getAsJsonObject(), true));
        }
        return three;
    }

    private static Object classifyOne(Req r) {
        List<JsonObject> cats = r.state().list("categories");
        JsonObject c = classifyContent();
        JsonArray two = new JsonArray();
        for (JsonObject node : cats) two.add(classItem(node, false));
        c.add("systemCodeTwoList", two);
        c.add("systemCodeThreeList", threeOf(cats.isEmpty() ? null : cats.get(0)));
        return ok(c);
    }

    private static Object classifyTwo(Req r) {
        JsonObject node = r.state().find("categories", "systemId", r.param("systemId"));
        if (node == null) return fail(0, "分类不存在");
        JsonObject c = classifyContent();
        c.add("systemCodeThreeList", threeOf(node));
        return ok(c);
    }

    private static JsonArray modelsOf(State st, String brandId) {
        JsonArray a = new JsonArray();
        for (JsonObject m : st.list("carModels")) {
            if (brandId == null || brandId.isEmpty() || "null".equals(brandId) || brandId.equals(str(m, "systemBrandId"))) {
                JsonObject o = pick(m, "motorcycleId", "motorcycleName", "systemBrandId");
                o.add("systemCodeFourList", new JsonArray());
                a.add(o);
            }
        }
        return a;
    }

    private static Object albumBrands(Req r) {
        State st = r.state();
        JsonObject c = classifyContent();
        JsonArray brands = new JsonArray();
        for (JsonObject b : st.list("carBrands")) {
            JsonObject o = pick(b, "brandName", "systemBrandId");
            o.add("systemCodeFourList", new JsonArray());
            brands.add(o);
        }
        c.add("systemBrandList", brands);
        List<JsonObject> all = st.list("carBrands");
        c.add("motorcycleTypeList", all.isEmpty() ? new JsonArray() : modelsOf(st, str(all.get(0), "systemBrandId")));
        return ok(c);
    }

    private static Object albumModels(Req r) {
        JsonObject c = new JsonObject();
        c.addProperty("code", 1);
        c.addProperty("msg", "成功");
        c.add("content", modelsOf(r.state(), r.param("systemBrandId", "")));
        return c;
    }

    private static JsonObject albumRow(JsonObject al) {
        return pick(al, "photoId", "albumName", "albumCode", "photo");
    }

    private static List<JsonObject> albumsFor(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String brand = r.param("systemBrandId", "");
        String model = r.param("motorcycleTypeId", "");
        for (JsonObject al : r.state().list("albums")) {
            if (!brand.isEmpty() && !brand.equals(str(al, "systemBrandId"))) continue;
            if (!model.isEmpty() && !model.equals(str(al, "motorcycleTypeId"))) continue;
            out.add(al);
        }
        return out;
    }

    private static JsonArray partsOf(State st, String photoId, List<JsonObject> parts) {
        JsonArray a = new JsonArray();
        for (JsonObject p : parts) {
            JsonObject row = p.deepCopy();
            JsonObject g = st.good(str(p, "goodId"));
            if (g != null) {
                for (String k : new String[]{"goodName", "goodPrice", "goodMainPics", "specification", "applyValue"}) {
                    if (!row.has(k) && g.has(k)) row.add(k, g.get(k).deepCopy());
                }
            }
            JsonObject al = st.find("albums", "photoId", photoId);
            if (al != null && !row.has("photo")) row.addProperty("photo", str(al, "photo"));
            a.add(row);
        }
        return a;
    }

    private static Object albumDetail(Req r) {
        State st = r.state();
        List<JsonObject> albums = albumsFor(r);
        JsonObject chosen = st.find("albums", "photoId", r.param("photoAlbumId"));
        if (chosen == null && !albums.isEmpty()) chosen = albums.get(0);
        JsonObject c = new JsonObject();
        JsonArray models = new JsonArray();
        for (com.google.gson.JsonElement m : modelsOf(st, r.param("systemBrandId", ""))) {
            JsonObject mo = m.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("albumName", str(mo, "motorcycleName"));
            o.addProperty("albumCode", str(mo, "motorcycleId"));
            models.add(o);
        }
        c.add("photoAlbumList", models);
        JsonArray all = new JsonArray();
        for (JsonObject al : albums) all.add(albumRow(al));
        c.add("photoAlbumAllList", all);
        String photoId = chosen == null ? "" : str(chosen, "photoId");
        c.add("systemDetailsList", partsOf(st, photoId, st.findAll("albumParts", "photoId", photoId)));
        if (chosen != null) {
            c.addProperty("photoId", intOf(chosen, "photoId", 0));
            c.addProperty("photo", str(chosen, "photo"));
            c.addProperty("albumName", str(chosen, "albumName"));
            c.addProperty("albumCode", str(chosen, "albumCode"));
        }
        c.addProperty("inventory", st.cartCount(r.accountId()));
        return ok(c);
    }

    private static Object albumSearch(Req r) {
        String name = r.param("photoAlbumName", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject al : albumsFor(r)) {
            if (name.isEmpty() || str(al, "albumName", "").contains(name) || str(al, "albumCode", "").contains(name)) hits.add(al);
        }
        int rows = r.intParam("pageSize", 20);
        JsonArray list = new JsonArray();
        for (JsonObject al : page(hits, r.intParam("pageNum", 1), rows)) list.add(albumRow(al));
        JsonObject c = new JsonObject();
        c.add("photoAlbumAllList", list);
        c.add("photoAlbumList", new JsonArray());
        c.add("systemDetailsList", new JsonArray());
        c.addProperty("pageNum", pages(hits.size(), rows));
        c.addProperty("inventory", r.state().cartCount(r.accountId()));
        return ok(c);
    }

    private static Object albumParts(Req r) {
        State st = r.state();
        String photoId = r.param("photoId", "");
        List<JsonObject> parts = st.findAll("albumParts", "photoId", photoId);
        int rows = r.intParam("rows", 10);
        JsonObject c = new JsonObject();
        c.add("systemDetailsList", partsOf(st, photoId, page(parts, r.intParam("page", 1), rows)));
        c.add("photoAlbumList", new JsonArray());
        c.add("photoAlbumAllList", new JsonArray());
        c.addProperty("pageNum", pages(parts.size(), rows));
        c.addProperty("inventory", st.cartCount(r.accountId()));
        c.addProperty("photoId", r.intParam("photoId", 0));
        JsonObject al = st.find("albums", "photoId", photoId);
        if (al != null) c.addProperty("photo", str(al, "photo"));
        return ok(c);
    }

    // ---------------------------------------------------------------- pickers

    /**
     * With an areaName parameter (home city picker): ListEntity content, cities (areas whose
     * father is a province) grouped by their letter A..Z and filtered on the name. Without it
     * (address picker): the children of fatherId (0 = provinces) as a bare list {areaId, areaName}.
     */
    private static Object areaList(Req r) {
        State st = r.state();
        if (!r.has("areaName")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : st.findAll("areas", "fatherId", r.intParam("fatherId", 0))) {
                list.add(pick(a, "areaId", "areaName"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("code", 1);
            c.addProperty("msg", "成功");
            c.add("content", list);
            return c;
        }
        String name = r.param("areaName", "").trim();
        TreeMap<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject a : st.list("areas")) {
            JsonObject father = st.find("areas", "areaId", str(a, "fatherId"));
            if (father == null || intOf(father, "fatherId", -1) != 0) continue;
            if (!name.isEmpty() && !str(a, "areaName", "").contains(name)) continue;
            String letter = str(a, "letter", "#").toUpperCase();
            JsonObject o = new JsonObject();
            o.addProperty("areaName", str(a, "areaName"));
            o.addProperty("fatherName", str(father, "areaName"));
            o.addProperty("letter", letter);
            byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(o);
        }
        JsonObject c = new JsonObject();
        for (String k : byLetter.keySet()) c.add(k, byLetter.get(k));
        return ok(c);
    }

    private static Object bankList(Req r) {
        List<JsonObject> banks = r.state().list("banks");
        JsonArray list = new JsonArray();
        for (JsonObject b : page(banks, r.intParam("page", 1), r.intParam("rows", 20))) list.add(pick(b, "bankId", "bankName"));
        JsonObject c = new JsonObject();
        c.add("bankList", list);
        return ok(c);
    }

    private static Object faultTypes(Req r) {
        JsonObject c = new JsonObject();
        c.addProperty("code", 1);
        c.addProperty("msg", "成功");
        c.add("content", pickAll(r.state().list("faultTypes"), Integer.MAX_VALUE, "faultName"));
        return c;
    }

    /** type 0: car types {typeId, typeName}; type 1: models of brandId (all when empty) as typeId/typeName. */
    private static Object carTypeOrModel(Req r) {
        State st = r.state();
        JsonArray list = new JsonArray();
        if (r.intParam("type", 0) == 0) {
            list = pickAll(st.list("carTypes"), Integer.MAX_VALUE, "typeId", "typeName");
        } else {
            for (com.google.gson.JsonElement m : modelsOf(st, r.param("brandId", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("typeId", str(m.getAsJsonObject(), "motorcycleId"));
                o.addProperty("typeName", str(m.getAsJsonObject(), "motorcycleName"));
                list.add(o);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("code", 1);
        c.addProperty("msg", "成功");
        c.add("content", list);
        return c;
    }

    /** LogoListEntity content: car brands grouped by letter, {logoId, logoName, logoUrl, letter}. */
    private static Object carBrand(Req r) {
        TreeMap<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject b : r.state().list("carBrands")) {
            String letter = str(b, "letter", "#").toUpperCase();
            JsonObject o = new JsonObject();
            o.addProperty("logoId", str(b, "systemBrandId"));
            o.addProperty("logoName", str(b, "brandName"));
            o.addProperty("logoUrl", str(b, "logoUrl", ""));
            o.addProperty("letter", letter);
            byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(o);
        }
        JsonObject c = new JsonObject();
        for (String k : byLetter.keySet()) c.add(k, byLetter.get(k));
        return ok(c);
    }

    /** Records an unpaid recharge order ("recharges") and answers what the chosen payment SDK needs (see WalletRoutes.sdkAnswer). */
    private static Object recharge(Req r) {
        double money = r.doubleParam("payMoney", 0);
        if (money <= 0) return fail(0, "请输入正确的充值金额");
        JsonObject o = new JsonObject();
        String no = "RC" + r.state().nextId("recharge");
        o.addProperty("rechargeNo", no);
        o.addProperty("accountId", r.accountId());
        o.addProperty("merchantId", r.param("merchantId", ""));
        o.addProperty("payMoney", money);
        o.addProperty("payType", r.intParam("payType", 0));
        o.addProperty("status", 0);
        o.addProperty("time", System.currentTimeMillis());
        r.state().list("recharges").add(o);
        int payType = r.intParam("payType", 0);
        if (payType < 1 || payType > 3) return ok("下单成功", no);
        return WalletRoutes.sdkAnswer(r.state(), no, payType, money, "钱包充值", no);
    }
}
