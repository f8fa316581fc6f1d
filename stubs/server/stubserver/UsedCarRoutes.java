// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.State.dblOf;
import static stubserver.State.intOf;
import static stubserver.State.longOf;
import static stubserver.State.page;
import static stubserver.State.pages;
import static stubserver.State.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Used-car (二手车) paths of the stand-in server (see {@link StubServer}): the public list with
 * its filters, sort orders and keyword search, the detail, publishing / editing a car of the
 * logged-in account, and that account's own list and deletion (resource type 3).
 *
 * <p>State: list "usedCars" of seed.json, one record per car: carId (numeric text), accountId
 * (owner; 0 = a seller without an app account), carStatus (review: 0 pending, 1 failed, 2
 * passed, as MySecondCarActivity shows them), carImage ("a,b", relative picture paths starting
 * "upload"), voitureTypeId / systemBrandId / motorcycleTypeId (ids of the pickers "carTypes",
 * "carBrands", "carModels"; the names in replies are looked up there), money, carDescribe,
 * address, contacts, contactsPattern (phone), userAge (years), latitude, longitude,
 * carReleaseTime (ms), browseNum, carDirver (1 = comes with a driver, then drivername,
 * driversex 0 男 / 1 女, driverExp, driverheadimg, driverId).
 *
 * <p>Only passed cars (carStatus 2) are public; an owner sees and opens his own cars in every
 * state. Publishing or editing puts the car back to pending review. Tests approve a car with
 * {@code state.find("usedCars", "carId", id).addProperty("carStatus", 2)}.
 */
public final class UsedCarRoutes {
    private UsedCarRoutes() {
    }

    static final String CARS = "usedCars";
    /** Resource type of used cars in resourcesList / deleteResouce. */
    static final int RESOURCE_USED_CAR = 3;

    static void register(StubServer s) {
        s.route("/mobile/usedCar/usedCar-list-letter", UsedCarRoutes::list);
        s.route("/mobile/usedCar/usedCarDetail", UsedCarRoutes::detail);
        s.route("/mobile/usedCar/addUsedCar", UsedCarRoutes::add);
        s.route("/mobile/chezhu/after/resource/resourcesList", UsedCarRoutes::resources);
        s.route("/mobile/chezhu/after/resource/deleteResouce", UsedCarRoutes::delete);
    }

    // ---- names from the pickers ----

    private static String typeName(State st, JsonObject car) {
        return str(st.find("carTypes", "typeId", str(car, "voitureTypeId")), "typeName", str(car, "typeName", ""));
    }

    private static String brandName(State st, JsonObject car) {
        return str(st.find("carBrands", "systemBrandId", str(car, "systemBrandId")), "brandName", str(car, "brandName", ""));
    }

