/*
 * Robolectric tests that drive the repair-record, repair-detail, price, cart and evaluation
 * screens through their real views, while a server held in server.state() answers requests and
 * keeps order, part and cart data as JSON. Most tests reach their screen from HomeActivity through
 * the records, detail and cart helpers. The open helper follows the intent the current screen
 * started, builds the next activity from it and records its controller so tearDown can destroy it.
 * Replies arrive asynchronously, so checks run under TestEnv.waitFor or after TestEnv.settle. Each
 * test checks results both on screen and in server state.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.home.FittingFilterActivity;
import com.brabevan.repair.section.home.FittingSearchActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My repair records and what a technician does on a repair order. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {
    /**
     * Replaced in setUp before every test. Tests read orders and carts from its state, and two
     * tests lock that state object to hold back a reply.
     */
    private StubServer server;
    /**
     * Every activity built by open or built directly in a test is added here so tearDown can
     * destroy it. The HomeActivity instances built by records and cart are never added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // A new server per test keeps state changed by one test, such as order status or cart
        // quantities, from leaking into the next. The login comes after it so it runs against that
        // server.
        server = TestEnv.freshServer();
        TestEnv.login("13800000001", "123456");
        // process-wide selections of the parts screens start empty, as in a fresh app process
        Constant.mGoodIdList.clear();
        // Both flags are cleared as well as the list, because the flows below go through the parts
        // search and filter screens, which read this process-wide state.
        Constant.FROMADDFITTING = false;
        Constant.FROMTOREPAIR = false;
    }

    /** Screens left open keep EventBus subscriptions; close them (never HomeActivity). */
    @After
    public void tearDown() {
        // Destroys in the order the screens were opened. A RuntimeException from one controller is
        // swallowed so the rest are still destroyed.
        for (ActivityController<?> c : opened) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already finished by the flow
            }
        }
    }

    /**
     * The 全部 tab lists all 14 records, including revoked and running ones. Each other tab narrows
     * the same list. The weight check expects the first tab view to have a layout weight of
     * exactly 1.
     */
    @Test
    public void recordsByStatusTab() {
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> rows(list).getCount() == 14);
        assertEquals("已撤销", rowText(list, row(list, "WX20240601010"), R.id.tv_record_status));
        assertEquals("维修中", rowText(list, row(list, "WX20240601001"), R.id.tv_record_status));
        TabLayout tabs = rec.findViewById(R.id.tab_title);
        View firstTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        assertEquals(1f, ((LinearLayout.LayoutParams) firstTab.getLayoutParams()).weight, 0f);

        tabs.getTabAt(1).select(); // 待付款
        // Waiting for the count to drop to 1 proves the list was replaced by the 待付款 reply, not
        // appended to.
        TestEnv.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("维修编号：WX20240607004", rowText(list, 0, R.id.tv_record_num));
        assertEquals("待付款", rowText(list, 0, R.id.tv_record_status));
        tabs.getTabAt(2).select(); // 维修中: awaiting the owner's evaluation too
        // The list has no fixed count here, so the test waits for this particular record. It must
        // appear under 维修中 even though it awaits the owner's evaluation.
        TestEnv.waitFor(() -> row(list, "WX20240603008") >= 0);
        assertEquals("维修中", rowText(list, row(list, "WX20240603008"), R.id.tv_record_status));
        tabs.getTabAt(3).select(); // 已完成
        TestEnv.waitFor(() -> rows(list).getCount() == 2);
    }

    @Test
    public void switchingTabWhileTheListLoadsShowsOnlyThatTab() {
        RepairRecordActivity rec;
        // The tab switch happens inside the lock, so the 全部 request is already in flight when 待付款
        // is selected. The assertions rely on no reply arriving until the block ends.
        synchronized (server.state()) { // 全部 is still loading when 待付款 is chosen
            ActivityController<RepairRecordActivity> c = Robolectric.buildActivity(RepairRecordActivity.class).setup();
            opened.add(c);
            rec = c.get();
            ((TabLayout) rec.findViewById(R.id.tab_title)).getTabAt(1).select();
        }
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> rows(list).getCount() > 0);
        // Settling after the first rows appear lets any late 全部 reply land too. The count of 1
        // then shows that only the selected tab's result stayed.
        TestEnv.settle();
        assertEquals(1, rows(list).getCount());
        assertEquals("待付款", rowText(list, 0, R.id.tv_record_status));
    }

    @Test
    public void startPaidRepairShowsCountdown() {
        // This order is paid but its parts are not yet shipped, so starting the repair first asks
        // for confirmation.
        RepairDetailActivity d = detail("WX20240606005");
        TestEnv.waitFor(() -> shown(d, R.id.tv_detail_repair));
        assertEquals("维修进行中(待发货)", text(d, R.id.tv_record_title));
        TestEnv.click(d, R.id.tv_detail_repair);
        assertEquals("您的货物还未发货，是否继续开始维修？", confirm());
        TestEnv.waitFor(d::isFinishing);
        // After confirmation the detail screen finishes and the server holds status 5 for the
        // order.
        assertEquals(5, order("5005").get("status").getAsInt());

        // The reopened detail comes from the intent the finishing screen started. The regex
        // accepts 01:00:00 or any 00:59:xx, because a second may pass between the start and the
        // check.
        RepairDetailActivity again = open(d, RepairDetailActivity.class);
        TestEnv.waitFor(() -> "维修完成后请评价此次维修。".equals(text(again, R.id.tv_record_content)));
        TestEnv.waitFor(() -> text(again, R.id.tv_record_countdwon).matches("距维修时间结束还剩(01:00:00|00:59:\\d\\d)"));
        assertTrue(shown(again, R.id.tv_detail_complete));
    }

    /**
     * Confirming receipt moves level 0 of the order to 已收货. The detail screen then swaps the check
     * button for the add-part button.
     */
    @Test
    public void confirmReceiptOfOrderedParts() {
        RepairDetailActivity d = detail("WX20240605006");
        TestEnv.waitFor(() -> shown(d, R.id.tv_detail_check));
        TestEnv.click(d, R.id.tv_detail_check);
        ReceivingGoodsActivity goods = open(d, ReceivingGoodsActivity.class);
        RecyclerView rv = goods.findViewById(R.id.rv);
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        TextView button = rvRow(rv, 0).findViewById(R.id.btn_reveiving);
        assertEquals("待收货", button.getText().toString());
        button.performClick();
        assertEquals("是否确认收货?", confirm());
        TestEnv.waitFor(() -> "已收货".equals(level("5006", 0)));
        // rvRow binds a fresh holder on each poll, so the loop sees the text after the adapter's
        // data changes, not a stale view.
        TestEnv.waitFor(() -> "已收货".equals(((TextView) rvRow(rv, 0).findViewById(R.id.btn_reveiving)).getText().toString()));
        TestEnv.waitFor(() -> shown(d, R.id.tv_add_part));
        assertTrue(!shown(d, R.id.tv_detail_check));
    }

    /**
     * Completing a running repair sets the status to 10. The screen then offers the owner-rating
     * button in place of the complete button.
     */
    @Test
    public void finishRepair() {
        RepairDetailActivity d = detail("WX20240601001");
        TestEnv.waitFor(() -> shown(d, R.id.tv_detail_complete));
        TestEnv.click(d, R.id.tv_detail_complete);
        assertEquals("完成维修后配件不可退货。", confirm());
        TestEnv.waitFor(() -> "等待车主评价完成此次维修。".equals(text(d, R.id.tv_record_content)));
        assertEquals(10, order("5001").get("status").getAsInt());
        assertTrue(shown(d, R.id.tv_appraise_carer));
        assertTrue(!shown(d, R.id.tv_detail_complete));
    }

    /**
     * Completing from the record list while parts are unreceived shows a notice-only dialog whose
     * confirm button is GONE. Cancelling leaves the server status at 5.
     */
    @Test
    public void finishingBeforePartsArriveIsRefused() {
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> row(list, "WX20240605006") >= 0);
        rowView(list, row(list, "WX20240605006")).findViewById(R.id.tv_complete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先收货，再完成维修。", dialogText(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_base_dialog_sure).getVisibility());
        dialog.findViewById(R.id.tv_base_dialog_cancel).performClick();
        TestEnv.settle();
        assertEquals(5, order("5006").get("status").getAsInt());
    }

    /**
     * The path runs detail, search (Enter in the search box opens the filter), filter, then cart.
     * The button with id tv_fitting_del confirms adding the ticked part to the running order.
     */
    @Test
    public void addPartsFromCartToRunningRepair() {
        RepairDetailActivity d = detail("WX20240601001");
        TestEnv.waitFor(() -> shown(d, R.id.tv_add_part));
        TestEnv.click(d, R.id.tv_add_part);
        FittingSearchActivity search = open(d, FittingSearchActivity.class);
        TestEnv.click(search, R.id.rl_fitting_edit);
        search.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        FittingFilterActivity filter = open(search, FittingFilterActivity.class);
        TestEnv.click(filter, R.id.title_right_tv);
        RepairListActivity cart = open(filter, RepairListActivity.class);
        ListView list = listOf(cart, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(list).getCount() == 3);
        rowView(list, cartRow(list, "火花塞")).findViewById(R.id.cb_fitting).performClick();
        TestEnv.click(cart, R.id.tv_fitting_del);
        assertEquals("是否确定对所选配件进行新增？", confirm());
        TestEnv.waitFor(cart::isFinishing);

        // Adding parts appends a second level in 待付款 to the order. The detail then shows 新增待付款,
        // and both intermediate screens have finished.
        JsonArray levels = order("5001").getAsJsonArray("levels");
        assertEquals(2, levels.size());
        assertEquals("待付款", levels.get(1).getAsJsonObject().get("orderStatus").getAsString());
        TestEnv.waitFor(() -> "新增待付款".equals(text(d, R.id.tv_detail_status)));
        assertTrue(search.isFinishing());
        assertTrue(filter.isFinishing());
    }

    /**
     * The return flow opens the part-cost list, picks a count in the reduce dialog and submits.
     * The part then records auditType 1 with auditNum 2, and the order records isAudit 1.
     */
    @Test
    public void returnPartThenCancelTheReturn() {
        RepairDetailActivity d = detail("WX20240601001");
        TestEnv.waitFor(() -> shown(d, R.id.linear_repair_fitting_money));
        TestEnv.click(d, R.id.linear_repair_fitting_money);
        RepairPriceActivity price = open(d, RepairPriceActivity.class);
        ListView list = price.findViewById(R.id.listView_repair_price);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("配件费用", text(price, R.id.title_name));
        int coil = cartRow(list, "点火线圈");
        TextView ret = rowView(list, coil).findViewById(R.id.tv_reduceparts);
        assertEquals("退配件", ret.getText().toString());
        ret.performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.tv_base_reduce_plus).performClick();
        count.findViewById(R.id.tv_base_reduce_plus).performClick(); // stops at the 2 fitted
        assertEquals("2", ((TextView) count.findViewById(R.id.tv_base_reduce_num)).getText().toString());
        count.findViewById(R.id.tv_base_reduce_sure).performClick();
        TestEnv.waitFor(() -> "退件申请已提交，请等待平台审批".equals(TestEnv.toast()));
        JsonObject part = part("5001", "9002");
        assertEquals(1, part.get("auditType").getAsInt());
        assertEquals(2, part.get("auditNum").getAsInt());
        assertEquals(1, order("5001").get("isAudit").getAsInt());

        // The row is inflated again because rowView builds a new view from current adapter data.
        // The earlier view would still read 退配件.
        TextView pending = rowView(list, coil).findViewById(R.id.tv_reduceparts);
        assertEquals("退件审批中", pending.getText().toString());
        pending.performClick();
        // Confirming the cancel resets the part's auditType and the order's isAudit to 0, and the
        // row returns to 退配件.
        assertEquals("有2个配件申请了退货，平台正在审批您的退配件申请，是否想要撤销该申请?", confirm());
        TestEnv.waitFor(() -> part("5001", "9002").get("auditType").getAsInt() == 0);
        assertEquals(0, order("5001").get("isAudit").getAsInt());
        TestEnv.waitFor(() -> "退配件".equals(((TextView) rowView(list, coil).findViewById(R.id.tv_reduceparts)).getText().toString()));
    }

    /**
     * The asserted figures fit together: 138.00 less the 10.00 coupon is 128.00, and 138.00 less
     * the 38.00 reduction is 100.00. The same detail screen opens two price screens, told apart by
     * their title.
     */
    @Test
    public void costsAndReductionRecord() {
        RepairDetailActivity d = detail("WX20240604007");
        TestEnv.waitFor(() -> shown(d, R.id.linear_repair_minus_fitting));
        TestEnv.click(d, R.id.linear_repair_all_money);
        RepairPriceActivity all = open(d, RepairPriceActivity.class);
        TestEnv.waitFor(() -> "10.00".equals(text(all, R.id.tv_coupon_money)));
        assertEquals("维修总费用", text(all, R.id.title_name));
        assertEquals("138.00", text(all, R.id.tv_repair_totalmoney));
        assertEquals("128.00", text(all, R.id.tv_repair_allmoney));
        assertEquals("38.00", text(all, R.id.tv_minus_money));
        assertEquals("100.00", text(all, R.id.tv_repair_money));

        // The second price screen is started from the same detail activity. open reads the newest
        // intent it started, not the first one.
        TestEnv.click(d, R.id.linear_repair_minus_fitting);
        RepairPriceActivity reduced = open(d, RepairPriceActivity.class);
        ListView list = reduced.findViewById(R.id.listView_repair_price);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("减少记录", text(reduced, R.id.title_name));
        View row = rowView(list, 0);
        assertEquals("机油滤清器", ((TextView) row.findViewById(R.id.tv_fitting_name)).getText().toString());
        assertEquals("x1", ((TextView) row.findViewById(R.id.tv_fitting_num)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_fitting_price)).getText().toString().contains("38.00"));
    }

    /**
     * Rating the owner from the record row opens EvaluateActivity. Submitting finishes it, shows
     * 评价成功 and starts a fresh detail for item 5008. The server stores jishiIsAppraise 20 with a
     * five-star evaluation.
     */
    @Test
    public void rateTheCarOwner() {
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> row(list, "WX20240603008") >= 0);
        View r = rowView(list, row(list, "WX20240603008"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_appraise_carer).getVisibility());
        r.findViewById(R.id.tv_appraise_carer).performClick();
        EvaluateActivity eval = open(rec, EvaluateActivity.class);
        assertEquals("王先生", text(eval, R.id.tv_name));
        tapStar(eval.findViewById(R.id.ratingbar));
        TestEnv.type(eval, R.id.et_evaluate, "车主很准时");
        TestEnv.click(eval, R.id.title_right_tv);
        TestEnv.waitFor(eval::isFinishing);
        assertEquals("评价成功", TestEnv.toast());
        Intent fresh = TestEnv.started(eval);
        assertEquals(RepairDetailActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals("5008", fresh.getStringExtra("item_id"));
        JsonObject o = order("5008");
        assertEquals(20, o.get("jishiIsAppraise").getAsInt());
        assertEquals(5, o.getAsJsonObject("jishiEvaluation").get("starNumber").getAsInt());
        assertEquals("车主很准时", o.getAsJsonObject("jishiEvaluation").get("content").getAsString());
        // Polls until the record list has reloaded and the row's rate button is GONE. The row
        // index is looked up again because the list content is replaced.
        TestEnv.waitFor(() -> row(list, "WX20240603008") >= 0
                && rowView(list, row(list, "WX20240603008")).findViewById(R.id.tv_appraise_carer).getVisibility() == View.GONE);
    }

    /**
     * The evaluation screen shows the owner's text, three tag views and star counts. Each rating
     * bar is paired with the caption in its parent layout.
     */
    @Test
    public void readTheOwnersEvaluation() {
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> row(list, "WX20240602009") >= 0);
        TextView done = rowView(list, row(list, "WX20240602009")).findViewById(R.id.tv_evaluate);
        assertEquals("已评价", done.getText().toString());
        done.performClick();
        DriverEvaluateActivity ev = open(rec, DriverEvaluateActivity.class);
        TestEnv.waitFor(() -> "师傅很专业，讲解清楚。".equals(text(ev, R.id.tv_content)));
        ViewGroup tags = ev.findViewById(R.id.flowlayout);
        assertEquals(3, tags.getChildCount());
        assertEquals(5, ((RatingBarView) ev.findViewById(R.id.attitude_ratingbar)).getStar());
        assertEquals(4, ((RatingBarView) ev.findViewById(R.id.repair_ratingbar)).getStar());
        assertEquals("维修效率", caption(ev, R.id.repair_ratingbar));
        assertEquals("维修质量", caption(ev, R.id.service_ratingbar));
        assertEquals("服务态度", caption(ev, R.id.attitude_ratingbar));
    }

    /**
     * The tracking list starts with no adapter, so the null check must come first. Six entries are
     * expected, with the newest at index 0.
     */
    @Test
    public void trackAnOrdersProgress() {
        RepairDetailActivity d = detail("WX20240601001");
        TestEnv.waitFor(() -> shown(d, R.id.tv_detail_complete));
        TestEnv.click(d, R.id.linear_follow);
        FllowRepairActivity track = open(d, FllowRepairActivity.class);
        ListView list = track.findViewById(R.id.lv_recodelist);
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("技师已开始维修", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("维修编号：WX20240601001", text(track, R.id.tv_repaircode));
    }

    /**
     * Both taps happen while the detail reply is held, so neither may start an activity. After the
     * order loads, the same follow tap starts the tracking screen.
     */
    @Test
    public void tapFollowAndMapBeforeTheOrderHasLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class);
        intent.putExtra("item_id", "5001");
        RepairDetailActivity d;
        synchronized (server.state()) { // the reply waits until the taps are done
            ActivityController<RepairDetailActivity> c = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup();
            opened.add(c);
            d = c.get();
            TestEnv.click(d, R.id.linear_follow);
            TestEnv.click(d, R.id.tv_mission_map);
            assertEquals(null, TestEnv.started(d));
        }
        TestEnv.waitFor(() -> shown(d, R.id.tv_detail_complete));
        TestEnv.click(d, R.id.linear_follow);
        assertEquals(FllowRepairActivity.class.getName(), TestEnv.started(d).getComponent().getClassName());
    }

    /**
     * The revoked record's 详情 opens ReturnRepair02, which shows the revocation reason and the
     * cause.
     */
    @Test
    public void seeWhyAnOrderWasRevoked() {
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> row(list, "WX20240601010") >= 0);
        rowView(list, row(list, "WX20240601010")).findViewById(R.id.tv_detail).performClick();
        ReturnRepair02 rev = open(rec, ReturnRepair02.class);
        TestEnv.waitFor(() -> "车主临时有事，取消本次维修。".equals(text(rev, R.id.tv_returnexplain)));
        assertEquals("更换前刹车片", text(rev, R.id.tv_returncause));
    }

    /**
     * Waiting for any rows and then settling lets a second load land before the count is checked.
     * An exact count of 3 would then fail if rows were added twice.
     */
    @Test
    public void cartChangeQuantityAndDelete() {
        RepairListActivity cart = cart();
        ListView list = listOf(cart, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(list).getCount() > 0);
        TestEnv.settle();
        assertEquals("each cart row once", 3, rows(list).getCount());
        assertEquals(View.VISIBLE, rowView(list, cartRow(list, "空气滤清器")).findViewById(R.id.tv_fitting_unsel).getVisibility());

        View filter = rowView(list, cartRow(list, "机油滤清器"));
        // The plus tap updates the server quantity of good 2003 to 3 and shows 3 in the same row
        // view. Deleting the spark plug row removes good 2001, so cartNum returns -1.
        filter.findViewById(R.id.iv_num_plus).performClick();
        TestEnv.waitFor(() -> "修改成功".equals(TestEnv.toast()));
        assertEquals(3, cartNum("2003"));
        assertEquals("3", ((TextView) filter.findViewById(R.id.et_num_num)).getText().toString());

        rowView(list, cartRow(list, "火花塞")).findViewById(R.id.delete).performClick();
        TestEnv.waitFor(() -> "删除成功".equals(TestEnv.toast()) && rows(list).getCount() == 2);
        assertEquals(-1, cartNum("2001"));
    }

    /**
     * Ticking one row and pressing tv_fitting_del puts exactly that good in Constant.mRepairList,
     * then opens the task list. The set checks that no task code appears twice.
     */
    @Test
    public void useTickedPartsOnATask() {
        RepairListActivity cart = cart();
        ListView list = listOf(cart, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(list).getCount() == 3);
        rowView(list, cartRow(list, "机油滤清器")).findViewById(R.id.cb_fitting).performClick();
        TestEnv.click(cart, R.id.tv_fitting_del);
        assertEquals(1, Constant.mRepairList.size());
        assertEquals("2003", Constant.mRepairList.get(0).goodId);
        MissionListActivity tasks = open(cart, MissionListActivity.class);
        ListView tl = listOf(tasks, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(tl).getCount() > 0);
        TestEnv.settle();
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < rows(tl).getCount(); i++) {
            assertTrue("each task once", codes.add(rowText(tl, i, R.id.tv_item_num)));
        }
        int i = row(tl, "WX20240610001", R.id.tv_item_num);
        // ListView positions count header views but rows() indices do not. With one header, row 2
        // is position 3. The click starts OrderTimeActivity for task 5101.
        tl.performItemClick(rowView(tl, i), i + tl.getHeaderViewsCount(), 0);
        Intent next = TestEnv.started(tasks);
        assertEquals(OrderTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5101", next.getStringExtra("item_id"));
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity, 个人中心 tab, 维修记录. */
    private RepairRecordActivity records() {
        // Index 4 of the tab widget is the 个人中心 tab. The settles let the home screen and then the
        // tab's fragment finish loading before the record entry is tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
        TestEnv.click(home, R.id.linar_mine_repairrecord);
        return open(home, RepairRecordActivity.class);
    }

    /** The record row's 详情. */
    private RepairDetailActivity detail(String code) {
        // Opens a fresh record list each time, waits until the row ending with the code appears,
        // then follows its 详情 button into the detail screen.
        RepairRecordActivity rec = records();
        ListView list = listOf(rec, R.id.listview_order);
        TestEnv.waitFor(() -> row(list, code) >= 0);
        rowView(list, row(list, code)).findViewById(R.id.tv_detail).performClick();
        return open(rec, RepairDetailActivity.class);
    }

    /** HomeActivity, home tab 配件, the cart row of the parts search. */
    private RepairListActivity cart() {
        // The cart is reached from the home 配件 entry, then the cart entry of the parts search
        // screen. Both screens are built from the intents they start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        TestEnv.click(home, R.id.tv_home_fitting);
        FittingSearchActivity search = open(home, FittingSearchActivity.class);
        TestEnv.click(search, R.id.rl_repiar_list);
        return open(search, RepairListActivity.class);
    }

    /** Builds the activity the given one started last (checking its class). */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Fails fast if no intent was started or it names another class. The activity is built
        // from that same intent so its extras, such as item_id, reach onCreate.
        Intent next = TestEnv.started(from);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        opened.add(c);
        return c.get();
    }

    /** Confirms the latest MyDialog and returns its message. */
    private static String confirm() {
        // The message is read before the confirm button is clicked, as the click may dismiss the
        // dialog. Returning it lets each caller assert which dialog it confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = dialogText(dialog);
        dialog.findViewById(R.id.tv_base_dialog_sure).performClick();
        return message;
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_base_dialog_message)).getText().toString();
    }

    private static void tapStar(View bar) {
        // The DOWN and UP events share a down time, and UP follows 50 ms later. The rating test
        // relies on this tap at x 1000 to give five stars.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1000, 5, 0));
    }

    private JsonObject order(String id) {
        // Looks up the order whose taskId equals the given id in the missionTasks collection of
        // current server state.
        return server.state().find("missionTasks", "taskId", id);
    }

    private String level(String id, int level) {
        // Reads orderStatus of the level at the given index. An index past the end throws instead
        // of returning null.
        return order(id).getAsJsonArray("levels").get(level).getAsJsonObject().get("orderStatus").getAsString();
    }

    private JsonObject part(String id, String partsId) {
        // Scans the order's parts for the matching partsId and returns null when none matches.
        for (JsonElement p : order(id).getAsJsonArray("parts")) {
            if (partsId.equals(p.getAsJsonObject().get("partsId").getAsString())) return p.getAsJsonObject();
        }
        return null;
    }

    /** Quantity of a good in technician 1001's cart, or -1. */
    private int cartNum(String goodId) {
        // Reads the server's cart for technician 1001 directly, so it reflects the quantity saved
        // after the change, not what the screen shows.
        for (JsonObject row : server.state().cart(1001)) {
            if (goodId.equals(row.get("goodId").getAsString())) return row.get("goodNum").getAsInt();
        }
        return -1;
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The caption beside a rating bar. */
    private static String caption(Activity a, int bar) {
        // Assumes the caption is the first child of the rating bar's parent layout.
        return ((TextView) ((ViewGroup) a.findViewById(bar).getParent()).getChildAt(0)).getText().toString();
    }

    private static ListView listOf(Activity a, int id) {
        // The refreshable view is the inner ListView, which holds the adapter and header views.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // Unwrapping the header adapter makes counts and indices cover data rows only. With one
        // header and 14 records, the raw adapter would report 15.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static View rowView(ListView lv, int i) {
        // A null convertView makes the adapter inflate and bind a new row on each call. Clicks on
        // it still reach the listeners the adapter sets.
        return rows(lv).getView(i, null, lv);
    }

    private static String rowText(ListView lv, int i, int id) {
        return ((TextView) rowView(lv, i).findViewById(id)).getText().toString();
    }

    /** Index of the record row with the repair code, or -1. */
    private static int row(ListView lv, String code) {
        // Record rows show the code after a label prefix, so matching uses endsWith on the row
        // number text.
        return row(lv, code, R.id.tv_record_num);
    }

    private static int row(ListView lv, String code, int id) {
        for (int i = 0; i < rows(lv).getCount(); i++) {
            if (rowText(lv, i, id).endsWith(code)) return i;
        }
        return -1;
    }

    /** Index of the parts row (cart or price list) with the name. */
    private static int cartRow(ListView lv, String name) {
        // Price-list rows show the part name in tv_fitting_name, and other lists in tv_item_name.
        // The view is chosen by the list's id. Returns -1 when no row has that exact name.
        int nameId = lv.getId() == R.id.listView_repair_price ? R.id.tv_fitting_name : R.id.tv_item_name;
        for (int i = 0; i < rows(lv).getCount(); i++) {
            if (name.equals(rowText(lv, i, nameId))) return i;
        }
        return -1;
    }

    /** A bound row of a RecyclerView. */
    private static View rvRow(RecyclerView rv, int pos) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Creates a holder for the item's view type and binds it outside any layout pass, giving a
        // detached row that shows the adapter's current data at that position.
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(vh, pos);
        return vh.itemView;
    }
}
