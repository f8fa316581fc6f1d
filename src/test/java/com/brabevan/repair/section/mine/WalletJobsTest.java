/*
 * Runs the account, wallet and payment screens end to end under Robolectric against a stub backend
 * that each test may reseed or override. Each test taps views, picks up the intent that a tap
 * started with next(), and builds that activity itself. Where a screen returns a result, the test
 * hands it back with receiveResult, because Robolectric records starts and results without
 * delivering them. Assertions check screen text, toasts and the server's state. Network replies
 * arrive asynchronously, so the helpers poll through TestEnv.waitFor and settle before touching
 * views.
 */
package com.brabevan.repair.section.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.MineRoutes;
import stubserver.State;
import stubserver.StubServer;

import static com.brabevan.repair.TestEnv.click;
import static com.brabevan.repair.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verification, credit line, wallet, withdraw, recharge, bank cards, paying for others, rebates, invites. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Stub backend for the current test. Tests read and change its state to seed data and to check
     * what the app sent, and balance() reads it as well.
     */
    private StubServer server;

    /**
     * Runs before every test. A fresh server keeps state changed by one test out of the next, and
     * this login is the default account; tests that need another account log in again on top of
     * it.
     */
    @Before
    public void setUp() {
        server = TestEnv.freshServer();
        TestEnv.login("13800000001", "123456");
    }

    @Test
    public void applyForVerificationWithIdPhotos() {
        // Logs in as another account, whose approval record is later looked up by account id 1003.
        TestEnv.login("13800000003", "123456");
        ApplyAuthActivity apply = open(mine(), R.id.linear_authenticate, ApplyAuthActivity.class);
        type(apply, R.id.et_auth_name, "赵师傅");
        type(apply, R.id.et_auth_year, "6");
        // The ID number is too short on purpose, so the first submit must be refused with the ID
        // format toast before the full 18-character number is typed.
        type(apply, R.id.et_auth_id, "35020319900101");
        photo(apply, R.id.tv_auth_front);
        photo(apply, R.id.tv_auth_back);
        type(apply, R.id.tv_factory_name, "赵氏汽修");
        // Location permissions are granted before the locate icon is tapped, so the app can fill
        // in the address; the wait polls until the address text is non-empty.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(apply, R.id.ic_getLocation);
        TestEnv.waitFor(() -> !text(apply, R.id.tv_address).isEmpty());
        GridView factory = apply.findViewById(R.id.gridview_auth);
        // The grid's first cell is built straight from the adapter, and tapping its image starts
        // the same photo flow as the ID slots.
        photo(apply, factory.getAdapter().getView(0, null, factory).findViewById(R.id.iv_img)); // one factory photo
        click(apply, R.id.btn_next);
        assertEquals("请输入正确的身份证号", TestEnv.toast());
        type(apply, R.id.et_auth_id, "350203199001014321");
        click(apply, R.id.btn_next);
        TestEnv.waitFor(apply::isFinishing);

        // Submitting finishes the form and starts the result screen. That screen must show the
        // pending state, the entered name and no error view.
        AuthResultActivity result = build(next(apply, AuthResultActivity.class), AuthResultActivity.class);
        assertEquals("认证中", text(result, R.id.tv_auth_state));
        assertEquals("赵师傅", text(result, R.id.tv_auth_name));
        assertEquals(View.GONE, result.findViewById(R.id.data_error).getVisibility());
        // The stored record must have status 3 and upload paths for both ID sides, with real bytes
        // behind the reverse side. It must hold exactly one factory photo path, because the regex
        // forbids a comma.
        JsonObject ap = server.state().find("approvals", "accountId", 1003);
        assertEquals(3, ap.get("status").getAsInt());
        assertTrue(ap.get("positiveIdentity").getAsString().startsWith("upload/"));
        assertTrue(server.state().upload(ap.get("reverseIdentity").getAsString()).length > 0);
        assertTrue(ap.get("factoryphoto").getAsString().matches("upload/[^,]+"));
    }

    @Test
    public void seeARefusedVerificationAndApplyAgain() {
        TestEnv.login("13800000003", "123456");
        // Seeds an approval with status 3 directly in server state, then has the server refuse it
        // with a reason, so the result screen opens in the refused state.
        JsonObject ap = new JsonObject();
        ap.addProperty("accountId", 1003);
        ap.addProperty("status", 3);
        ap.addProperty("realName", "赵师傅");
        ap.addProperty("identityCode", "350203199001014321");
        ap.addProperty("positiveIdentity", "upload/front.jpg");
        ap.addProperty("reverseIdentity", "upload/back.jpg");
        ap.addProperty("workTime", "6");
        ap.addProperty("hasFactory", 0);
        server.state().list("approvals").add(ap);
        MineRoutes.decideApproval(server.state(), 1003, false, "身份证照片不清晰");
        HomeActivity home = mine();

        AuthResultActivity result = open(home, R.id.linear_authenticate, AuthResultActivity.class);
        TestEnv.waitFor(() -> "认证失败".equals(text(result, R.id.tv_auth_state)));
        assertEquals("身份证照片不清晰", text(result, R.id.tv_auth_reason));
        // The reapply form is expected to be prefilled from the refused record. Submitting without
        // new photos must keep the stored reverse photo path and set the status back to 3.
        ApplyAuthActivity again = open(result, R.id.btn_reauth, ApplyAuthActivity.class);
        assertEquals("350203199001014321", text(again, R.id.et_auth_id));
        click(again, R.id.btn_next);
        TestEnv.waitFor(again::isFinishing);
        assertEquals(3, server.state().find("approvals", "accountId", 1003).get("status").getAsInt());
        assertEquals("upload/back.jpg", server.state().find("approvals", "accountId", 1003).get("reverseIdentity").getAsString());
    }

    @Test
    public void applyForACreditLineThenSeeIt() {
        TestEnv.login("13800000002", "123456");
        HomeActivity home = mine();
        CreditAmountActivity credit = open(home, R.id.tv_mine_creditamount, CreditAmountActivity.class);
        View button = credit.findViewById(R.id.btn_identity);
        // The identity button only shows once the credit screen has loaded, so the test waits for
        // it before tapping.
        TestEnv.waitFor(button::isShown);
        ApplyAuthActivity apply = open(credit, R.id.btn_identity, ApplyAuthActivity.class);
        assertEquals("申请授信金额", text(apply, R.id.title_name));
        type(apply, R.id.et_auth_name, "李厂长");
        type(apply, R.id.et_auth_id, "350203197505052345");
        photo(apply, R.id.tv_auth_front);
        photo(apply, R.id.tv_auth_back);
        // The terms box starts checked. The first tap clears it to provoke the terms toast, and
        // the second tap checks it again.
        apply.findViewById(R.id.checkbox_auth).performClick();
        click(apply, R.id.btn_next);
        assertEquals("请同意服务条款", TestEnv.toast());
        apply.findViewById(R.id.checkbox_auth).performClick();
        click(apply, R.id.btn_next);
        TestEnv.waitFor(apply::isFinishing);
        // A successful application finishes both the form and the credit screen that opened it;
        // the newly started credit screen shows the review panel.
        assertTrue(credit.isFinishing());
        CreditAmountActivity reviewing = build(next(apply, CreditAmountActivity.class), CreditAmountActivity.class);
        TestEnv.waitFor(() -> reviewing.findViewById(R.id.scrollView2).isShown());
        assertEquals("李厂长", text(reviewing, R.id.tv_auth_name));

        // The server grants 3000. Reopening from home should then show the granted panel, with the
        // total and usable amounts both containing 3000.
        MineRoutes.decideCredit(server.state(), 1002, 3000);
        CreditAmountActivity open = open(home, R.id.tv_mine_creditamount, CreditAmountActivity.class);
        TestEnv.waitFor(() -> open.findViewById(R.id.scrollView1).isShown());
        assertTrue(text(open, R.id.tv_all_price).contains("3000"));
        assertTrue(text(open, R.id.tv_use_price).contains("3000"));
    }

    @Test
    public void browseWalletHistoryAndTransactionDetails() {
        MyWealthActivity wealth = open(mine(), R.id.tv_mine_mywealth, MyWealthActivity.class);
        // The stub balance is 1455, which the withdraw and pay tests use as their starting point.
        TestEnv.waitFor(() -> text(wealth, R.id.tv_money).contains("1455"));
        MyWealthListActivity history = open(wealth, R.id.title_right_tv, MyWealthListActivity.class);
        ListView all = rows(history);
        // Position 0 holds a header, so 8 entries give an adapter count of 9.
        assertEquals(8, all.getAdapter().getCount() - 1);

        // The detail loads asynchronously, so the wait is on its repair number before the source
        // name is checked.
        BillDetailActivity rebate = openRow(history, all, "推广返利", 0);
        TestEnv.waitFor(() -> "WX20240515001".equals(text(rebate, R.id.tv_bill_repair_num)));
        assertEquals("王先生", text(rebate, R.id.tv_bill_repair_from));

        TabLayout tabs = history.findViewById(R.id.tab_title);
        // Index 6 is the seventh tab. rows() is called again after settling because each tab has
        // its own fragment and list; a count of 2 here is the header plus one entry.
        tabs.getTabAt(6).select();
        TestEnv.settle();
        ListView paid = rows(history);
        TestEnv.waitFor(() -> paid.getAdapter().getCount() == 2);
        BillDetailActivity pay = openRow(history, paid, "代付", 0);
        TestEnv.waitFor(() -> "代付成功(元)".equals(text(pay, R.id.tv_bill_title1)));
        assertEquals("WX20240515002", text(pay, R.id.tv_bill_repair_num));
    }

    @Test
    public void withdrawToABankCardWithThePayPassword() {
        MyWealthActivity wealth = open(mine(), R.id.tv_mine_mywealth, MyWealthActivity.class);
        TestEnv.waitFor(() -> text(wealth, R.id.tv_money).contains("1455"));
        WithdrawActivity withdraw = open(wealth, R.id.linear_mywealth_withdraw, WithdrawActivity.class);
        click(withdraw, R.id.linear_withdraw_bankcard);
        Intent pick = next(withdraw, BankCardListActivity.class);
        BankCardListActivity cards = build(pick, BankCardListActivity.class);
        // The refreshable view is the inner ListView whose adapter holds the cards, and two cards
        // are expected.
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.listview_bankcard)).getRefreshableView();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
        // Tapping the second card finishes the picker with a result. receiveResult hands that
        // result intent back to the withdraw screen, which then shows the masked card number.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cardview).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        assertEquals("**** **** **** 0123", text(withdraw, R.id.tv_card_num));

        // 2000 is above the 1455 balance and must be refused by a toast before any password pad
        // appears; 100 is allowed.
        type(withdraw, R.id.et_withdraw_money, "2000");
        click(withdraw, R.id.btn_withdraw_next);
        assertEquals(withdraw.getString(R.string.withdraw_money_must_be_less_than_balance), TestEnv.toast());
        type(withdraw, R.id.et_withdraw_money, "100");
        click(withdraw, R.id.btn_withdraw_next);
        // A wrong password ends in an error toast and leaves the balance at 1455. Tapping next
        // again opens a new pad for the right password.
        payPassword("654321");
        TestEnv.waitFor(() -> "交易密码错误".equals(TestEnv.toast()));
        assertEquals(1455.0, balance(), 0.001);
        click(withdraw, R.id.btn_withdraw_next);
        payPassword("123456");
        TestEnv.waitFor(withdraw::isFinishing);
        ResultActivity done = build(next(withdraw, ResultActivity.class), ResultActivity.class);
        assertTrue(text(done, R.id.tv_tip).contains("中国工商银行储蓄卡(0123)"));
        // 1455 minus the 100 withdrawn gives 1355.
        assertEquals(1355.0, balance(), 0.001);
    }

    @Test
    public void rechargeByEachPayWayStaysUnpaid() {
        MyWealthActivity wealth = open(mine(), R.id.tv_mine_mywealth, MyWealthActivity.class);
        RechargeActivity recharge = open(wealth, R.id.linear_mywealth_recharge, RechargeActivity.class);
        type(recharge, R.id.et_recharge_money, "100");
        // No pay way is tapped yet, so this submit ends in the pay failure toast. It still counts
        // as one of the three recharge records checked below.
        click(recharge, R.id.btn_recharge_submit);
        TestEnv.waitFor(() -> "支付失败".equals(TestEnv.toast()));

        click(recharge, R.id.linear_recharge_weixin);
        click(recharge, R.id.btn_recharge_submit);
        // The WeChat answer screen finishes on its own, and the recharge screen stays open because
        // nothing was paid.
        WXPayEntryActivity wx = wxAnswer(recharge);
        assertTrue(wx.isFinishing());
        assertFalse(recharge.isFinishing());

        click(recharge, R.id.linear_recharge_yinlian);
        click(recharge, R.id.btn_recharge_submit);
        // The UnionPay answer is a cancel, shown by the cancel toast, and the recharge screen
        // again stays open.
        unionPayAnswer(recharge);
        assertEquals("支付取消", TestEnv.toast());
        assertFalse(recharge.isFinishing());

        // Three submits give three records, all with status 0, and the balance is untouched.
        assertEquals(3, server.state().list("recharges").size());
        for (JsonObject o : server.state().list("recharges")) assertEquals(0, o.get("status").getAsInt());
        assertEquals(1455.0, balance(), 0.001);
    }

    @Test
    public void aRechargeReplyThatIsNoJsonIsReported() {
        MyWealthActivity wealth = open(mine(), R.id.tv_mine_mywealth, MyWealthActivity.class);
        RechargeActivity recharge = open(wealth, R.id.linear_mywealth_recharge, RechargeActivity.class);
        type(recharge, R.id.et_recharge_money, "100");
        // Replaces the recharge route with an HTML body; the app must report it with the network
        // error string.
        server.route("/mobile/weixiu/after/pay/recharge", r -> "<html>502 Bad Gateway</html>");
        click(recharge, R.id.linear_recharge_weixin);
        click(recharge, R.id.btn_recharge_submit);
        TestEnv.waitFor(() -> recharge.getString(R.string.net_error).equals(TestEnv.toast()));
        // Clears recorded toasts so the next wait cannot pass on the toast from the first reply.
        ShadowToast.reset();
        // Second case: an empty body, paid through UnionPay this time, must end in the same error
        // toast.
        server.route("/mobile/weixiu/after/pay/recharge", r -> "");
        click(recharge, R.id.linear_recharge_yinlian);
        click(recharge, R.id.btn_recharge_submit);
        TestEnv.waitFor(() -> recharge.getString(R.string.net_error).equals(TestEnv.toast()));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void addABankCardThenDeleteIt() {
        BankCardListActivity cards = open(mine(), R.id.tv_mine_bank_card, BankCardListActivity.class);
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.listview_bankcard)).getRefreshableView();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
        // The title icon starts the add form. Its intent is kept so the card list can later be
        // handed the result for that request.
        click(cards, R.id.title_right_iv);
        Intent addRequest = next(cards, BankCardAddActivity.class);
        BankCardAddActivity add = build(addRequest, BankCardAddActivity.class);
        type(add, R.id.et_bankcard_name, "张师傅");
        type(add, R.id.et_bankcard_num, "6225880137654321");
        type(add, R.id.et_bankcard_phone, "13800000002");
        click(add, R.id.linear_card_type);
        Intent bankRequest = next(add, ListDisplayActivity.class);
        ListDisplayActivity banks = build(bankRequest, ListDisplayActivity.class);
        ListView bankList = banks.findViewById(R.id.listview_virtual);
        // The bank chooser loads asynchronously, so the wait covers both a missing adapter and a
        // list shorter than five.
        TestEnv.waitFor(() -> bankList.getAdapter() != null && bankList.getAdapter().getCount() == 5);
        // Position and id 4 pick the fifth bank, and the chooser's result intent is then handed
        // back to the add form.
        bankList.performItemClick(bankList.getAdapter().getView(4, null, bankList), 4, 4);
        shadowOf(add).receiveResult(bankRequest, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, R.id.tv_card_type));
        // This box works like the terms box on the credit form: the first tap clears it and gets
        // the agreement toast, and the second tap checks it again.
        add.findViewById(R.id.checkbox_bankcard).performClick();
        click(add, R.id.btn_bankcard_confirm);
        assertEquals(add.getString(R.string.please_agree_agreement), TestEnv.toast());
        add.findViewById(R.id.checkbox_bankcard).performClick();
        click(add, R.id.btn_bankcard_confirm);

        VerificationPhoneActivity verify = build(next(add, VerificationPhoneActivity.class), VerificationPhoneActivity.class);
        // The stub records the SMS code it sent to that phone. The test waits for it and types it
        // into the verification screen.
        TestEnv.waitFor(() -> server.lastSmsCode("13800000002") != null);
        type(verify, R.id.et_bankcard_verify, server.lastSmsCode("13800000002"));
        click(verify, R.id.btn_bankcard_confirm);
        TestEnv.waitFor(verify::isFinishing);
        assertTrue(add.isFinishing());
        // Verification finishes both itself and the add form, then starts the result screen titled
        // for bank cards.
        assertEquals("银行卡", text(build(next(verify, ResultActivity.class), ResultActivity.class), R.id.title_name));
        // RESULT_OK with no data for the add request makes the list reload, and the new card
        // appears third, at position 2.
        shadowOf(cards).receiveResult(addRequest, Activity.RESULT_OK, null);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("招商银行", text(list.getAdapter().getView(2, null, list), R.id.tv_card_title));

        list.getAdapter().getView(2, null, list).findViewById(R.id.cardview).performClick();
        Intent detailRequest = next(cards, BankCardDetailActivity.class);
        BankCardDetailActivity detail = build(detailRequest, BankCardDetailActivity.class);
        assertEquals("**** **** **** 4321", text(detail, R.id.tv_bankcard_detail_num));
        click(detail, R.id.title_right_tv);
        // The detail's title action opens an item dialog. Choosing delete opens the password pad,
        // and the right password deletes the card.
        dialogRow("删除").performClick();
        payPassword("123456");
        TestEnv.waitFor(detail::isFinishing);
        assertEquals("删除成功", TestEnv.toast());
        shadowOf(cards).receiveResult(detailRequest, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
        // One card is left on the server for account 1001, matching the list going back from 3
        // items to 2.
        assertEquals(1, server.state().findAll("bankCards", "accountId", 1001).size());
    }

    @Test
    public void payAFriendsRepairFromTheBalance() {
        PayActivity pay = payScreen("9102");
        assertEquals("陈女士", text(pay, R.id.tv_pay_name));
        click(pay, R.id.linear_pay_balance);
        click(pay, R.id.btn_recharge_confirm);
        payPassword("123456");
        TestEnv.waitFor(pay::isFinishing);
        assertEquals("支付成功", TestEnv.toast());
        BillDetailActivity paid = build(next(pay, BillDetailActivity.class), BillDetailActivity.class);
        TestEnv.waitFor(() -> "代付成功(元)".equals(text(paid, R.id.tv_bill_title1)));
        // The balance falls from 1455 to 1195, so request 9102 takes 260 from it; payState 2 marks
        // the request paid.
        assertEquals(1195.0, balance(), 0.001);
        assertEquals(2, server.state().find("payRequests", "payId", "9102").get("payState").getAsInt());
    }

    @Test
    public void payAFriendsRepairFromTheCreditLine() {
        PayActivity pay = payScreen("9103");
        click(pay, R.id.linear_pay_shouxin);
        click(pay, R.id.btn_recharge_confirm);
        payPassword("123456");
        TestEnv.waitFor(pay::isFinishing);
        // Paying from the credit line leaves the limit at 4080, and the wallet balance stays at
        // 1455.
        assertEquals(4080.0, server.state().find("credits", "accountId", 1001).get("limitMoney").getAsDouble(), 0.001);
        assertEquals(2, server.state().find("payRequests", "payId", "9103").get("payState").getAsInt());
        assertEquals(1455.0, balance(), 0.001);
    }

    @Test
    public void payAFriendsRepairByWeChatOrUnionPayStaysUnpaid() {
        PayActivity pay = payScreen("9102");
        click(pay, R.id.linear_pay_weixin);
        click(pay, R.id.btn_recharge_confirm);
        // Neither WeChat nor UnionPay completes the payment. Each creates one pay order, so two
        // orders exist, the request keeps payState 1 and the balance is unchanged.
        WXPayEntryActivity wx = wxAnswer(pay);
        assertTrue(wx.isFinishing());
        assertFalse(pay.isFinishing());

        click(pay, R.id.linear_pay_yinlian);
        click(pay, R.id.btn_recharge_confirm);
        unionPayAnswer(pay);
        assertEquals("支付取消", TestEnv.toast());
        // After the cancel, the latest dialog is the payment result notice.
        assertEquals("支付结果通知", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(pay.isFinishing());
        assertEquals(2, server.state().list("payOrders").size());
        assertEquals(1, server.state().find("payRequests", "payId", "9102").get("payState").getAsInt());
        assertEquals(1455.0, balance(), 0.001);
    }

    @Test
    public void refuseAFriendsPayRequest() {
        BillDetailActivity request = payRequest("9102");
        click(request, R.id.tv_refuse);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the friend from the request. Tapping sure sets payState 3 and
        // starts a detail in the refused state.
        assertEquals("您确定要拒绝好友陈女士的代付请求吗?", text(confirm.findViewById(R.id.tv_base_dialog_message)));
        confirm.findViewById(R.id.tv_base_dialog_sure).performClick();
        TestEnv.waitFor(request::isFinishing);
        BillDetailActivity refused = build(next(request, BillDetailActivity.class), BillDetailActivity.class);
        TestEnv.waitFor(() -> "已拒绝代付".equals(text(refused, R.id.tv_bill_title1)));
        assertEquals(3, server.state().find("payRequests", "payId", "9102").get("payState").getAsInt());
    }

    @Test
    public void aRequestTheOwnerPaidHimselfOffersNoPayment() {
        BillDetailActivity request = payRequest("9104");
        // Request 9104 was paid by the owner, so the detail says so and hides the pay panel.
        assertEquals("车主已自行支付订单", text(request, R.id.tv_bill_title1));
        assertEquals(View.GONE, request.findViewById(R.id.linear_pay_apply).getVisibility());
    }

    @Test
    public void seeRebatesAndOneRebatesDetail() {
        TotalReturnAcitivity rebates = open(mine(), R.id.tv_mine_return, TotalReturnAcitivity.class);
        ListView list = ((PullToRefreshListView) rebates.findViewById(R.id.listview_refresh)).getRefreshableView();
        // Three rebate rows are expected, and the total text contains 43.50.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(text(rebates, R.id.tv_total_price).contains("43.50"));
        // Rows in this list are titled by repair number, so openRow matches on that text.
        BillDetailActivity detail = openRow(rebates, list, "维修编号：WX20240522004", 0);
        TestEnv.waitFor(() -> "陈女士".equals(text(detail, R.id.tv_bill_repair_from)));
        assertEquals("推广返利(元)", text(detail, R.id.tv_bill_title1));
    }

    @Test
    public void inviteFriendsAndSeeWhoJoined() {
        InviteActivity invite = open(mine(), R.id.linear_mine_invite, InviteActivity.class);
        // The joined count loads asynchronously, and the wait ends when it reads 3.
        TestEnv.waitFor(() -> "3".equals(text(invite, R.id.tv_retail_success_agent_num)));
        click(invite, R.id.invite);
        // Choosing WeChat in the share dialog ends in the share success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.widgets_share_wx).performClick();
        TestEnv.waitFor(() -> "分享成功".equals(TestEnv.toast()));
        InviteListActivity people = open(invite, R.id.linear_invitenum, InviteListActivity.class);
        ListView list = ((PullToRefreshListView) people.findViewById(R.id.listview_message)).getRefreshableView();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void historyComesBackWhenTheSystemRecreatesTheScreen() {
        MyWealthActivity wealth = open(mine(), R.id.tv_mine_mywealth, MyWealthActivity.class);
        TestEnv.waitFor(() -> text(wealth, R.id.tv_money).contains("1455"));
        // A controller is kept here instead of using build(), so the test can call recreate on it.
        click(wealth, R.id.title_right_tv);
        ActivityController<MyWealthListActivity> history =
                Robolectric.buildActivity(MyWealthListActivity.class, next(wealth, MyWealthListActivity.class)).setup();
        // Called only to wait until the first load has finished before recreating.
        rows(history.get());
        // recreate destroys the activity and its fragments and builds new ones from saved state,
        // so views fetched earlier are stale. The wait looks up the restored first page again.
        history.recreate();
        TestEnv.waitFor(() -> {
            // FragmentPagerAdapter tags its fragments with "android:switcher:" plus the pager id
            // and the page index, so this finds the restored page 0.
            Fragment first = history.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            // Each null check makes the poll return false instead of throwing while the restored
            // fragment, its view or its adapter is not ready yet.
            ListView all = first == null || first.getView() == null ? null
                    : ((PullToRefreshListView) first.getView().findViewById(R.id.listview_message)).getRefreshableView();
            return all != null && all.getAdapter() != null && all.getAdapter().getCount() - 1 == 8;
        });
    }

    @Test
    public void seePayRecords() {
        PayRecordActivity records = open(mine(), R.id.tv_mine_payrecord, PayRecordActivity.class);
        assertEquals("代付记录", text(records, R.id.title_name));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.listview_message)).getRefreshableView();
        // Five records are expected. The third has no name, so it shows a masked phone number; the
        // fifth is completed.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        View unnamed = list.getAdapter().getView(2, null, list);
        assertEquals("139****0003", text(unnamed, R.id.tv_record_name));
        assertEquals("未完成", text(unnamed, R.id.tv_record_status));
        View paid = list.getAdapter().getView(4, null, list);
        assertEquals("王先生", text(paid, R.id.tv_record_name));
        assertEquals("¥180.00", text(paid, R.id.tv_record_money));
        assertEquals("已完成", text(paid, R.id.tv_record_status));
        // Tapping the completed record opens its paid detail, checked by repair number.
        list.performItemClick(paid, 4, 4);
        BillDetailActivity detail = build(next(records, BillDetailActivity.class), BillDetailActivity.class);
        TestEnv.waitFor(() -> "代付成功(元)".equals(text(detail, R.id.tv_bill_title1)));
        assertEquals("WX20240515002", text(detail, R.id.tv_bill_repair_num));
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity on its 个人中心 tab. */
    private static HomeActivity mine() {
        // setup takes the activity through create, start and resume. settle then lets pending work
        // finish before the tabs are used.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        // Child 4 is the fifth tab, and the second settle lets its fragment load.
        tabs.getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
        return home;
    }

    /** A friend's pay request as the message centre opens it (message type 23). */
    private static BillDetailActivity payRequest(String payId) {
        // The extras mimic how the message centre opens the detail; bill_detail 4 selects the pay
        // request view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("item_id", payId);
        intent.putExtra("messageId", "1");
        intent.putExtra("bill_detail", 4);
        BillDetailActivity request = build(intent, BillDetailActivity.class);
        // data_error hides once the request has loaded, so callers get a populated screen.
        TestEnv.waitFor(() -> request.findViewById(R.id.data_error).getVisibility() == View.GONE);
        return request;
    }

    private static PayActivity payScreen(String payId) {
        BillDetailActivity request = payRequest(payId);
        // Fails early when the request cannot be paid, as with an owner-paid one.
        assertEquals(View.VISIBLE, request.findViewById(R.id.linear_pay_apply).getVisibility());
        return open(request, R.id.tv_payit, PayActivity.class);
    }

    /**
     * Taps a view and returns the running activity that the tap started; fails through waitFor if
     * no such start happens.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return build(next(from, cls), cls);
    }

    private static <T extends Activity> T build(Intent intent, Class<T> cls) {
        // Robolectric only records starts, so every screen is built and set up here from the
        // started intent.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestEnv.settle();
        return a;
    }

    /** The next screen of that class started (others started before it, e.g. permission requests, are skipped). */
    private static Intent next(Activity from, Class<?> cls) {
        // A one-slot array lets the lambda store the match, since a lambda cannot assign a local.
        Intent[] found = new Intent[1];
        TestEnv.waitFor(() -> {
            Intent i;
            // Started intents are consumed in order, and each one of another class is dropped, so
            // a later next() for it cannot find it. The loop stops at the first match or when none
            // are left, and waitFor polls again.
            while (found[0] == null && (i = TestEnv.started(from)) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the first row (after the list header) that shows the text, and opens the started detail. */
    private static BillDetailActivity openRow(Activity from, ListView list, String title, int skip) {
        // Starts at position 1 to pass the header. skip counts matching rows to pass over, so 0
        // takes the first match.
        for (int p = 1; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            // Rows without a title view are ignored. Short-circuit order means skip is only
            // decremented on a title match.
            if (row.findViewById(R.id.tv_item_title) != null && title.equals(text(row, R.id.tv_item_title)) && skip-- == 0) {
                list.performItemClick(row, p, p);
                return build(next(from, BillDetailActivity.class), BillDetailActivity.class);
            }
        }
        // Reaching the end without a match fails the test, with the title in the message.
        throw new AssertionError("no row " + title);
    }

    /** The wallet list of the selected history tab. */
    private static ListView rows(MyWealthListActivity history) {
        android.support.v4.view.ViewPager pager = history.findViewById(R.id.pager);
        // The pager adapter is only set once the screen has loaded, so this first wait covers
        // that.
        TestEnv.waitFor(() -> pager.getAdapter() != null);
        // Takes the fragment of the current page; its view and list adapter appear asynchronously,
        // hence the waits that follow.
        MyWealthFragment f = (MyWealthFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        TestEnv.waitFor(() -> f.getView() != null);
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.listview_message)).getRefreshableView();
        // A count above 1 means at least one entry besides the header.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        TestEnv.settle();
        return list;
    }

    private static void photo(ApplyAuthActivity apply, int slot) {
        photo(apply, apply.findViewById(slot));
    }

    /** Takes a photo for a slot (ID, or the factory photos' add cell): the camera writes a picture where the app asked and answers OK. */
    private static void photo(ApplyAuthActivity apply, View slot) {
        // Permissions are granted and storage is marked mounted before the tap, so the app goes
        // straight to the camera choice.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(slot.performClick());
        dialogRow("拍照").performClick();
        // Other intents started before the camera, such as permission requests, are popped and
        // dropped until the image capture intent comes up.
        Intent camera = TestEnv.started(apply);
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) camera = TestEnv.started(apply);
        // The app chose the output file through EXTRA_OUTPUT. The test creates its folder and
        // writes a 40 by 30 JPEG there at quality 90, so the app finds a real picture.
        File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The result carries no data, so the app must read the picture from the file it named.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The WeChat answer screen the WeChat stand-in opened, run. */
    private static WXPayEntryActivity wxAnswer(Activity from) {
        return build(next(from, WXPayEntryActivity.class), WXPayEntryActivity.class);
    }

    /** The UnionPay plugin screen the activity started, run, and its answer handed back. */
    private static void unionPayAnswer(Activity from) {
        // The plugin screen is built and run. Its result code and intent are handed back, since
        // Robolectric does not deliver results.
        Intent plugin = next(from, com.unionpay.uppay.PayActivity.class);
        Activity p = build(plugin, com.unionpay.uppay.PayActivity.class);
        shadowOf(from).receiveResult(plugin, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Types a pay password on the latest pay-password pad. */
    private static void payPassword(String pwd) {
        // keys is indexed by digit value: '6' minus '0' is 6, which picks R.id.tv_6, so only
        // digits are valid input.
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        // The pad is a popup window, so the latest popup the app showed is used.
        PopupWindow pad = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : pwd.toCharArray()) pad.getContentView().findViewById(keys[c - '0']).performClick();
    }

    private static View dialogRow(String title) {
        // Looks among the children of the item container for a TextView whose text equals the
        // title exactly; other views are skipped.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_ios_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && title.equals(text(v))) return v;
        }
        throw new AssertionError("no dialog row " + title);
    }

    private double balance() {
        State st = server.state();
        // Reads the balance from the server's wallet for account 1001, not from the screen.
        return st.find("wallets", "accountId", 1001).get("money").getAsDouble();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView, and an exception on null if the
        // id was not found.
        return ((TextView) v).getText().toString();
    }
}
