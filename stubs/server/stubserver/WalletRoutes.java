// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.MineRoutes.W;
import static stubserver.MineRoutes.mine;
import static stubserver.MineRoutes.newest;
import static stubserver.MineRoutes.pageOf;
import static stubserver.MineRoutes.payPasswordFailure;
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
 * "Me" section paths of the stand-in server, part 2 (see {@link MineRoutes}): the wallet (balance,
 * ledger and each kind of ledger detail, withdraw), bank cards, pay-on-behalf requests (list,
 * detail, refuse, pay by balance or credit line, pay through Alipay / UnionPay / WeChat) and
 * rebates.
 *
 * <p>Seed lists (seed.json):
 * <ul>
 * <li>"wallets": accountId, money (balance; an account without one has 0).</li>
 * <li>"walletBills" (the ledger): onlyId (id of the underlying record: the withdraw, recharge,
 * income, drawback or tip id; for type 5 the payId, for type 8 the backId), accountId, type (1
 * withdraw, 2 recharge, 3 repair income, 4 drawback, 5 pay on behalf, 6 tip, 8 rebate), flatId
 * (flat type: 10 recharge, 20 withdraw, 30 paid on behalf, 40 was paid for, 50 refund; "" for
 * incomes), money (always positive; the app shows the sign by type), title, time, orderNo,
 * repairsId, number, and per type bankName + cartNumber (1) or weixiuPrice, otherPrice,
 * repairPrice (3).</li>
 * <li>"bankCards": cardId, accountId, bankId, bankName, cardName, cardNum, owner, mobile, bankImgUrl.</li>
 * <li>"payRequests": payId, accountId (the friend asked to pay), memberId / payName / payMobile
 * (who asked), payMoney, payTime, number, repairsId, repairsNo, payState (detail convention: 1
 * waiting, 2 paid, 3 refused; the list answers 1 for paid, else 0), repairsStatus (3 = still to
 * pay).</li>
 * <li>"rebates": backId, accountId, repairsId, number, money, time, name (who consumed).</li>
 * <li>"payOrders" (made at run time): orderNo, accountId, payId, payMoney, payType, status 0.
 * Recharge orders are HomeRoutes' "recharges". Both stay unpaid: the billing stand-ins answer
 * unpaid.</li>
 * </ul>
 */
public final class WalletRoutes {
    private WalletRoutes() {
    }

    private static final String M = W + "/merchant";

    static void register(StubServer s) {
        s.route(M + "/myTreasure", WalletRoutes::treasure);
        s.route(M + "/myTreasureDetail", WalletRoutes::bills);
        s.route(M + "/drawCashDetail", r -> billDetail(r, "withdrawId", 1));
        s.route(M + "/rechargeDetail", r -> billDetail(r, "rechargeId", 2));
        s.route(M + "/serviceDetail", r -> billDetail(r, "incomeId", 3));
        s.route(M + "/deleteListDetail", r -> billDetail(r, "drawbackId", 4));
        s.route(M + "/hitDetail", r -> billDetail(r, "hitId", 6));
        s.route(M + "/withdraw", WalletRoutes::withdraw);

        s.route(W + "/bankcard/list", WalletRoutes::cardList);
        s.route(W + "/bankcard/addBankCard", WalletRoutes::addCard);
        s.route(W + "/bankcard/deleteCard", WalletRoutes::deleteCard);

        s.route(W + "/payforanother/payForAnotherList", WalletRoutes::payList);
        s.route(W + "/payforanother/payForAnotherDetail", WalletRoutes::payDetail);
        s.route("/mobile/chezhu/after/information/unagreeOtherPay", WalletRoutes::refusePay);
        s.route("/mobile/chezhu/after/repairs/pay", r -> payOnBehalf(r, false));
        s.route("/mobile/chezhu/after/repairs/creditPay", r -> payOnBehalf(r, true));
        s.route(W + "/pay/repairs", WalletRoutes::payByThirdParty);

        s.route(W + "/distribution/personnelTreasureList", WalletRoutes::rebateList);
        s.route(W + "/distribution/personnelTreasureDetail", WalletRoutes::rebateDetail);
    }