    private static String modelName(State st, JsonObject car) {
        return str(st.find("carModels", "motorcycleId", str(car, "motorcycleTypeId")), "motorcycleName", str(car, "motorcycleName", ""));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Price band of the list's 参考租金 popup: "" none, 0 below 1000, 1 1000-1500, 2 2000-3000, 3 above 3000. */
    private static boolean inBand(String band, double money) {
        if (band == null || band.trim().isEmpty()) return true;
        switch (band.trim()) {
            case "0":
                return money < 1000;
            case "1":
                return money >= 1000 && money <= 1500;
            case "2":
                return money >= 2000 && money <= 3000;
            case "3":
                return money > 3000;
            default:
                return true;
        }
    }

    private static boolean matches(State st, JsonObject car, String keyWord) {
        if (keyWord == null || keyWord.trim().isEmpty()) return true;
        String k = keyWord.trim().toLowerCase(Locale.ROOT);
        String text = String.join("\n", typeName(st, car), brandName(st, car), modelName(st, car),
                str(car, "carDescribe", ""), str(car, "address", ""), str(car, "contacts", "")).toLowerCase(Locale.ROOT);
        return text.contains(k);
    }

    private static boolean filled(String v) {
        return v != null && !v.trim().isEmpty() && !"null".equals(v.trim());
    }

    // ---- public list ----

    /**
     * SecondCarListEntity: passed cars filtered by type band (type), custom bounds leftRent (min)
     * / rightRent (max), voitureTypeId, systemBrandId and keyWord; sorted by typeRent (0 nearest
     * first, 1 cheapest, 2 dearest, 3 newest); paged by page / rows.
     */
    private static Object list(Req r) {
        State st = r.state();
        String band = r.param("type");
        String typeId = r.param("voitureTypeId");
        String brandId = r.param("systemBrandId");
        String keyWord = r.param("keyWord");
        double min = r.doubleParam("leftRent", Double.NEGATIVE_INFINITY);
        double max = r.doubleParam("rightRent", Double.POSITIVE_INFINITY);
        boolean located = r.has("latitude") && r.has("longitude");
        double lat = r.doubleParam("latitude", 0);
        double lng = r.doubleParam("longitude", 0);

        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : st.list(CARS)) {
            if (intOf(car, "carStatus", 0) != 2) continue;
            double money = dblOf(car, "money", 0);
            if (!inBand(band, money) || money < min || money > max) continue;
            if (filled(typeId) && !typeId.trim().equals(str(car, "voitureTypeId"))) continue;
            if (filled(brandId) && !brandId.trim().equals(str(car, "systemBrandId"))) continue;
            if (!matches(st, car, keyWord)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("carId", str(car, "carId"));
            o.addProperty("carImage", str(car, "carImage", ""));
            o.addProperty("typeName", typeName(st, car));
            o.addProperty("brandName", brandName(st, car));
            o.addProperty("motorcycleName", modelName(st, car));
            o.addProperty("money", money);
            o.addProperty("distance", located ? (int) Math.round(distance(lat, lng, dblOf(car, "latitude", 0), dblOf(car, "longitude", 0))) : 0);
            o.addProperty("carDirver", intOf(car, "carDirver", 0));
            o.addProperty("carReleaseTime", longOf(car, "carReleaseTime", 0));
            rows.add(o);
        }
        Comparator<JsonObject> order;
        switch (r.intParam("typeRent", 0)) {
            case 1:
                order = Comparator.comparingDouble(o -> dblOf(o, "money", 0));
                break;
            case 2:
                order = Comparator.comparingDouble((JsonObject o) -> dblOf(o, "money", 0)).reversed();
                break;
            case 3:
                order = Comparator.comparingLong((JsonObject o) -> longOf(o, "carReleaseTime", 0)).reversed();
                break;
            default:
                order = Comparator.comparingInt(o -> intOf(o, "distance", 0));
        }
        rows.sort(order);
        int size = r.intParam("rows", 10);
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, r.intParam("page", 1), size)) {
            o.remove("carReleaseTime");
            out.add(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", pages(rows.size(), size));
        c.add("usedCarList", out);
        return ok(c);
    }

    // ---- detail ----

    private static JsonObject car(State st, String carId) {
        return filled(carId) ? st.find(CARS, "carId", carId.trim()) : null;
    }

    private static boolean ownedBy(JsonObject car, Req r) {
        return r.account() != null && longOf(car, "accountId", -1) == r.accountId();
    }

    /** CarDetailEctity of a passed car (or of any own car); a view by someone else counts in browseNum. */
    private static Object detail(Req r) {
        State st = r.state();
        JsonObject car = car(st, r.param("usedCarId"));
        if (car == null || (intOf(car, "carStatus", 0) != 2 && !ownedBy(car, r))) return fail(0, "该车辆不存在");
        if (r.intParam("type", 0) == 0 && !ownedBy(car, r)) {
            car.addProperty("browseNum", intOf(car, "browseNum", 0) + 1);
        }
        int driver = intOf(car, "carDirver", 0);
        JsonObject c = new JsonObject();
        c.addProperty("usedCarId", longOf(car, "carId", 0));
        c.addProperty("money", dblOf(car, "money", 0));
        c.addProperty("releaseTime", longOf(car, "carReleaseTime", 0));
        c.addProperty("browseNum", String.valueOf(intOf(car, "browseNum", 0)));
        c.addProperty("carType", typeName(st, car));
        c.addProperty("carBrands", brandName(st, car));
        c.addProperty("carModel", modelName(st, car));
        c.addProperty("userAge", intOf(car, "userAge", 0));
        c.addProperty("voitureNum", 1);
        c.addProperty("address", str(car, "address", ""));
        c.addProperty("carLocation", str(car, "address", ""));
        c.addProperty("contacts", str(car, "contacts", ""));
        c.addProperty("mobile", str(car, "contactsPattern", ""));
        c.addProperty("carDescribe", str(car, "carDescribe", ""));
        c.addProperty("masterMap", str(car, "carImage", ""));
        c.addProperty("isDriver", driver);
        c.addProperty("isHaveDriver", driver);
        c.addProperty("driverId", intOf(car, "driverId", 0));
        c.addProperty("drivername", str(car, "drivername", ""));
        c.addProperty("driversex", intOf(car, "driversex", 0));
        c.addProperty("driverExp", intOf(car, "driverExp", 0));
        if (driver != 0) c.addProperty("driverheadimg", str(car, "driverheadimg", ""));
        return ok(c);
    }

    // ---- publish / edit ----

    /**
     * addUsedCar (BaseEntity): creates a car of the logged-in account, or edits it when usedCarId
     * names one of the account's cars; either way the car is then pending review (carStatus 0).
     */
    private static Object add(Req r) {
        State st = r.state();
        JsonObject a = r.account();
        if (a == null) return fail(2, StubServer.TOKEN_FAILED);
        JsonObject car = null;
        if (filled(r.param("usedCarId"))) {
            car = car(st, r.param("usedCarId"));
            if (car == null || !ownedBy(car, r)) return fail(0, "该车辆不存在");
        }
        String images = r.param("masterMap", "").trim();
        if (!filled(images)) return fail(0, "请添加车辆图片");
        String typeId = r.param("voitureTypeId", "").trim();
        if (st.find("carTypes", "typeId", typeId) == null) return fail(0, "请选择车辆类型");
        String brandId = r.param("systemBrandId", "").trim();
        if (st.find("carBrands", "systemBrandId", brandId) == null) return fail(0, "请选择车品牌");
        String modelId = r.param("motorcycleTypeId", "").trim();
        JsonObject model = st.find("carModels", "motorcycleId", modelId);
        if (model == null || !brandId.equals(str(model, "systemBrandId"))) return fail(0, "请选择车辆型号");
        int age = r.intParam("userAge", -1);
        if (age < 0) return fail(0, "请填写车辆年限");
        double money = r.doubleParam("money", -1);
        if (money <= 0) return fail(0, "请填写车辆售价");
        String contacts = r.param("contacts", "").trim();
        if (!filled(contacts)) return fail(0, "请填写联系人");
        String phone = r.param("contactsPattern", "").trim();
        if (!AccountRoutes.isPhone(phone)) return fail(0, "请输入正确的手机号");
        String address = r.param("address", "").trim();
        if (!filled(address)) return fail(0, "请选择当前位置");

        boolean isNew = car == null;
        if (isNew) {
            car = new JsonObject();
            car.addProperty("carId", String.valueOf(st.nextId("usedCar")));
            car.addProperty("accountId", r.accountId());
            car.addProperty("carReleaseTime", System.currentTimeMillis());
            car.addProperty("browseNum", 0);
            car.addProperty("carDirver", 0);
        }
        car.addProperty("carStatus", 0);
        car.addProperty("carImage", images);
        car.addProperty("voitureTypeId", typeId);
        car.addProperty("systemBrandId", brandId);
        car.addProperty("motorcycleTypeId", modelId);
        car.addProperty("money", money);
        car.addProperty("carDescribe", filled(r.param("carDescribe")) ? r.param("carDescribe").trim() : "");
        car.addProperty("address", address);
        car.addProperty("contacts", contacts);
        car.addProperty("contactsPattern", phone);
        car.addProperty("userAge", age);
        car.addProperty("latitude", r.doubleParam("latitude", 0));
        car.addProperty("longitude", r.doubleParam("longitude", 0));
        car.addProperty("usedCarType", r.intParam("usedCarType", 0));
        if (isNew) st.list(CARS).add(0, car);
        return ok(isNew ? "发布成功，等待审核" : "修改成功，等待审核", null);
    }

    // ---- my resources ----

    /** MyCarResourceEntity: the account's cars (type 3), newest first, in every review state. */
    private static Object resources(Req r) {
        State st = r.state();
        int type = r.intParam("type", RESOURCE_USED_CAR);
        List<JsonObject> mine = new ArrayList<>();
        if (type == RESOURCE_USED_CAR) {
            for (JsonObject car : st.list(CARS)) if (ownedBy(car, r)) mine.add(car);
            mine.sort(Comparator.comparingLong((JsonObject o) -> longOf(o, "carReleaseTime", 0)).reversed());
        }
        int size = r.intParam("rows", 10);
        JsonArray out = new JsonArray();
        for (JsonObject car : page(mine, r.intParam("page", 1), size)) {
            JsonObject o = new JsonObject();
            o.addProperty("carId", str(car, "carId"));
            o.addProperty("carReleaseTime", longOf(car, "carReleaseTime", 0));
            o.addProperty("carStatus", intOf(car, "carStatus", 0));
            o.addProperty("carImage", str(car, "carImage", ""));
            o.addProperty("typeName", typeName(st, car));
            o.addProperty("brandName", brandName(st, car));
            o.addProperty("motorcycleName", modelName(st, car));
            o.addProperty("money", dblOf(car, "money", 0));
            o.addProperty("voitureTypeId", str(car, "voitureTypeId", ""));
            o.addProperty("systemBrandId", str(car, "systemBrandId", ""));
            o.addProperty("motorcycleTypeId", str(car, "motorcycleTypeId", ""));
            o.addProperty("latitude", dblOf(car, "latitude", 0));
            o.addProperty("longitude", dblOf(car, "longitude", 0));
            o.addProperty("address", str(car, "address", ""));
            o.addProperty("cardescribe", str(car, "carDescribe", ""));
            o.addProperty("contacts", str(car, "contacts", ""));
            o.addProperty("contactsPattern", str(car, "contactsPattern", ""));
            o.addProperty("userAge", intOf(car, "userAge", 0));
            o.addProperty("carDirver", intOf(car, "carDirver", 0));
            out.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("cartList", new JsonArray());
        c.add("dirveList", new JsonArray());
        c.add("projectList", new JsonArray());
        c.add("usedCarList", out);
        c.addProperty("pageNumber", pages(mine.size(), size));
        return ok(c);
    }

    /** deleteResouce (type 3): removes one of the account's cars from its list and the public list. */
    private static Object delete(Req r) {
        State st = r.state();
        if (r.intParam("type", -1) != RESOURCE_USED_CAR) return fail(0, "不支持的资源类型");
        JsonObject car = car(st, r.param("resourcesId"));
        if (car == null || !ownedBy(car, r)) return fail(0, "该资源不存在");
        st.list(CARS).remove(car);
        return ok("删除成功", new JsonArray());
    }
}
