/*
 * Drives the repair app's task screens end to end under Robolectric against a StubServer that is
 * reset before every test, checking both what the views show and the task records the server holds
 * afterwards. A screen is opened by taking the intent its caller started (nextOf/open) and
 * building that activity from it. Results travel back by replaying the finished screen's result
 * code and intent into the caller with receiveResult, and this is what makes lists reload.
 * Asynchronous loads are awaited with TestEnv.waitFor. Row lookups treat adapter position 0 as the
 * list header, so a found task sits at position 1 or later.
 */
package com.brabevan.repair.section.mission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.dialog.birthdialog.view.WheelView;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mine.ResultActivity;
import com.brabevan.repair.section.mission.entity.MissionListEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

import static com.brabevan.repair.TestEnv.click;
import static com.brabevan.repair.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task jobs: the task list, calling the owner, the map, accepting with a set-out time,
 * setting out, the report with a quote, cars, giving up, dispatching, transferring, and the
 * owner's fault report / my diagnosis. Seeded: 1001 technician (role 1), 1002 factory owner;
 * tasks WX20240610001 (5101, open), ...002 (5102, factory task of 1002), ...003 (5103, sent to
 * 1001), ...004 (5104, after-sales), WX20240609005 (5105, reported by 1001, waiting for 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * Repair codes (维修编号) of the seeded tasks: position() and row() match them against each list
     * item's repairsCode, while server records are looked up by taskId.
     */
    private static final String T5101 = "WX20240610001";
    private static final String T5102 = "WX20240610002";
    private static final String T5103 = "WX20240610003";
    private static final String T5104 = "WX20240610004";
    private static final String T5105 = "WX20240609005";

    /**
     * Replaced in every setUp, so helpers such as task() and addTwentyOlderTasks always work on
     * the current test's state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test means status changes, added cars and removed technicians never
        // carry over into the next test.
        server = TestEnv.freshServer();
        // Logs in as the seeded technician 1001. Tests that need the factory owner 1002 log in
        // again at their start, before any screen is built.
        TestEnv.login("13800000001", "123456");
        Constant.repairNo = ""; // as in a fresh process
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void seeOpenTasksPageByPageWithoutAfterSales() {
        // Twenty extra copies of task 5101 are added before the list is first loaded, so the list
        // has a second page to fetch.
        addTwentyOlderTasks();
        MissionActivity list = tasks();
        ListView rows = rows(list);
        // Task 5103 showing up is taken as the sign that the first page has loaded.
        TestEnv.waitFor(() -> position(rows, T5103) > 0);
        assertEquals("after-sales task 5104 is left out", 19, taskCount(rows));
        assertEquals(-1, position(rows, T5104));
        View first = row(list, T5101);
        assertEquals("维修编号：" + T5101, text(first, R.id.tv_item_num));
        assertEquals("待处理", text(first, R.id.tv_item_state));
        assertEquals("王先生", text(first, R.id.tv_mission_name));
        assertEquals("故障类型:发动机故障", text(first, R.id.tv_mission_type));
        assertEquals("地址：福建省厦门市思明区鹭江道8号", text(first, R.id.tv_mission_address));
        // Each row is built with getView, so the visibility of the accept and give-up buttons
        // reflects the logged-in role when the row is bound.
        assertEquals("technician 1001 may only accept", View.VISIBLE, first.findViewById(R.id.tv_catch).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_mission_giveup).getVisibility());

        PullToRefreshListView ptr = list.findViewById(R.id.listview_mission);
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        // Calls the pull-up callback directly instead of faking a drag gesture. The next page is
        // appended to the rows already loaded.
        list.onPullUpToRefresh(ptr);
        TestEnv.waitFor(() -> taskCount(rows) == 22);
        // Once that load brings the count to 22, the mode drops from BOTH to PULL_FROM_START, so
        // no further pull-up is offered.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
    }

    @Test
    public void acceptingOnTheSecondPageReloadsFromTheFirst() {
        addTwentyOlderTasks();
        MissionActivity list = tasks();
        ListView rows = rows(list);
        TestEnv.waitFor(() -> position(rows, T5103) > 0);
        // Loads the second page first, so the list holds 22 rows before the accept.
        list.onPullUpToRefresh(list.findViewById(R.id.listview_mission));
        TestEnv.waitFor(() -> taskCount(rows) == 22);
        row(list, T5101).findViewById(R.id.tv_catch).performClick();
        Intent request = nextOf(list, OrderTimeActivity.class);
        OrderTimeActivity time = Robolectric.buildActivity(OrderTimeActivity.class, request).setup().get();
        pickTimeNextYear(time);
        click(time, R.id.tv_sumbit);
        confirm("您确定会在该时间内出工吗？");
        TestEnv.waitFor(time::isFinishing);
        // Replaying the accept screen's result into the list triggers the reload. The count of 19
        // below shows that only the first page came back and the 22 rows loaded earlier were
        // dropped.
        shadowOf(list).receiveResult(request, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        TestEnv.waitFor(() -> position(rows, T5103) > 0 && position(rows, T5101) < 0);
        assertEquals(19, taskCount(rows));
    }

    @Test
    public void phoneTheOwnerOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        MissionActivity list = tasks();
        // Permission is denied only after the list is built, and drain clears the intents started
        // so far. That way actions() sees only what the phone button starts.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        drain(list);
        row(list, T5101).findViewById(R.id.iv_mission_phone).performClick();
        // With the permission missing, the click starts only the permission request and no dial
        // intent.
        assertEquals("only the permission is asked for", "android.content.pm.action.REQUEST_PERMISSIONS", actions(list));
        // The request code passed here must match what the activity checks. A refusal shows a
        // toast and starts nothing.
        list.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获得权限，请重新授权", TestEnv.toast());
        assertEquals("nothing is dialled after a refusal", "", actions(list));

        // A grant delivered for the same request dials the number of the row clicked earlier, task
        // 5101.
        list.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13900000001", nextWithAction(list, Intent.ACTION_DIAL).getDataString());

        // Once the permission is already held, a click dials directly and no request step comes
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, T5103).findViewById(R.id.iv_mission_phone).performClick();
        assertEquals("tel:13900000003", nextWithAction(list, Intent.ACTION_DIAL).getDataString());
    }

    @Test
    public void seeATaskOnTheMap() {
        MissionActivity list = tasks();
        row(list, T5101).findViewById(R.id.tv_mission_map).performClick();
        PanoramaActivity map = open(list, PanoramaActivity.class);
        // Lets the map screen's pending work finish before its fields are read.
        TestEnv.settle();
        MapView view = map.findViewById(R.id.bmapView);
        // The first overlay is the task's marker. Its position, and the camera target read below,
        // are private fields reached with field().
        Object marker = overlays(view).get(0);
        Object at = field(marker, "mPosition");
        assertEquals(24.456, (Double) field(at, "latitude"), 1e-9);
        assertEquals(118.078, (Double) field(at, "longitude"), 1e-9);
        Object centre = field(field(field(view, "mMap"), "mStatus"), "target");
        assertEquals("the camera centres on the task after the location fix", 24.456, (Double) field(centre, "latitude"), 1e-9);

        // A tap a few pixels above the view's centre, where the marker sits because the camera is
        // centred on it. The label overlay is expected to be added last, so the last overlay is
        // read.
        tap(view, view.getWidth() / 2, view.getHeight() / 2 - 4);
        Object label = overlays(view).get(overlays(view).size() - 1);
        assertEquals("福建省厦门市思明区鹭江道8号", field(label, "mText"));
    }

    @Test
    public void acceptATaskWithASetOutTime() {
        MissionActivity list = tasks();
        row(list, T5101).findViewById(R.id.tv_catch).performClick();
        Intent request = nextOf(list, OrderTimeActivity.class);
        OrderTimeActivity time = Robolectric.buildActivity(OrderTimeActivity.class, request).setup().get();
        // The returned value is whatever the picker wrote into et_time, so the next line checks
        // that the field shows it.
        String picked = pickTimeNextYear(time);
        assertEquals(picked, text(time.findViewById(R.id.et_time)));
        click(time, R.id.tv_sumbit);
        confirm("您确定会在该时间内出工吗？");
        TestEnv.waitFor(time::isFinishing);
        shadowOf(list).receiveResult(request, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());

        // The accept screen starts the orders screen itself, so that screen is taken from the
        // accept screen's intents, not the list's.
        OrdersActivity orders = open(time, OrdersActivity.class);
        TestEnv.waitFor(() -> "王先生".equals(text(orders.findViewById(R.id.tv_mission_name))));
        // Only the first four characters of the picked text are compared with the start of the
        // message.
        assertTrue(text(orders.findViewById(R.id.tv_order_result2)).startsWith("预计您将在" + picked.substring(0, 4)));
        assertEquals("福建省厦门市思明区鹭江道8号", text(orders.findViewById(R.id.tv_mission_address)));
        // task() reads the live server record, so the status and technician set by the accept are
        // visible right away.
        assertEquals(16, task("5101").get("status").getAsInt());
        assertEquals(1001, task("5101").get("technician").getAsInt());
        // The list reloads from the result replayed earlier, and the accepted task 5101 drops out
        // of it.
        TestEnv.waitFor(() -> position(rows(list), T5103) > 0 && position(rows(list), T5101) < 0);
    }

    @Test
    public void setOutNowFromTheAcceptScreen() {
        MissionActivity list = tasks();
        // Task 5103 has already been sent to technician 1001. The accept screen's 出工 button
        // (tv_now) skips the time choice and sets out at once.
        row(list, T5103).findViewById(R.id.tv_catch).performClick();
        OrderTimeActivity time = open(list, OrderTimeActivity.class);
        click(time, R.id.tv_now);
        confirm("您确定要出工吗？");
        TestEnv.waitFor(time::isFinishing);
        OutWorkActivity out = open(time, OutWorkActivity.class);
        assertEquals("您已出工", text(out.findViewById(R.id.tv_order_result1)));
        assertEquals("报单", text(out.findViewById(R.id.submit)));
        // Setting out directly leaves the task at status 15, whereas accepting with a time (see
        // the test above) leaves it at 16.
        assertEquals(15, task("5103").get("status").getAsInt());
    }

    @Test
    public void ownerFilesAQuoteSeesTheIncomeAndTheTaskListRefreshes() {
        // The factory owner 1002 is the one whose report screen shows the price fields.
        TestEnv.login("13800000002", "123456");
        // The cart's 提交 opens this list of tasks to use the parts on.
        ActivityController<MissionListActivity> shown = Robolectric.buildActivity(MissionListActivity.class).setup();
        ListView rows = rows(shown.get());
        TestEnv.waitFor(() -> position(rows, T5102) > 0);
        int p = position(rows, T5102);
        // Clicking a task row in this list goes straight to the accept screen.
        rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        Intent request = nextOf(shown.get(), OrderTimeActivity.class);
        // The list is paused and stopped, not destroyed, so the restart at the end can show it
        // again and make it reload.
        shown.pause().stop();
        ToRepairActivity report = reportScreen(request);

        report.findViewById(R.id.linear_sel_car).performClick();
        pickCar(report, "LHGFC1650L0000003");
        report.findViewById(R.id.linear_sel_fault).performClick();
        pick(report, ListDisplayActivity.class, R.id.listview_virtual, "空调故障");
        type(report, R.id.et_repair_price, "200");
        type(report, R.id.et_repair_other_price, "20");
        type(report, R.id.et_repair_time, "90");
        type(report, R.id.et_repair_info, "冷凝器堵塞，清洗冷凝器并加注冷媒。");
        // The total is computed on the screen as parts price plus other price: 200 + 20 = 220,
        // shown with two decimals and 元.
        assertEquals("220.00元", text(report.findViewById(R.id.tv_total_price)));
        click(report, R.id.tv_check_income);
        // The income comes back from the server after tv_check_income is pressed, so it is waited
        // for, not read at once.
        TestEnv.waitFor(() -> "198.00元".equals(text(report.findViewById(R.id.tv_income_price))));

        // Pressing the title's right button submits the report. The screen finishes and opens the
        // repair detail for task 5102.
        click(report, R.id.title_right_tv);
        TestEnv.waitFor(report::isFinishing);
        Intent detail = nextOf(report, RepairDetailActivity.class);
        assertEquals("5102", detail.getStringExtra("item_id"));
        JsonObject t = task("5102");
        assertEquals(3, t.get("status").getAsInt());
        // 8003 is the server id of the car picked by frame number LHGFC1650L0000003 above.
        assertEquals("8003", t.get("serviceCarId").getAsString());
        assertEquals(200.0, t.get("serviceMoney").getAsDouble(), 0.001);
        assertEquals("空调故障", t.get("faultName").getAsString());
        // The posted refresh empties the list underneath; shown again, it reloads without the task.
        shown.restart().resume();
        TestEnv.waitFor(() -> position(rows, T5105) > 0);
        assertEquals(-1, position(rows, T5102));
    }

    @Test
    public void addACarWithAPhotoCorrectItsNumbersAndReportAsAPersonalTechnician() {
        MissionActivity list = tasks();
        row(list, T5101).findViewById(R.id.tv_catch).performClick();
        ToRepairActivity report = reportScreen(nextOf(list, OrderTimeActivity.class));
        // With role 1, the price block is hidden, so only time and details are typed further down.
        assertEquals("role 1 quotes no price", View.GONE, report.findViewById(R.id.linear_price_layout).getVisibility());
        report.findViewById(R.id.linear_sel_car).performClick();
        Intent carsRequest = nextOf(report, CarListActivity.class);
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, carsRequest).setup().get();
        ListView carRows = ((PullToRefreshListView) cars.findViewById(R.id.listview_car)).getRefreshableView();
        // The seeded list shows three cars before one is added.
        TestEnv.waitFor(() -> carRows.getAdapter().getCount() == 3);

        click(cars, R.id.title_right_iv);
        Intent addRequest = nextOf(cars, AddCarInfoActivity.class);
        AddCarInfoActivity add = Robolectric.buildActivity(AddCarInfoActivity.class, addRequest).setup().get();
        add.findViewById(R.id.linear_car_type).performClick();
        // Each pick goes through the helper, which builds the picker from the intent the add
        // screen started and returns its result. The model list is read only after the brand has
        // been chosen.
        pick(add, ListDisplayActivity.class, R.id.listview_virtual, "SUV");
        add.findViewById(R.id.linear_car_brand).performClick();
        pick(add, CarBrandActivity.class, R.id.listview_city, "丰田");
        add.findViewById(R.id.linear_car_model).performClick();
        pick(add, ListDisplayActivity.class, R.id.listview_virtual, "卡罗拉");
        assertEquals("SUV", text(add.findViewById(R.id.tv_car_type)));
        assertEquals("卡罗拉", text(add.findViewById(R.id.tv_car_model)));
        type(add, R.id.et_car_num, "LFMAP22C8K0000099");
        type(add, R.id.et_engine_num, "8ZR0000099");
        // The camera permission is granted before the photo option is tapped, so choosing 拍照 goes
        // straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.rl_addcar_nopic).performClick();
        dialogRow("拍照").performClick();
        Intent camera = nextWithAction(add, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries no data. Receiving it makes the screen start a crop intent,
        // whose result supplies the bitmap under the extra "data".
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextWithAction(add, "com.android.camera.action.CROP");
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        click(add, R.id.tv_sumbit);
        TestEnv.waitFor(add::isFinishing);
        assertEquals("添加车辆成功", TestEnv.toast());
        // The new car is found in server state by its frame number. The assertions below check the
        // ids stored for the owner and the chosen type, and that the photo was uploaded under an
        // upload/ path.
        JsonObject car = server.state().find("missionCars", "carframeNo", "LFMAP22C8K0000099");
        assertEquals("6001", car.get("carerId").getAsString());
        assertEquals("21", car.get("motorcycleType").getAsString());
        assertTrue(car.get("imageUrl").getAsString().startsWith("upload/"));
        // Handing the add screen's result to the car list reloads it, which is why the count then
        // reaches four.
        shadowOf(cars).receiveResult(addRequest, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestEnv.waitFor(() -> carRows.getAdapter().getCount() == 4);
        int row = carRow(carRows, "LFMAP22C8K0000099");
        // The row title joins type, brand and model with hyphens.
        assertEquals("SUV-丰田-卡罗拉", text(carRows.getAdapter().getView(row, null, carRows), R.id.tv_item_name));

        // In this row, the view with id delete opens EditCarActivity.
        carRows.getAdapter().getView(row, null, carRows).findViewById(R.id.delete).performClick();
        Intent editRequest = nextOf(cars, EditCarActivity.class);
        EditCarActivity edit = Robolectric.buildActivity(EditCarActivity.class, editRequest).setup().get();
        type(edit, R.id.et_cat_num, "LFMAP22C8K0000098");
        type(edit, R.id.et_engine_num, "8ZR0000098");
        type(edit, R.id.et_reason, "车架号录入有误");
        click(edit, R.id.btn_submit);
        TestEnv.waitFor(edit::isFinishing);
        assertEquals("修改车辆信息成功", TestEnv.toast());
        shadowOf(cars).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The edited frame number appearing in the reloaded list shows the correction took effect.
        TestEnv.waitFor(() -> carRow(carRows, "LFMAP22C8K0000098") > 0);
        int fixed = carRow(carRows, "LFMAP22C8K0000098");
        assertEquals("发动机编号：8ZR0000098", text(carRows.getAdapter().getView(fixed, null, carRows), R.id.tv_item_info2));

        // Clicking the corrected row finishes the car list with the choice. The report shows it as
        // frame number + engine number.
        carRows.performItemClick(carRows.getAdapter().getView(fixed, null, carRows), fixed, fixed);
        shadowOf(report).receiveResult(carsRequest, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("LFMAP22C8K0000098+8ZR0000098", text(report.findViewById(R.id.tv_sel_car)));
        report.findViewById(R.id.linear_sel_fault).performClick();
        pick(report, ListDisplayActivity.class, R.id.listview_virtual, "发动机故障");
        type(report, R.id.et_repair_time, "60");
        type(report, R.id.et_repair_info, "节气门积碳，清洗节气门。");
        click(report, R.id.title_right_tv);
        TestEnv.waitFor(report::isFinishing);
        RepairSuccessActivity done = open(report, RepairSuccessActivity.class);
        assertEquals(17, task("5101").get("status").getAsInt());
        // The report is filed with the added car's serviceCarId, read from the record captured
        // when the car was added.
        assertEquals(car.get("serviceCarId").getAsString(), task("5101").get("serviceCarId").getAsString());
        // The success screen fills in the car asynchronously, so the text is waited for.
        TestEnv.waitFor(() -> "LFMAP22C8K0000098+8ZR0000098".equals(text(done.findViewById(R.id.tv_sel_car))));
    }

    @Test
    public void factoryOwnerCompletesATechniciansReportIntoAQuote() {
        TestEnv.login("13800000002", "123456");
        MissionActivity list = tasks();
        View reported = row(list, T5105);
        // For task 5105, which a technician has already reported, the owner's row offers 完成报单
        // (tv_to_repair) and no accept button.
        assertEquals(View.VISIBLE, reported.findViewById(R.id.tv_to_repair).getVisibility());
        assertEquals(View.GONE, reported.findViewById(R.id.tv_catch).getVisibility());
        reported.findViewById(R.id.tv_to_repair).performClick();
        RepairSuccessActivity form = open(list, RepairSuccessActivity.class);
        // The form loads the technician's car, fault and details before the owner types in a
        // price.
        TestEnv.waitFor(() -> "LFMAP22C8K0000002+8ZR0000002".equals(text(form.findViewById(R.id.tv_sel_car))));
        assertEquals("制动故障", text(form.findViewById(R.id.tv_fault_type)));
        assertEquals("前刹车片磨损严重，需更换前刹车片。", text(form.findViewById(R.id.tv_repair_info)));
        assertTrue(text(form.findViewById(R.id.tv_detail)).startsWith("技师:张师傅"));
        type(form, R.id.et_repair_price, "150");
        click(form, R.id.title_right_tv);
        TestEnv.waitFor(form::isFinishing);
        assertEquals("5105", nextOf(form, RepairDetailActivity.class).getStringExtra("item_id"));
        JsonObject t = task("5105");
        // Adding the owner's price moves task 5105 to status 3, the same status an owner's own
        // quote gives task 5102 above.
        assertEquals(3, t.get("status").getAsInt());
        assertEquals(150.0, t.get("serviceMoney").getAsDouble(), 0.001);
    }

    @Test
    public void giveUpATaskWithAReason() {
        TestEnv.login("13800000002", "123456");
        MissionActivity list = tasks();
        row(list, T5102).findViewById(R.id.tv_mission_giveup).performClick();
        Intent request = nextOf(list, GiveUpActivity.class);
        GiveUpActivity giveUp = Robolectric.buildActivity(GiveUpActivity.class, request).setup().get();
        // The second reason button is the one stored as 暂时不想接活. The first reason in giveUpReasons
        // is checked below.
        click(giveUp, R.id.rbtn_giveup_reason2);
        click(giveUp, R.id.title_right_tv);
        TestEnv.waitFor(giveUp::isFinishing);
        ResultActivity result = open(giveUp, ResultActivity.class);
        assertEquals("维修编号：" + T5102, text(result.findViewById(R.id.tv_order_result_num)));
        assertEquals("您已放弃了该订单", text(result.findViewById(R.id.tv_order_result_title)));
        assertEquals("暂时不想接活", task("5102").getAsJsonArray("giveUpReasons").get(0).getAsJsonObject().get("reason").getAsString());

        // Once the give-up result is replayed, the list keeps task 5102 but marks it 已放弃 and hides
        // the row's button bar.
        shadowOf(list).receiveResult(request, shadowOf(giveUp).getResultCode(), shadowOf(giveUp).getResultIntent());
        TestEnv.waitFor(() -> position(rows(list), T5102) > 0 && "已放弃".equals(text(row(list, T5102), R.id.tv_item_state)));
        assertEquals(View.GONE, row(list, T5102).findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void dispatchATaskToOneOfMyTechnicians() {
        TestEnv.login("13800000002", "123456");
        MissionActivity list = tasks();
        row(list, T5102).findViewById(R.id.tv_mission_distribute).performClick();
        SelectWorkersActivity select = open(list, SelectWorkersActivity.class);
        ListView workers = select.findViewById(R.id.listview_city);
        // The adapter is set only once the technicians have loaded, so it is null-checked before
        // it is counted.
        TestEnv.waitFor(() -> workers.getAdapter() != null && workers.getAdapter().getCount() == 4);
        int wang = workerRow(workers, "王师傅");
        // The worker is chosen through the row's checkbox, not by clicking the row.
        workers.getAdapter().getView(wang, null, workers).findViewById(R.id.cb_item_workers).performClick();
        click(select, R.id.title_right_tv);
        TestEnv.waitFor(select::isFinishing);
        ResultActivity result = open(select, ResultActivity.class);
        assertEquals("派单成功", text(result.findViewById(R.id.title_name)));
        assertEquals("维修编号：" + T5102, text(result.findViewById(R.id.tv_order_result_num)));
        assertEquals("该订单已派单成功", text(result.findViewById(R.id.tv_order_result_title)));
        // The server records the chosen technician's id, 1004, as the task's assignee.
        assertEquals(1004, task("5102").get("assignee").getAsInt());
    }

    @Test
    public void transferATaskFromItsDetailToAColleagueFoundByName() {
        MissionActivity list = tasks();
        ListView rows = rows(list);
        int p = position(rows, T5101);
        rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        Intent detailRequest = nextOf(list, MissionDetailActivity.class);
        MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, detailRequest).setup().get();
        // The detail's button bar becomes visible once the task has loaded.
        TestEnv.waitFor(() -> detail.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        assertEquals("王先生", text(detail.findViewById(R.id.tv_mission_name)));
        // The technician's detail screen has no dispatch button.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_mission_distribute).getVisibility());
        // On the detail screen, the give-up button opens a bottom dialog. Its 转单 row opens the
        // transfer screen.
        click(detail, R.id.tv_mission_giveup);
        dialogRow("转单").performClick();
        Intent turnRequest = nextOf(detail, TurnOrderActivity.class);
        TurnOrderActivity turn = Robolectric.buildActivity(TurnOrderActivity.class, turnRequest).setup().get();
        ListView colleagues = ((PullToRefreshListView) turn.findViewById(R.id.listview_turn_order)).getRefreshableView();
        // The count is written as 1 + 3: one header row plus three colleagues.
        TestEnv.waitFor(() -> colleagues.getAdapter().getCount() == 1 + 3);

        click(turn, R.id.rl_turnorder_search);
        Intent searchRequest = nextOf(turn, WorkerSearchActivity.class);
        WorkerSearchActivity search = Robolectric.buildActivity(WorkerSearchActivity.class, searchRequest).setup().get();
        TextView word = search.findViewById(R.id.et_search);
        word.setText("刘");
        // Calls the editor-action handler directly with code 4 to run the search.
        word.onEditorAction(4);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.listview_knowledge)).getRefreshableView();
        // The search for 刘 finds one colleague, placed after the header. The checkbox at position
        // 1 picks him.
        TestEnv.waitFor(() -> found.getAdapter().getCount() == 1 + 1);
        found.getAdapter().getView(1, null, found).findViewById(R.id.cb_item_workers).performClick();
        click(search, R.id.title_right_tv);
        TestEnv.waitFor(search::isFinishing);
        ResultActivity result = open(search, ResultActivity.class);
        assertEquals("维修编号：" + T5101, text(result.findViewById(R.id.tv_order_result_num)));
        assertEquals("您已放弃该订单，该订单已转单成功", text(result.findViewById(R.id.tv_order_result_title)));
        assertEquals(1005, task("5101").get("assignee").getAsInt());

        // Each screen's result is replayed into its caller in turn. The search result finishes the
        // transfer screen, which finishes the detail, and that result reloads the list.
        shadowOf(turn).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(turn.isFinishing());
        shadowOf(detail).receiveResult(turnRequest, shadowOf(turn).getResultCode(), shadowOf(turn).getResultIntent());
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detailRequest, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestEnv.waitFor(() -> position(rows(list), T5101) > 0 && "已放弃".equals(text(row(list, T5101), R.id.tv_item_state)));
    }

    @Test
    public void aPullDownDropsTheChosenColleague() {
        // Opens the transfer screen directly with the item_id extra it reads, skipping the list
        // and detail screens.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), TurnOrderActivity.class).putExtra("item_id", "5101");
        TurnOrderActivity turn = Robolectric.buildActivity(TurnOrderActivity.class, request).setup().get();
        PullToRefreshListView ptr = turn.findViewById(R.id.listview_turn_order);
        ListView colleagues = ptr.getRefreshableView();
        TestEnv.waitFor(() -> colleagues.getAdapter().getCount() == 1 + 3);
        // Position 3 is the last of the three colleagues, after the header.
        assertEquals("陈师傅", text(colleagues.getAdapter().getView(3, null, colleagues), R.id.tv_worker_name));
        colleagues.getAdapter().getView(3, null, colleagues).findViewById(R.id.cb_item_workers).performClick();
        // 陈师傅 leaves the factory; the pulled-down list no longer has him, and no one is chosen.
        server.state().list("missionTechnicians").remove(server.state().find("missionTechnicians", "servicerManId", "1006"));
        turn.onPullDownToRefresh(ptr);
        // After the pull-down reload only two colleagues remain. Submitting then shows 请选择一个技师 and
        // leaves the screen open, so the earlier choice did not survive the reload.
        TestEnv.waitFor(() -> colleagues.getAdapter().getCount() == 1 + 2);
        click(turn, R.id.title_right_tv);
        assertEquals("请选择一个技师", TestEnv.toast());
        assertFalse(turn.isFinishing());
    }

    @Test
    public void searchingAColleagueWithTheEnterKeyListsHimOnce() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), WorkerSearchActivity.class).putExtra("item_id", "5101");
        WorkerSearchActivity search = Robolectric.buildActivity(WorkerSearchActivity.class, request).setup().get();
        TextView word = search.findViewById(R.id.et_search);
        word.setText("刘");
        // Sends the Enter key as a down event and then an up event, as a hardware key press would.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.listview_knowledge)).getRefreshableView();
        // Waits for at least one result, lets any further queued work run, then requires exactly
        // one. A second search run would have appended a duplicate row.
        TestEnv.waitFor(() -> found.getAdapter().getCount() >= 1 + 1);
        TestEnv.settle();
        assertEquals(1 + 1, found.getAdapter().getCount());
    }

    @Test
    public void readTheOwnersFaultReportWithMediaAndMyDiagnosis() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class);
        // Task 5001 is the one whose seeded fault report holds text, a picture, a voice clip and a
        // video.
        intent.putExtra("item_id", "5001");
        RepairDetailActivity order = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup().get();
        // The report entry becomes visible once the order has loaded.
        TestEnv.waitFor(() -> order.findViewById(R.id.linear_repair_detail).getVisibility() == View.VISIBLE);

        click(order, R.id.linear_repair_detail);
        MissionDetailActivity report = open(order, MissionDetailActivity.class);
        assertEquals("车主报修详情", text(report.findViewById(R.id.title_name)));
        ListView items = report.findViewById(R.id.lv_description);
        // The four items are the description text, a picture, a voice clip and a video, in that
        // order. The list stays hidden until they are loaded.
        TestEnv.waitFor(() -> items.getAdapter().getCount() == 4 && items.getVisibility() == View.VISIBLE);
        assertEquals("发动机故障", text(report.findViewById(R.id.tv_fault_content)));
        View words = items.getAdapter().getView(0, null, items);
        assertEquals("加速无力，偶尔熄火。", text(words, R.id.tv_list_item_content));
        View picture = items.getAdapter().getView(1, null, items);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_list_item_img).getVisibility());
        picture.findViewById(R.id.iv_list_item_img).performClick();
        // Tapping the picture starts an image pager. Its image_urls list holds full URLs built
        // from ApiConfig.IMAGE_URL and the stored path.
        Intent pager = TestEnv.started(report);
        assertEquals(ApiConfig.IMAGE_URL + "/task/5001-1.jpg", pager.getStringArrayListExtra("image_urls").get(0));
        View voice = items.getAdapter().getView(2, null, items);
        // The voice row shows the clip's length in seconds followed by a double quote.
        assertEquals("6\"", text(voice, R.id.tv_mission_second));
        // The voice and video are downloaded in the background. Their local paths, read by
        // reflection, are waited for until the files exist on disk.
        TestEnv.waitFor(() -> new java.io.File(localPath(report, 3)).exists() && new java.io.File(localPath(report, 2)).exists());
        assertTrue(localPath(report, 2).endsWith("YGmedia5001-voice.amr"));
        assertTrue(localPath(report, 3).endsWith("YGmedia5001-video.mp4"));
        assertEquals(View.VISIBLE, items.getAdapter().getView(3, null, items).findViewById(R.id.rl_video).getVisibility());

        // The diagnosis entry opens the same detail activity, under a different title and with the
        // technician's diagnosis text.
        click(order, R.id.linear_repair_explain);
        MissionDetailActivity mine = open(order, MissionDetailActivity.class);
        assertEquals("我的维修说明", text(mine.findViewById(R.id.title_name)));
        TestEnv.waitFor(() -> "火花塞积碳、点火线圈老化，更换火花塞和点火线圈。".equals(text(mine.findViewById(R.id.tv_diagnosis))));
        assertEquals("发动机故障", text(mine.findViewById(R.id.tv_fault_content)));
    }

    @Test
    public void aFailedVoiceDownloadDoesNotBlockTheReport() {
        // Replaces task 5001's items with a single voice item whose URL cannot be fetched.
        JsonObject voice = new JsonObject();
        voice.addProperty("type", 2);
        voice.addProperty("content", "http://127.0.0.1:1/task/5001-voice-gone.amr"); // nothing answers there
        voice.addProperty("length", "6");
        JsonArray items = new JsonArray();
        items.add(voice);
        task("5001").add("describeList", items);
        // Counts the dialogs shown so far, so the two that follow (loading, then downloading) can
        // be detected.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionDetailActivity.class);
        // mission_layout 1 is the extra used here to open the owner's report layout directly.
        intent.putExtra("mission_layout", 1);
        intent.putExtra("item_id", "5001");
        MissionDetailActivity report = Robolectric.buildActivity(MissionDetailActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2); // the load's, then the download's
        // The download dialog must be dismissed even though the download failed. The item's local
        // path stays unset, which localPath returns as "".
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", localPath(report, 0));
    }

    @Test
    public void acceptingWithoutATimeIsRefused() {
        MissionActivity list = tasks();
        row(list, T5101).findViewById(R.id.tv_catch).performClick();
        OrderTimeActivity time = open(list, OrderTimeActivity.class);
        // Submitting before any time is chosen is refused with a toast.
        click(time, R.id.tv_sumbit);
        assertEquals("请输入时长", TestEnv.toast());
        // Lets queued work run, so a late finish or status change would be caught by the
        // assertions below.
        TestEnv.settle();
        assertFalse(time.isFinishing());
        assertEquals(0, task("5101").get("status").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    /** HomeActivity, then 我的任务 on the home tab. */
    /** Twenty more copies of task 5101 (ids 5200 to 5219), so the task list has a second page. */
    private void addTwentyOlderTasks() {
        // The list is the server's own, so copies added here are served on the next load.
        List<JsonObject> tasks = server.state().list("missionTasks");
        for (int i = 0; i < 20; i++) {
            // Each copy is deep-copied from 5101, so changing its id, code and time leaves the
            // original and the other copies untouched.
            JsonObject t = server.state().find("missionTasks", "taskId", "5101").deepCopy();
            t.addProperty("taskId", String.valueOf(5200 + i));
            // For example, i = 3 gives taskId 5203, code WX20240501003 and a time 180000 ms before
            // the base.
            t.addProperty("repairsCode", "WX2024050" + (1000 + i));
            t.addProperty("time", 1716000000000L - i * 60000L);
            tasks.add(t);
        }
    }

    private MissionActivity tasks() {
        // The home screen is settled first, so its tabs are ready before 我的任务 is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        click(home, R.id.tv_home_my_mission);
        MissionActivity list = open(home, MissionActivity.class);
        // Returns only after at least one task row has loaded, so callers can look rows up at
        // once.
        TestEnv.waitFor(() -> taskCount(rows(list)) > 0);
        return list;
    }

    /** From the accept screen: a set-out time next year, 提交, 出工 on the confirmation, then 报单. */
    private ToRepairActivity reportScreen(Intent orderTime) {
        // Accept with a time, then 出工 on the orders screen, then 报单 on the set-out screen. Each
        // screen is opened from the intent the previous one started.
        OrderTimeActivity time = Robolectric.buildActivity(OrderTimeActivity.class, orderTime).setup().get();
        pickTimeNextYear(time);
        click(time, R.id.tv_sumbit);
        confirm("您确定会在该时间内出工吗？");
        TestEnv.waitFor(time::isFinishing);
        OrdersActivity orders = open(time, OrdersActivity.class);
        // The orders screen is clicked only after its address has loaded.
        TestEnv.waitFor(() -> text(orders.findViewById(R.id.tv_mission_address)).length() > 0);
        click(orders, R.id.submit);
        confirm("您确定要出工吗？");
        TestEnv.waitFor(orders::isFinishing);
        OutWorkActivity out = open(orders, OutWorkActivity.class);
        click(out, R.id.submit);
        return open(out, ToRepairActivity.class);
    }

    private String pickTimeNextYear(OrderTimeActivity time) {
        // linear_edit opens a date dialog. The year wheel is moved one step past its current item,
        // and 确定 writes the chosen time into et_time.
        click(time, R.id.linear_edit);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.wv_base_year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        picker.findViewById(R.id.tv_base_date_sure).performClick();
        return text(time.findViewById(R.id.et_time));
    }

    private static void confirm(String message) {
        // Checks that the newest dialog shows the expected question before pressing its confirm
        // button, so a wrong dialog fails here and is not pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.findViewById(R.id.tv_base_dialog_message)));
        d.findViewById(R.id.tv_base_dialog_sure).performClick();
    }

    /** The row of the latest bottom dialog (DialogiOS) with the given title. */
    private static View dialogRow(String title) {
        // Scans the dialog's item rows and returns the first TextView with the title. It throws if
        // none matches.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_ios_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && title.equals(text(v))) return v;
        }
        throw new AssertionError("no dialog row " + title);
    }

    /** In the started picker screen, taps the row with the given text and hands the choice back. */
    private static void pick(Activity from, Class<? extends Activity> picker, int listId, String label) {
        // The picker's intent is taken from the intents its caller started, so the calling screen
        // must have started it just before.
        Intent request = nextOf(from, picker);
        Activity screen = Robolectric.buildActivity(picker, request).setup().get();
        ListView list = screen.findViewById(listId);
        // Waits until the picker's list shows the label, since some pickers load their rows.
        TestEnv.waitFor(() -> labelRow(list, label) >= 0);
        int p = labelRow(list, label);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        // Picking a row must finish the picker at once. Its result is then handed to the caller.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static int labelRow(ListView list, String label) {
        // A list that has no adapter yet counts as not found, which keeps waitFor polling.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (containsText(list.getAdapter().getView(i, null, list), label)) return i;
        }
        return -1;
    }

    private static boolean containsText(View v, String label) {
        // Matches a TextView exactly, a ChoiceView by its text, and searches a ViewGroup's
        // children depth first. Any other view never matches.
        if (v instanceof TextView) return label.equals(text(v));
        if (v instanceof com.brabevan.repair.section.home.ChoiceView) {
            return label.equals(((com.brabevan.repair.section.home.ChoiceView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** 选择车辆: the car list, tap the car with the frame number, back to the report. */
    private static void pickCar(ToRepairActivity report, String frame) {
        // Works like pick, except that the car row is matched by frame number, not by a text
        // label.
        Intent request = nextOf(report, CarListActivity.class);
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, request).setup().get();
        ListView rows = ((PullToRefreshListView) cars.findViewById(R.id.listview_car)).getRefreshableView();
        TestEnv.waitFor(() -> carRow(rows, frame) > 0);
        int p = carRow(rows, frame);
        rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        shadowOf(report).receiveResult(request, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
    }

    private static int carRow(ListView rows, String frame) {
        // Starts at 1 to skip the header row. It returns -1 when no row's tv_item_info1 reads 车架号：
        // followed by the frame number.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            if (("车架号：" + frame).equals(text(rows.getAdapter().getView(i, null, rows), R.id.tv_item_info1))) return i;
        }
        return -1;
    }

    private static int workerRow(ListView rows, String name) {
        // Unlike the other finders, this one searches from position 0 and throws when the name is
        // missing, instead of returning -1.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(text(rows.getAdapter().getView(i, null, rows), R.id.tv_worker_name))) return i;
        }
        throw new AssertionError("no worker " + name);
    }

    private static ListView rows(Activity list) {
        // Both task screens use a pull-to-refresh list with id listview_mission, and rows are read
        // from the ListView inside it.
        return ((PullToRefreshListView) list.findViewById(R.id.listview_mission)).getRefreshableView();
    }

    /** The list position of the task with the given 维修编号, or -1. */
    private static int position(ListView rows, String code) {
        // Header items are not TaskDetail objects, so they never match. A missing code gives -1.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof MissionListEntity.TaskDetail && code.equals(((MissionListEntity.TaskDetail) o).repairsCode)) {
                return i;
            }
        }
        return -1;
    }

    private static int taskCount(ListView rows) {
        // The adapter count includes header rows, so they are subtracted to count only tasks.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount();
    }

    private static View row(Activity list, String code) {
        ListView rows = rows(list);
        // Waits for the task, then builds a fresh row view for its position. Visibility and text
        // reflect the data as bound now.
        TestEnv.waitFor(() -> position(rows, code) > 0);
        return rows.getAdapter().getView(position(rows, code), null, rows);
    }

    private JsonObject task(String id) {
        // Returns the live server record, not a copy, so later reads see updates and edits change
        // the state the server serves.
        return server.state().find("missionTasks", "taskId", id);
    }

    /** The next screen the given one started, of the given class, created and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Throws if the given screen started no intent for that class.
        return Robolectric.buildActivity(cls, nextOf(from, cls)).setup().get();
    }

    private static Intent nextOf(Activity from, Class<?> cls) {
        Intent i;
        // Consumes started intents in order until one targets the class. Intents skipped on the
        // way are lost to later lookups.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not start " + cls.getSimpleName());
    }

    private static Intent nextWithAction(Activity from, String action) {
        Intent i;
        // Consumes intents in order until one has the action, dropping the others. Intents with a
        // null action are skipped.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** Takes every intent started so far. */
    private static void drain(Activity a) {
        // Empties the started-intent queue, so later checks see only new intents.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** The actions of the intents started since the last look, comma-joined. */
    private static String actions(Activity a) {
        StringBuilder sb = new StringBuilder();
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            // Consumes the intents it reads and joins their actions with commas. With no intents
            // it returns "".
            sb.append(sb.length() > 0 ? "," : "").append(i.getAction());
        }
        return sb.toString();
    }

    private static String text(View v) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id was not found.
        return ((TextView) v).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String localPath(MissionDetailActivity screen, int index) {
        ListView items = screen.findViewById(R.id.lv_description);
        Object item = items.getAdapter().getItem(index);
        // Reads the item's private localpath field. Null, before any download or after a failed
        // one, is returned as "".
        Object path = field(item, "localpath");
        return path == null ? "" : (String) path;
    }

    // The map stand-in keeps what is drawn in package fields; these read them.
    @SuppressWarnings("unchecked")
    private static List<Object> overlays(MapView view) {
        // Reads the map's private overlay list, in the order the overlays were added.
        return (List<Object>) field(field(view, "mMap"), "mOverlays");
    }

    private static void tap(View v, int x, int y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Sends a down event and an up event at the same point, 50 ms apart, so the view handles
        // them as one tap.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Object field(Object o, String name) {
        // Walks up from the object's class through its superclasses, so inherited private fields
        // are found too. It fails if no class declares the name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