    // ---------------------------------------------------------------- balance and ledger

    static JsonObject wallet(State st, long accountId) {
        JsonObject w = st.find("wallets", "accountId", accountId);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("accountId", accountId);
            w.addProperty("money", 0.0);
            st.list("wallets").add(w);
        }
        return w;
    }

    static double balance(State st, long accountId) {
        return dblOf(wallet(st, accountId), "money", 0);
    }

    static void addBalance(State st, long accountId, double delta) {
        JsonObject w = wallet(st, accountId);
        w.addProperty("money", round2(dblOf(w, "money", 0) + delta));
    }

    /** Appends a ledger row (money as a positive amount) and returns it. */
    static JsonObject addBill(State st, long accountId, String onlyId, int type, String flatId, double money, String title) {
        JsonObject b = new JsonObject();
        b.addProperty("onlyId", onlyId);
        b.addProperty("accountId", accountId);
        b.addProperty("type", type);
        b.addProperty("flatId", flatId);
        b.addProperty("money", round2(Math.abs(money)));
        b.addProperty("title", title);
        b.addProperty("time", System.currentTimeMillis());
        st.list("walletBills").add(b);
        return b;
    }

    private static JsonObject firstCard(State st, long accountId) {
        List<JsonObject> cards = mine(st, "bankCards", accountId);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static Object treasure(Req r) {
        State st = r.state();
        JsonObject c = new JsonObject();
        c.addProperty("money", balance(st, r.accountId()));
        double paid = 0;
        for (JsonObject b : mine(st, "walletBills", r.accountId())) if (intOf(b, "type", 0) == 5) paid += dblOf(b, "money", 0);
        c.addProperty("payMoney", round2(paid));
        JsonObject card = firstCard(st, r.accountId());
        c.addProperty("cardId", card == null ? "" : str(card, "cardId", ""));
        c.addProperty("cardName", card == null ? "" : str(card, "cardName", ""));
        return ok(c);
    }

    private static Object bills(Req r) {
        String type = r.param("type", "");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : newest(mine(r.state(), "walletBills", r.accountId()), "time")) {
            if (type.isEmpty() || type.equals(str(b, "type"))) l.add(b);
        }
        JsonObject c = new JsonObject();
        c.add("billList", pageOf(r, l, "page", "rows", 20,
                b -> pick(b, "onlyId", "money", "type", "title", "flatId", "time", "repairsId", "orderNo")));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        c.addProperty("money", balance(r.state(), r.accountId()));
        return ok(c);
    }

    /** MyWealthEntity.Content of the account's ledger row of that type whose onlyId is the parameter. */
    private static Object billDetail(Req r, String param, int type) {
        String id = r.param(param, "");
        for (JsonObject b : mine(r.state(), "walletBills", r.accountId())) {
            if (intOf(b, "type", 0) == type && id.equals(str(b, "onlyId"))) {
                return ok(pick(b, "money", "time", "title", "number", "orderNo", "repairsId", "bankName", "cartNumber",
                        "weixiuPrice", "otherPrice", "repairPrice"));
            }
        }
        return fail(0, "账单不存在");
    }

    /** bankId carries the card id (WithdrawActivity hands on CardDetail.cardId). */
    private static Object withdraw(Req r) {
        State st = r.state();
        JsonObject card = null;
        for (JsonObject c : mine(st, "bankCards", r.accountId())) {
            if (r.param("bankId", "").equals(str(c, "cardId"))) card = c;
        }
        if (card == null) return fail(0, "请选择银行卡");
        double money = r.doubleParam("money", 0);
        if (money <= 0) return fail(0, "提现金额必须大于0");
        Object bad = payPasswordFailure(r.account(), r.param("payPassword"));
        if (bad != null) return bad;
        if (round2(money) > balance(st, r.accountId())) return fail(0, "提现金额不能大于可提现余额");
        addBalance(st, r.accountId(), -money);
        JsonObject b = addBill(st, r.accountId(), "W" + st.nextId("withdraw"), 1, "20", money, "提现");
        b.addProperty("bankName", str(card, "bankName", ""));
        b.addProperty("cartNumber", str(card, "cardNum", ""));
        return ok("提现申请已提交", null);
    }

    // ---------------------------------------------------------------- bank cards

    private static JsonObject cardRow(JsonObject c) {
        return pick(c, "cardId", "bankName", "cardName", "cardNum", "bankImgUrl", "owner", "mobile");
    }

    private static JsonObject cardContent(Req r) {
        List<JsonObject> l = mine(r.state(), "bankCards", r.accountId());
        JsonObject c = new JsonObject();
        c.add("bankCardList", pageOf(r, l, "page", "rows", 20, WalletRoutes::cardRow));
        c.addProperty("pageNum", pages(l.size(), r.intParam("rows", 20)));
        return c;
    }

    private static Object cardList(Req r) {
        return ok(cardContent(r));
    }

    /**
     * Checks the SMS code sent to the card's phone. payPassword sets the account's pay password
     * when it has none (VerificationPassWordActivity); with one already set it is not used
     * (VerificationPhoneActivity then adds the card directly).
     */
    private static Object addCard(Req r) {
        State st = r.state();
        String name = r.param("name", "").trim();
        String num = r.param("bankCardNo", "").replace(" ", "");
        String phone = r.param("phone", "").trim();
        if (name.length() < 2) return fail(0, "请输入正确的持卡人姓名");
        if (!num.matches("\\d{12,19}")) return fail(0, "请输入正确的银行卡号");
        JsonObject bank = st.find("banks", "bankId", r.param("bankId", ""));
        if (bank == null) return fail(0, "请选择开户银行");
        if (!AccountRoutes.isPhone(phone)) return fail(0, "请输入正确的手机号");
        for (JsonObject c : mine(st, "bankCards", r.accountId())) {
            if (num.equals(str(c, "cardNum"))) return fail(0, "该银行卡已添加");
        }
        JsonObject acc = r.account();
        boolean setPay = str(acc, "payPassword", "").isEmpty();
        if (setPay && r.param("payPassword", "").length() < 6) return fail(0, "请设置6位交易密码");
        if (!st.useSmsCode(phone, r.param("code"))) return fail(0, "验证码错误");
        if (setPay) acc.addProperty("payPassword", r.param("payPassword").toLowerCase());
        JsonObject c = new JsonObject();
        c.addProperty("cardId", String.valueOf(st.nextId("card")));
        c.addProperty("accountId", r.accountId());
        c.addProperty("bankId", str(bank, "bankId"));
        c.addProperty("bankName", str(bank, "bankName"));
        c.addProperty("cardName", str(bank, "bankName") + "储蓄卡");
        c.addProperty("cardNum", num);
        c.addProperty("owner", name);
        c.addProperty("mobile", phone);
        c.addProperty("bankImgUrl", "bank/" + str(bank, "bankId") + ".png");
        st.list("bankCards").add(c);
        return ok("添加成功", cardContent(r));
    }

    private static Object deleteCard(Req r) {
        State st = r.state();
        JsonObject card = null;
        for (JsonObject c : mine(st, "bankCards", r.accountId())) {
            if (r.param("cardId", "").equals(str(c, "cardId"))) card = c;
        }
        if (card == null) return fail(0, "银行卡不存在");
        Object bad = payPasswordFailure(r.account(), r.param("payPassword"));
        if (bad != null) return bad;
        st.list("bankCards").remove(card);
        return ok("删除成功", cardContent(r));
    }

    // ---------------------------------------------------------------- pay on behalf

    private static Object payList(Req r) {
        List<JsonObject> l = newest(mine(r.state(), "payRequests", r.accountId()), "payTime");
        JsonObject c = new JsonObject();
        c.add("payForAnotherList", pageOf(r, l, "page", "rows", 20, p -> {
            JsonObject o = pick(p, "payId", "payMobile", "payName", "payMoney", "memberId", "payTime");
            o.addProperty("payState", intOf(p, "payState", 1) == 2 ? 1 : 0);
            return o;
        }));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        return ok(c);
    }

    /**
     * The account's pay request whose payId is the value; else (PayActivity reopens the detail
     * with the repair id) the one whose repairsId is it.
     */
    private static JsonObject payRequest(Req r, String id) {
        if (id == null || id.isEmpty()) return null;
        List<JsonObject> l = mine(r.state(), "payRequests", r.accountId());
        for (JsonObject p : l) if (id.equals(str(p, "payId"))) return p;
        for (JsonObject p : l) if (id.equals(str(p, "repairsId"))) return p;
        return null;
    }

    private static JsonObject payContent(JsonObject p) {
        return pick(p, "payId", "payName", "payMobile", "memberId", "payTime", "payMoney", "number", "repairsId", "repairsNo",
                "payState", "repairsStatus");
    }

    private static Object payDetail(Req r) {
        JsonObject p = payRequest(r, r.param("payId"));
        if (p == null) return fail(0, "代付记录不存在");
        return ok(payContent(p));
    }

    private static boolean payable(JsonObject p) {
        return intOf(p, "payState", 1) == 1 && intOf(p, "repairsStatus", 0) == 3;
    }

    private static Object notPayable(JsonObject p) {
        int s = intOf(p, "payState", 1);
        return fail(0, s == 2 ? "该代付请求已支付" : s == 3 ? "该代付请求已拒绝" : "车主已自行支付订单");
    }

    private static Object refusePay(Req r) {
        JsonObject p = payRequest(r, r.param("serviceId"));
        if (p == null) return fail(0, "代付记录不存在");
        if (!payable(p)) return notPayable(p);
        p.addProperty("payState", 3);
        return ok("已拒绝代付", payContent(p));
    }

    /** Marks a request paid and records both sides (the payer's ledger row, the asker's if it is an account). */
    private static void markPaid(State st, JsonObject p, String how) {
        long payer = longOf(p, "accountId", -1);
        double money = dblOf(p, "payMoney", 0);
        p.addProperty("payState", 2);
        p.addProperty("repairsStatus", 10);
        p.addProperty("paidTime", System.currentTimeMillis());
        p.addProperty("paidBy", how);
        JsonObject b = addBill(st, payer, str(p, "payId"), 5, "30", money, "代付");
        b.addProperty("repairsId", str(p, "repairsId", ""));
        b.addProperty("orderNo", str(p, "repairsNo", ""));
        b.addProperty("number", str(p, "number", ""));
        JsonObject asker = st.accountById(longOf(p, "memberId", -1));
        if (asker != null) {
            JsonObject a = addBill(st, longOf(asker, "accountId", -1), str(p, "payId"), 5, "40", money, "被代付");
            a.addProperty("repairsId", str(p, "repairsId", ""));
            a.addProperty("orderNo", str(p, "repairsNo", ""));
        }
    }

    /** price, payPassword (MD5), type, serviceId (the repair id), payType (5 balance / 6 credit). */
    private static Object payOnBehalf(Req r, boolean credit) {
        State st = r.state();
        JsonObject p = payRequest(r, r.param("serviceId"));
        if (p == null) return fail(0, "代付记录不存在");
        if (!payable(p)) return notPayable(p);
        double money = dblOf(p, "payMoney", 0);
        if (Math.abs(r.doubleParam("price", -1) - money) > 0.005) return fail(0, "支付金额与代付金额不符");
        Object bad = payPasswordFailure(r.account(), r.param("payPassword"));
        if (bad != null) return bad;
        if (credit) {
            JsonObject cr = MineRoutes.creditOf(st, r.accountId());
            if (cr == null || intOf(cr, "state", 0) != 2) return fail(0, "您尚未开通授信");
            if (round2(money) > dblOf(cr, "limitMoney", 0)) return fail(0, "授信可用额度不足");
            cr.addProperty("limitMoney", round2(dblOf(cr, "limitMoney", 0) - money));
            cr.addProperty("repaymentMoney", round2(dblOf(cr, "repaymentMoney", 0) + money));
        } else {
            if (round2(money) > balance(st, r.accountId())) return fail(0, "余额不足");
            addBalance(st, r.accountId(), -money);
        }
        markPaid(st, p, credit ? "credit" : "balance");
        return ok("支付成功", null);
    }

    /**
     * payMoney, payPassword "", type, repairsNo, payType (1 Alipay, 2 UnionPay, 3 WeChat): makes an
     * unpaid order and answers what the payment SDK needs (1: order text, 2: tn, 3: WeChat request).
     */
    private static Object payByThirdParty(Req r) {
        State st = r.state();
        String no = r.param("repairsNo", "");
        JsonObject p = null;
        for (JsonObject x : mine(st, "payRequests", r.accountId())) if (no.equals(str(x, "repairsNo"))) p = x;
        if (p == null) return fail(0, "代付记录不存在");
        if (!payable(p)) return notPayable(p);
        int payType = r.intParam("payType", 0);
        if (payType < 1 || payType > 3) return fail(0, "不支持的支付方式");
        double money = dblOf(p, "payMoney", 0);
        String orderNo = "PO" + st.nextId("payOrder");
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("accountId", r.accountId());
        o.addProperty("payId", str(p, "payId"));
        o.addProperty("payMoney", money);
        o.addProperty("payType", payType);
        o.addProperty("status", 0);
        o.addProperty("time", System.currentTimeMillis());
        st.list("payOrders").add(o);
        return sdkAnswer(st, orderNo, payType, money, "维修代付", str(p, "number", ""));
    }

    /**
     * What a payment SDK needs for an unpaid order (also for HomeRoutes' recharge): payType 1 the
     * Alipay order text, 2 the UnionPay tn, 3 the WeChat pay request.
     */
    static Object sdkAnswer(State st, String orderNo, int payType, double money, String subject, String body) {
        String fee = String.format("%.2f", money);
        if (payType == 1) {
            return ok("下单成功", "partner=\"stub-partner\"&seller_id=\"stub-seller\"&out_trade_no=\"" + orderNo
                    + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + fee
                    + "\"&notify_url=\"\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
        }
        if (payType == 2) return ok("下单成功", "TN" + orderNo);
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "stub-appid");
        wx.addProperty("partnerid", "stub-partner");
        wx.addProperty("prepayid", "WX" + orderNo);
        wx.addProperty("noncestr", Long.toHexString(st.nextId("nonce") * 2654435761L));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("sign", "UNSIGNED");
        return ok("下单成功", wx);
    }

    // ---------------------------------------------------------------- rebates

    private static Object rebateList(Req r) {
        List<JsonObject> l = newest(mine(r.state(), "rebates", r.accountId()), "time");
        double total = 0;
        for (JsonObject b : l) total += dblOf(b, "money", 0);
        JsonObject c = new JsonObject();
        c.add("backList", pageOf(r, l, "page", "rows", 20, b -> pick(b, "backId", "repairsId", "number", "money", "time")));
        c.addProperty("pageNumber", pages(l.size(), r.intParam("rows", 20)));
        c.addProperty("money", round2(total));
        c.addProperty("backMoney", round2(total));
        return ok(c);
    }

    private static Object rebateDetail(Req r) {
        String id = r.param("backId", "");
        for (JsonObject b : mine(r.state(), "rebates", r.accountId())) {
            if (id.equals(str(b, "backId"))) {
                JsonObject c = pick(b, "number", "time", "money", "name", "repairsId");
                c.addProperty("backMoney", dblOf(b, "money", 0));
                return ok(c);
            }
        }
        return fail(0, "返利记录不存在");
    }
}
