/*
 * Robolectric tests that drive the Me tab of HomeActivity and the screens opened from it against a
 * local stub HTTP server, checking both what the screens show and the JSON state the server ends
 * up holding. Each test either logs in through TestEnv or stays logged out, clicks views by id,
 * and follows each started intent with nextScreen, which builds the next activity from the intent
 * the previous one fired. Network replies arrive asynchronously, so most steps poll with
 * TestEnv.waitFor rather than assert at once. The server field is replaced before every test and
 * is also read by smsAndConfirm to fetch the code it sent. The umeng.stub.user system property
 * picks the third-party identity for sign-in tests and is cleared after every test.
 */
package com.brabevan.repair.section.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.widget.GeneralWebActivity;
import com.brabevan.repair.general.widget.flowlayout.TagFlowLayout;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.BindAccountActivity;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.account.PasswordActivity;
import com.brabevan.repair.section.mine.info.MyQRcodeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, the profile and its screens, third-party sign-in, scan to join, factory staff, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Reassigned in setUp and again in the retry test, which restarts the server on the same port;
     * smsAndConfirm reads it, so it must point at the running instance.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets a newly seeded server, so accounts, bindings and factory members changed
        // by one test do not carry into the next.
        server = TestEnv.freshServer();
    }

    @After
    public void tearDown() {
        // Only the third-party sign-in tests set this property; clearing it here keeps their
        // chosen identity from reaching any later test.
        System.clearProperty("umeng.stub.user");
    }

    @Test
    public void meTabShowsAccountStateAndLoggedOutEntriesOpenLogin() {
        // setup() runs create, start and resume, so the tab host exists before meTab clicks it; no
        // login has happened yet in this test, so the header should show the logged-out label.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        meTab(home.get());
        assertEquals("登录/注册", text(home.get(), R.id.tv_login));
        TestEnv.click(home.get(), R.id.relat_mine_header);
        assertEquals(LoginActivity.class.getName(), TestEnv.started(home.get()).getComponent().getClassName());
        // With the camera permission granted, the scan entry cannot be held up by a permission
        // prompt, so the login screen it opens below comes from the logged-out check alone.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Drops the intent queued by the header click, so the next TestEnv.started call sees only
        // what the scan click started.
        shadowOf(home.get()).clearNextStartedActivities();
        TestEnv.click(home.get(), R.id.linear_mine_scan);
        assertEquals(LoginActivity.class.getName(), TestEnv.started(home.get()).getComponent().getClassName());
        assertNull(TestEnv.started(home.get())); // one login screen

        TestEnv.login("13800000001", "123456");
        // The level is changed on the server record after login, so the client only learns it on a
        // fresh fetch; pause and resume make the Me tab reload, and waitFor polls until
        // AccountConfig holds the new level.
        server.state().accountById(1001).addProperty("level", "4");
        home.pause().resume();
        TestEnv.waitFor(() -> "4".equals(AccountConfig.getAccountLV()));
        assertEquals("张师傅", text(home.get(), R.id.tv_login));
        assertEquals("已认证", text(home.get(), R.id.tv_authenticate));
        // Level 4 is expected to map to this label; the later visibility checks show that account
        // 1001 sees the scan entry but not the factory entry.
        assertEquals("编制内技师", text(home.get(), R.id.tv_user_lv));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.linear_mine_scan).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.linear_mine_factory).getVisibility());
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        TestEnv.login("13800000001", "123456");
        InfoActivity info = profile();
        TestEnv.click(info, R.id.ll_info_head);
        Intent pick = TestEnv.started(info);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the image selector's reply directly; picked wraps the temp JPEG path in the
        // select_result list the info screen reads.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked(photo()));
        TestEnv.waitFor(() -> "头像修改成功".equals(TestEnv.toast()));
        String logo = server.state().accountById(1001).get("logo").getAsString();
        // The server keeps the uploaded file under an "upload/" key, and the same key must appear
        // both on the account record and in the locally cached avatar.
        assertTrue(logo.startsWith("upload/"));
        assertNotNull(server.state().upload(logo));
        assertEquals(logo, AccountConfig.getAccountAvatars());
    }

    @Test
    public void selfIntroductionAndSpecialtiesAreSaved() {
        TestEnv.login("13800000001", "123456");
        SelfIntroActivity intro = open(profile(), R.id.ll_info_intro, SelfIntroActivity.class);
        TagFlowLayout tags = intro.findViewById(R.id.flowlayout);
        // The specialty tags come from the server, so the test waits until all 8 are laid out
        // before clicking by index.
        TestEnv.waitFor(() -> tags.getChildCount() == 8);
        // Clicking the same tag twice selects it and then clears it, leaving no tag chosen, so the
        // save below must be refused with a toast.
        tags.getChildAt(2).performClick();
        tags.getChildAt(2).performClick();
        TestEnv.click(intro, R.id.title_right_tv);
        assertEquals("请选择一个擅长领域", TestEnv.toast());
        // Tags at index 0 and 3 are picked; the assertions below expect the ids "1 4", one more
        // than each index, joined by a space.
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();
        TestEnv.type(intro, R.id.et_self_intro, "专修发动机");
        TestEnv.click(intro, R.id.title_right_tv);
        TestEnv.waitFor(intro::isFinishing);
        assertEquals("修改成功", TestEnv.toast());
        JsonObject me = server.state().accountById(1001);
        assertEquals("专修发动机", me.get("merchantInfo").getAsString());
        assertEquals("1 4", me.get("introIds").getAsString());
        // The chosen ids are also cached locally under "goodat", matching the server copy.
        assertEquals("1 4", SharedPreferencesUtil.getString("goodat", ""));
    }

    @Test
    public void ratingsOpenFromProfile() {
        TestEnv.login("13800000001", "123456");
        Activity rating = open(profile(), R.id.ll_info_rating, MyRatingActivity.class);
        // list() unwraps the pull-to-refresh wrapper to reach the ListView that holds the adapter.
        ListView rates = list(rating, R.id.listview_my_rating);
        // rows() strips any header wrapper, so the count is only the 3 data rows and not any
        // header or footer views.
        TestEnv.waitFor(() -> rows(rates).getCount() == 3);
        assertEquals("维修编号：WX20240608003", rowText(rates, 0, R.id.tv_rating_num));
        ((TabLayout) rating.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Lets the tab switch show and load the second list before it is read.
        TestEnv.settle();
        ListView orders = list(rating, R.id.listview_my_orders);
        TestEnv.waitFor(() -> rows(orders).getCount() == 3);
        // Index 2 is the third of the three order rows.
        assertEquals("维修编号:WX20240601001", rowText(orders, 2, R.id.tv_repair_num));
    }

    @Test
    public void changePhoneLogsOutThenNewPhoneLogsIn() {
        TestEnv.login("13800000001", "123456");
        InfoActivity info = profile();
        PasswordActivity change = open(info, R.id.ll_info_phone, PasswordActivity.class);
        assertEquals("修改手机号", text(change, R.id.title_name));
        // The new number is typed into the phone field; the code is the one the server sent to
        // that new number.
        smsAndConfirm(change, "13900000077", "123456");
        TestEnv.waitFor(change::isFinishing);
        // A confirmed phone change closes the profile screen as well, clears the session and
        // starts LoginActivity from the change screen.
        assertTrue(info.isFinishing());
        assertFalse(AccountConfig.isLogin());
        assertEquals(LoginActivity.class.getName(), TestEnv.started(change).getComponent().getClassName());
        assertEquals("13900000077", server.state().accountById(1001).get("mobile").getAsString());
        // Logging in with the new number reaches the same id 1001, so the mobile was changed on
        // the existing record rather than a new account being made.
        TestEnv.login("13900000077", "123456");
        assertEquals(1001, AccountConfig.getAccountId());
    }

    @Test
    public void emptyNewPhoneIsRefused() {
        TestEnv.login("13800000001", "123456");
        PasswordActivity change = open(profile(), R.id.ll_info_phone, PasswordActivity.class);
        // The phone field is left empty while the code and new password are filled, so only the
        // phone check can stop the confirm.
        TestEnv.type(change, R.id.et_psw_verify, "123456");
        TestEnv.type(change, R.id.et_psw_newpsw, "123456");
        TestEnv.click(change, R.id.btn_psw_confirm);
        // No network reply is awaited here; settling the looper is enough for the toast to appear.
        TestEnv.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_phone), TestEnv.toast());
        assertFalse(change.isFinishing());
        // The stored mobile must still be the original one, showing nothing reached the server.
        assertEquals("13800000001", server.state().accountById(1001).get("mobile").getAsString());
    }

    @Test
    public void changeLoginPasswordThenLogInWithIt() {
        TestEnv.login("13800000001", "123456");
        InfoActivity info = profile();
        PasswordActivity change = open(info, R.id.ll_info_login_psw, PasswordActivity.class);
        // In login-password mode the screen fills the phone field with the logged-in account's
        // number.
        assertEquals("13800000001", text(change, R.id.et_psw_phone));
        smsAndConfirm(change, "13800000001", "newpass9");
        TestEnv.waitFor(change::isFinishing);
        assertTrue(info.isFinishing());
        assertFalse(AccountConfig.isLogin());
        // The change ends the session, so this fresh password login proves the server stored the
        // new password.
        TestEnv.login("13800000001", "newpass9");
        assertEquals(1001, AccountConfig.getAccountId());
    }

    @Test
    public void setThenChangeTheTransactionPassword() {
        // Account 1002 starts with no transaction password, so the profile row offers to set one.
        TestEnv.login("13800000002", "123456");
        InfoActivity info = profile();
        assertEquals("设置", text(info, R.id.tv_info_pay_psw));
        PasswordActivity set = open(info, R.id.ll_info_pay_psw, PasswordActivity.class);
        assertEquals("设置交易密码", text(set, R.id.title_name));
        smsAndConfirm(set, "13800000002", "654321");
        TestEnv.waitFor(set::isFinishing);
        assertEquals("恭喜您,密码修改成功,请妥善保存", TestEnv.toast());
        // The server holds the MD5 hex of the password; equalsIgnoreCase makes the check hold
        // whatever letter case either side uses for the hex digits.
        assertTrue(MD5.getMD5ofStr("654321").equalsIgnoreCase(server.state().accountById(1002).get("payPassword").getAsString()));

        // onResume is called directly so the profile re-reads the account and its row label
        // switches from set to change.
        info.onResume();
        assertEquals("修改", text(info, R.id.tv_info_pay_psw));
        PasswordActivity change = open(info, R.id.ll_info_pay_psw, PasswordActivity.class);
        assertEquals("修改交易密码", text(change, R.id.title_name));
        smsAndConfirm(change, "13800000002", "112233");
        TestEnv.waitFor(change::isFinishing);
        assertTrue(MD5.getMD5ofStr("112233").equalsIgnoreCase(server.state().accountById(1002).get("payPassword").getAsString()));
    }

    @Test
    public void logOutFromProfile() {
        TestEnv.login("13800000001", "123456");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The same home is passed in so that, after logout, resuming it shows the header's
        // logged-out state.
        InfoActivity info = profile(home.get());
        TestEnv.click(info, R.id.btn_info_logout);
        // The logout button only opens a confirmation dialog; nothing changes until its confirm
        // view is clicked.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", text(d.findViewById(R.id.tv_base_dialog_message)));
        d.findViewById(R.id.tv_base_dialog_sure).performClick();
        assertTrue(info.isFinishing());
        assertFalse(AccountConfig.isLogin());
        // Pause and resume make the Me tab refresh its header from the now empty session.
        home.pause().resume();
        assertEquals("登录/注册", text(home.get(), R.id.tv_login));
    }

    @Test
    public void boundWeChatSignsStraightIn() {
        System.setProperty("umeng.stub.user", "1001"); // the stand-in's unionid: weixin_1001
        LoginActivity login = loginFromMeTab();
        // The WeChat handler is invoked directly; because this identity is already bound to 1001,
        // login finishes without passing through BindAccountActivity.
        login.onClickWeixin(login.findViewById(R.id.weixin_login));
        TestEnv.waitFor(login::isFinishing);
        assertTrue(AccountConfig.isLogin());
        assertEquals(1001, AccountConfig.getAccountId());
        assertEquals("登录成功", TestEnv.toast());
    }

    @Test
    public void unboundQqBindsAnExistingPhoneBySmsCode() {
        System.setProperty("umeng.stub.user", "qq3");
        LoginActivity login = loginFromMeTab();
        // The QQ handler is called directly; identity qq3 has no binding, so the login screen
        // closes and hands over to BindAccountActivity.
        login.onClickQq(login.findViewById(R.id.sina_login));
        TestEnv.waitFor(login::isFinishing);
        BindAccountActivity bind = nextScreen(login, BindAccountActivity.class);
        TestEnv.type(bind, R.id.et_phone, "13800000003");
        TestEnv.click(bind, R.id.btn_get_verification);
        // The bind screen requests a code from the server, and the test types back whatever code
        // the server recorded for that number.
        TestEnv.waitFor(() -> server.lastSmsCode("13800000003") != null);
        TestEnv.type(bind, R.id.et_verification, server.lastSmsCode("13800000003"));
        TestEnv.click(bind, R.id.btn_bind);
        TestEnv.waitFor(bind::isFinishing);
        assertEquals(1003, AccountConfig.getAccountId());
        // Bindings are looked up by a "qq_" prefix plus the identity, and the asserted thirdType
        // of 1 is the value stored for QQ.
        JsonObject b = server.state().find("thirdBindings", "thirdAccount", "qq_qq3");
        assertEquals(1003, b.get("accountId").getAsLong());
        assertEquals(1, b.get("thirdType").getAsInt());
    }

    @Test
    public void unboundWeChatRegistersNewAccountThenPasswordLoginWorks() {
        // This identity has neither a binding nor an account, so the flow must go on from binding
        // to registration.
        System.setProperty("umeng.stub.user", "newbie");
        LoginActivity login = loginFromMeTab();
        login.onClickWeixin(login.findViewById(R.id.weixin_login));
        TestEnv.waitFor(login::isFinishing);
        BindAccountActivity bind = nextScreen(login, BindAccountActivity.class);
        TestEnv.click(bind, R.id.btn_register);
        PasswordActivity reg = nextScreen(bind, PasswordActivity.class);
        assertEquals("注册", text(reg, R.id.title_name));
        ((android.widget.CheckBox) reg.findViewById(R.id.checkbox_bankcard)).setChecked(true);
        smsAndConfirm(reg, "13900000055", "abc123");
        TestEnv.waitFor(reg::isFinishing);
        assertTrue(AccountConfig.isLogin());
        // The server must have created an account for the new number, the session must use its id,
        // and the weixin_newbie binding must point at that same id.
        long id = server.state().accountByMobile("13900000055").get("accountId").getAsLong();
        assertEquals(id, AccountConfig.getAccountId());
        assertEquals(id, server.state().find("thirdBindings", "thirdAccount", "weixin_newbie").get("accountId").getAsLong());

        // Clears the local login so the following TestEnv.login performs a real password login
        // with the new account.
        AccountConfig.cleanLoginDate(reg);
        TestEnv.login("13900000055", "abc123");
        assertEquals(id, AccountConfig.getAccountId());
    }

    @Test
    public void ownerShowsHisQrCardAndATechnicianScansItToJoin() throws Exception {
        // 1001 has left 1002's factory (seeded as a member)
        server.state().list("factoryMembers").clear();
        // The flag is cleared on 1001 to match the emptied member list, so the owner's detail page
        // offers to join.
        server.state().accountById(1001).addProperty("isFactroyMerchant", 0);
        TestEnv.login("13800000002", "123456");
        // The owner, 1002, opens his own QR card from the profile.
        Activity card = open(profile(), R.id.ll_info_qrcode, MyQRcodeActivity.class);
        assertEquals("我的二维码名片", text(card, R.id.title_name));
        ImageView code = card.findViewById(R.id.iv_qrcode);
        TestEnv.waitFor(() -> { // Picasso hands out its images in batches, 200 ms apart
            // Each poll moves the main looper 250 ms, just past that batch interval, so a pending
            // image can reach the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return code.getDrawable() instanceof BitmapDrawable;
        });
        // The bitmap actually shown is saved as a PNG, so the scanner later decodes the very image
        // on screen.
        String shown = png(((BitmapDrawable) code.getDrawable()).getBitmap());

        // Switches to the technician, 1001, who scans the owner's card.
        TestEnv.login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted just before, so the scan entry opens ScanActivity rather
        // than asking for permission.
        ScanActivity scan = open(home, R.id.linear_mine_scan, ScanActivity.class);
        TestEnv.click(scan, R.id.btn_scan_pick);
        Intent pick = TestEnv.started(scan);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The saved PNG is returned as the picked image; decoding it must lead to the owner's
        // detail screen.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked(shown));
        InfoDetailActivity detail = nextScreen(scan, InfoDetailActivity.class);
        assertEquals("李厂长", text(detail, R.id.tv_name));
        // The join row shows only because 1001 is not a member of any factory at this point.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_join).getVisibility());
        // Chooses the rb_compile_no option before joining; the stored member record is then
        // checked for its isCompile value.
        detail.findViewById(R.id.rb_compile_no).performClick();
        joinButton(detail).performClick();
        TestEnv.waitFor(detail::isFinishing);
        assertEquals("加入成功", TestEnv.toast());
        JsonObject m = server.state().find("factoryMembers", "workerId", 1001L);
        assertEquals(1002, m.get("ownerId").getAsLong());
        assertEquals(1, m.get("isCompile").getAsInt());
    }

    @Test
    public void ownerSeesTechnicianHisFactoryAndRemovesHim() {
        // Logs in as the owner and waits until the list shows its one seeded technician.
        Activity workers = ownersWorkers();
        ListView lv = workers.findViewById(R.id.listview_favorite);
        // A row built with no view to reuse, bound to position 0; the same row's delete button is
        // clicked at the end of the test.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("张师傅", text(row.findViewById(R.id.tv_worker_name)));
        assertEquals("编制内", text(row.findViewById(R.id.tv_compile)));

        // The item click on position 0 opens that technician's detail screen.
        lv.performItemClick(row, 0, 0);
        MainTainerDetailActivity worker = nextScreen(workers, MainTainerDetailActivity.class);
        TestEnv.waitFor(() -> "张师傅[已认证]".equals(text(worker, R.id.tv_name)));
        FactoryDetailActivity factory = open(worker, R.id.tv_factory_name, FactoryDetailActivity.class);
        TestEnv.waitFor(() -> "厂名：厦门顺达汽修厂".equals(text(factory, R.id.tv_factory_name)));
        // Location permissions are granted before the map is opened from the factory detail.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestEnv.click(factory, R.id.tv_factory_map);
        // The map opens through a started geo: intent, whose coordinates must match the factory's.
        TestEnv.waitFor(() -> shadowOf(factory).peekNextStartedActivity() != null);
        assertTrue(TestEnv.started(factory).getData().toString().startsWith("geo:24.4862,118.1102"));

        // The delete on the row built earlier must remove the technician it shows, leaving the
        // list empty.
        row.findViewById(R.id.delete).performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("刪除成功", TestEnv.toast());
        // The membership must be gone from the server too, not just from the list.
        assertNull(server.state().find("factoryMembers", "workerId", 1001L));
    }

    @Test
    public void aReusedTechnicianRowDeletesTheTechnicianItShows() {
        // A second membership for account 1003 under owner 1002 is added, so the list has two
        // technicians.
        JsonObject joined = new JsonObject();
        joined.addProperty("ownerId", 1002);
        joined.addProperty("workerId", 1003);
        joined.addProperty("isCompile", 0);
        joined.addProperty("joinTime", 1714521600001L);
        server.state().list("factoryMembers").add(joined);
        // Waits until both technicians are listed.
        Activity workers = ownersWorkers(2);
        ListView lv = workers.findViewById(R.id.listview_favorite);
        // The row made for the second technician, reused by the list for the first one.
        View reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
        // The row now shows account 1003's masked phone, as bound for position 0.
        assertEquals("138****0003", text(reused.findViewById(R.id.tv_worker_name)));
        reused.findViewById(R.id.delete).performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
        // The delete must remove 1003, the technician the row shows, and leave 1001, the one it
        // was first built for.
        assertNull(server.state().find("factoryMembers", "workerId", 1003L));
        assertNotNull(server.state().find("factoryMembers", "workerId", 1001L));
    }

    @Test
    public void aTechnicianListThatFailsToLoadOffersARetry() {
        TestEnv.login("13800000002", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        // With the server down, the first load of the list fails and the retry view appears.
        server.stop();
        Activity workers = open(home, R.id.linear_mine_factory, FactoryWorkerActivity.class);
        TestEnv.waitFor(() -> workers.findViewById(R.id.btn_loding_failed).isShown());
        // The restarted server shares the old state object, so the seeded technician is still
        // there.
        server = StubServer.start(port, server.state());
        try {
            // The retry button must reload the list from the live server.
            TestEnv.click(workers, R.id.btn_loding_failed);
            ListView lv = workers.findViewById(R.id.listview_favorite);
            TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
            // After a successful reload the error view is hidden.
            assertFalse(workers.findViewById(R.id.data_error).isShown());
        } finally {
            // This test stops the server it started itself.
            server.stop();
        }
    }

    @Test
    public void technicianEvaluationIconOpensHisEvaluations() {
        Activity workers = ownersWorkers();
        ListView lv = workers.findViewById(R.id.listview_favorite);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        MainTainerDetailActivity worker = nextScreen(workers, MainTainerDetailActivity.class);
        TestEnv.waitFor(() -> "张师傅[已认证]".equals(text(worker, R.id.tv_name)));
        EvaluateListActivity evaluations = open(worker, R.id.img_evaluate, EvaluateListActivity.class);
        // The evaluations screen must get the same item_id extra that the technician detail was
        // opened with.
        assertEquals(worker.getIntent().getStringExtra("item_id"), evaluations.getIntent().getStringExtra("item_id"));
    }

    @Test
    public void settingsPagesUpdateCheckAndFeedback() {
        TestEnv.login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home);
        SettingActivity settings = open(home, R.id.linear_mine_setting, SettingActivity.class);
        // The settings screen shows the app version label.
        assertEquals("V1.0", text(settings, R.id.tv_setting_version));
        TestEnv.click(settings, R.id.tv_about_us);
        // About and privacy both open the shared web screen, told apart by its "name" extra.
        Intent about = TestEnv.started(settings);
        assertEquals(GeneralWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("name"));
        TestEnv.click(settings, R.id.rl_privacy);
        assertEquals("隐私条款", TestEnv.started(settings).getStringExtra("name"));

        // Storage permission is granted before the update check is clicked.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestEnv.click(settings, R.id.tv_setting_update);
        // The stub's update reply must lead to the up-to-date toast.
        TestEnv.waitFor(() -> "已是最新版本".equals(TestEnv.toast()));

        FeedbackActivity feedback = open(settings, R.id.tv_feedback, FeedbackActivity.class);
        TestEnv.type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        TestEnv.type(feedback, R.id.et_feedback_connect, "13800000001");
        TestEnv.click(feedback, R.id.btn_feedback_submit);
        TestEnv.waitFor(feedback::isFinishing);
        // Feedback is stored under the sender's account id, with the contact field saved as
        // feedBackCode.
        JsonObject f = server.state().find("feedbacks", "accountId", 1001L);
        assertEquals("希望增加夜间模式", f.get("content").getAsString());
        assertEquals("13800000001", f.get("feedBackCode").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static void meTab(HomeActivity home) {
        // Settles first so the tab host is built; the child at index 4, the fifth tab, is the Me
        // tab.
        TestEnv.settle();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
    }

    /** HomeActivity, 个人中心 tab, the profile header: InfoActivity. */
    private static InfoActivity profile() {
        // Builds a new HomeActivity on each call; use the overload to keep one home across steps.
        return profile(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private static InfoActivity profile(HomeActivity home) {
        meTab(home);
        return open(home, R.id.relat_mine_header, InfoActivity.class);
    }

    /** Logged out: the Me tab's header opens LoginActivity. */
    private static LoginActivity loginFromMeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home);
        // Only valid while logged out; logged in, the header opens InfoActivity and nextScreen's
        // class check fails.
        return open(home, R.id.relat_mine_header, LoginActivity.class);
    }

    /** The factory owner's technician list, opened from the Me tab once it shows its one technician. */
    private static Activity ownersWorkers() {
        // One technician is what the seeded state gives the owner.
        return ownersWorkers(1);
    }

    /** The same list, once it shows count technicians. */
    private static Activity ownersWorkers(int count) {
        // Always logs in as owner 1002, replacing any earlier session.
        TestEnv.login("13800000002", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home);
        Activity workers = open(home, R.id.linear_mine_factory, FactoryWorkerActivity.class);
        ListView lv = workers.findViewById(R.id.listview_favorite);
        // count must match what the server holds, or waitFor keeps polling.
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == count);
        return workers;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Any click that starts an activity can be followed with this helper.
        TestEnv.click(from, id);
        return nextScreen(from, cls);
    }

    private static <T extends Activity> T nextScreen(Activity from, Class<T> cls) {
        // Takes the next intent that was started; the assertNotNull fails right here if the click
        // started nothing.
        Intent next = TestEnv.started(from);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Builds the class with that intent, so its extras reach the new screen just as the click
        // set them.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Types the phone, asks for the SMS code, types the code the server sent and the password, confirms. */
    private void smsAndConfirm(PasswordActivity screen, String phone, String password) {
        TestEnv.type(screen, R.id.et_psw_phone, phone);
        TestEnv.click(screen, R.id.tv_psw_verify);
        // Waits until the server has recorded a code for this number.
        TestEnv.waitFor(() -> server.lastSmsCode(phone) != null);
        // Lets the screen handle the code request's reply before the fields are filled.
        TestEnv.settle();
        // The code typed is whatever the server sent, so the flow needs no fixed code.
        TestEnv.type(screen, R.id.et_psw_verify, server.lastSmsCode(phone));
        TestEnv.type(screen, R.id.et_psw_newpsw, password);
        TestEnv.click(screen, R.id.btn_psw_confirm);
    }

    private static Intent picked(String path) {
        // putStringArrayListExtra takes an ArrayList, so the single path is copied into one.
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(path));
        return new Intent().putStringArrayListExtra("select_result", chosen);
    }

    private static String photo() throws Exception {
        File f = File.createTempFile("head", ".jpg");
        // A small 40 by 40 bitmap filled with one colour, JPEG-encoded at quality 90 into a temp
        // file whose path is returned.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The picture, as a PNG file. */
    private static String png(Bitmap b) throws Exception {
        // PNG is lossless and ignores the quality argument, so the code's pixels are saved exactly
        // for the scanner to decode.
        File f = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The 加入 button (android:onClick="join"), the last child of ll_join. */
    private static View joinButton(InfoDetailActivity detail) {
        ViewGroup join = detail.findViewById(R.id.ll_join);
        // For an ll_join with three children, this returns the child at index 2.
        return join.getChildAt(join.getChildCount() - 1);
    }

    private static ListView list(Activity a, int id) {
        // Fails with ClassCastException if the id is not a PullToRefreshListView.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // An unwrapped adapter is returned as it is.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static String rowText(ListView lv, int i, int id) {
        // Builds a fresh row for position i with no view to reuse and reads one of its text views.
        return text(rows(lv).getView(i, null, lv).findViewById(id));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }
}
