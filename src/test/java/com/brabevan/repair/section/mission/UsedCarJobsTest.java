/*
 * Robolectric tests that drive the used-car screens end to end: browsing and filtering, keyword
 * search with saved history, the detail page with its carousel and call button, and publishing,
 * editing and deleting the user's own cars. Each test starts from a fresh server and a logged-in
 * user, builds HomeActivity, and follows every started intent by building the next activity by
 * hand from that intent. Picker answers are fed back through the shadow's receiveResult, and
 * asynchronous loads are awaited with TestEnv.waitFor. Row checks unwrap the pull-to-refresh list
 * and its header adapter, and compare sorted titles so the distance-based row order does not
 * matter.
 */
package com.brabevan.repair.section.mission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mission.secondcar.ErShouCheActivity;
import com.brabevan.repair.section.mission.secondcar.MySecondCarActivity;
import com.brabevan.repair.section.mission.secondcar.SecondCarActivity;
import com.brabevan.repair.section.mission.secondcar.SecondCarDetailActivity;
import com.brabevan.repair.section.mission.secondcar.SecondCarSearchActivity;
import com.google.gson.JsonObject;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Used cars — browse, filter, search, view and call; publish, edit and delete my own. */
@RunWith(RobolectricTestRunner.class)
public class UsedCarJobsTest {
    /** Row titles (type-brand-model) of the seeded cars. */
    private static final String C501 = "轿车-大众-朗逸", C503 = "轿车-丰田-卡罗拉", C504 = "SUV-本田-思域",
            C505 = "货车-丰田-卡罗拉", C506 = "轿车-本田-思域";

    /**
     * Replaced before each test. The tests read its state() to check what the screens wrote:
     * browse counts, new and edited cars, uploads and deletions.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test keeps one test's publish, edit, delete or browse count from
        // showing up in another.
        server = TestEnv.freshServer();
        TestEnv.login("13800000001", "123456");
    }

    @Test
    public void browseThenFilterByTypeBrandAndPrice() {
        Activity cars = usedCars();
        ListView list = listOf(cars, R.id.lv_car);
        // All five seeded cars must arrive before any row is read by title.
        TestEnv.waitFor(() -> rows(list).getCount() == 5);
        // The list's price shows "售价:" and two decimals, so car 503 priced 1200 reads
        // "售价:1200.00元".
        assertEquals("售价:1200.00元", rowText(list, indexOf(list, C503), R.id.tv_adviserents));

        pick(cars, R.id.tv_quanbuleixing, ListDisplayActivity.class, R.id.listview_virtual, "轿车");
        // Waiting for any count other than 5 and then requiring exactly the three 轿车 titles shows
        // the filter replaced the rows instead of adding to them.
        TestEnv.waitFor(() -> rows(list).getCount() != 5);
        assertEquals("a new filter replaces the list", names(C501, C503, C506), names(list));
        assertEquals("轿车", text(cars, R.id.tv_quanbuleixing));

        pick(cars, R.id.tv_quanbupinpai, CarBrandActivity.class, R.id.listview_city, "丰田");
        // The brand filter narrows the type filter: 轿车 plus 丰田 leaves only C503, because C505 is a
        // 货车.
        TestEnv.waitFor(() -> names(list).equals(names(C503)));

        TestEnv.click(cars, R.id.tv_cankaozujin);
        // The price bands open in a popup window, not an activity, so they are read from the
        // application shadow's latest popup.
        PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView bands = pop.getContentView().findViewById(R.id.listView1);
        bands.getAdapter().getView(4, null, bands).performClick(); // 3000以上
        // With all three filters set, no seeded car matches, so the empty-state view appears
        // instead of rows.
        TestEnv.waitFor(() -> cars.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals("3000以上", text(cars, R.id.tv_cankaozujin));
    }

    @Test
    public void searchByKeywordShowsMatchesAndSavesHistory() {
        Activity search = open(usedCars(), R.id.titlebar, SecondCarSearchActivity.class);
        TestEnv.type(search, R.id.et_search, "思域");
        TestEnv.click(search, R.id.title_right_tv);
        ListView results = listOf(search, R.id.listview_knowledge);
        // Two titles contain 思域: C504 (SUV) and C506 (轿车).
        TestEnv.waitFor(() -> rows(results).getCount() == 2);
        assertEquals(names(C504, C506), names(results));
        // History is stored as one string, with each keyword followed by a comma.
        assertEquals("思域,", SharedPreferencesUtil.getString("historycar", ""));
    }

    @Test
    public void aKeywordEndingAnEarlierOneIsSavedToo() {
        Activity search = open(usedCars(), R.id.titlebar, SecondCarSearchActivity.class);
        TestEnv.type(search, R.id.et_search, "本田思域");
        TestEnv.click(search, R.id.title_right_tv);
        // Lets the first search finish before the second keyword replaces the text.
        TestEnv.settle();
        TestEnv.type(search, R.id.et_search, "思域");
        TestEnv.click(search, R.id.title_right_tv);
        ListView results = listOf(search, R.id.listview_knowledge);
        TestEnv.waitFor(() -> rows(results).getCount() == 2);
        // 思域 is the tail of 本田思域, yet both are kept, newest first: "思域," then "本田思域,".
        assertEquals("思域,本田思域,", SharedPreferencesUtil.getString("historycar", ""));
    }

    @Test
    public void emptyKeywordIsRefused() {
        Activity search = open(usedCars(), R.id.titlebar, SecondCarSearchActivity.class);
        // Nothing is typed, so the search runs with an empty keyword.
        TestEnv.click(search, R.id.title_right_tv);
        assertEquals("请输入关键字", TestEnv.toast());
        // The refused search writes no history, so the default "" comes back.
        assertEquals("", SharedPreferencesUtil.getString("historycar", ""));
    }

    @Test
    public void viewCarWithPicturesAndCallItsContact() {
        Activity cars = usedCars();
        ListView list = listOf(cars, R.id.lv_car);
        TestEnv.waitFor(() -> rows(list).getCount() == 5);
        // The row's own view is clicked so the adapter's click handler starts the detail screen.
        rows(list).getView(indexOf(list, C503), null, list).performClick();
        Intent next = TestEnv.started(cars);
        assertEquals(SecondCarDetailActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the detail screen gets the car's extras.
        Activity detail = Robolectric.buildActivity(SecondCarDetailActivity.class, next).setup().get();
        // The detail price arrives from the server and, unlike the list, has no "售价:" prefix.
        TestEnv.waitFor(() -> "1200.00元".equals(text(detail, R.id.tv_cankaozujin)));
        assertEquals("王先生", text(detail, R.id.tv_name));
        assertEquals("31人浏览", text(detail, R.id.tv_liulan));
        // Opening the detail raises the stored browse count as well as the one on screen: both
        // read 31.
        assertEquals(31, server.state().find("usedCars", "carId", "503").get("browseNum").getAsInt());
        ViewPager pager = detail.findViewById(R.id.widgets_cycle_pager);
        assertEquals(3 + 2, pager.getAdapter().getCount());
        // pictureShown advances the main looper on each poll, so image loads get time to finish.
        TestEnv.waitFor(() -> pictureShown(pager));

        // Granted before the tap so the call button starts the dial intent directly.
        grant(Manifest.permission.CALL_PHONE);
        TestEnv.click(detail, R.id.img_phone);
        Intent dial = TestEnv.started(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the car's contact number as a tel: URI.
        assertEquals("tel:13900000003", dial.getDataString());
    }

    @Test
    public void publishCarWithPhotoThenEditIt() throws Exception {
        // The controller is kept so later pause/resume cycles can make the same activity reload
        // its list.
        ActivityController<MySecondCarActivity> mc = myCars();
        Activity mine = mc.get();
        ListView list = listOf(mine, R.id.lv_myresource);
        // The logged-in user owns two seeded cars, one of them C501.
        TestEnv.waitFor(() -> rows(list).getCount() == 2);

        TestEnv.click(mine, R.id.title_right_tv);
        Intent next = TestEnv.started(mine);
        assertEquals(ErShouCheActivity.class.getName(), next.getComponent().getClassName());
        ErShouCheActivity f = Robolectric.buildActivity(ErShouCheActivity.class, next).setup().get();
        addPhoto(f, photo());
        // Each reply stands in for a picker's answer: type 2 SUV, brand 3 本田, model 31 思域 give the
        // title "SUV-本田-思域", which is C504's.
        reply(f, R.id.rl_leixing, new Intent().putExtra("item_id", "2").putExtra("item_text", "SUV"));
        reply(f, R.id.rl_pinpai, new Intent().putExtra("item_id", "3").putExtra("item_text", "本田"));
        reply(f, R.id.rl_xinghao, new Intent().putExtra("item_id", "31").putExtra("item_text", "思域"));
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestEnv.click(f, R.id.rl_weizhi);
        // The address is filled in asynchronously after the location tap, so the test waits for
        // it.
        TestEnv.waitFor(() -> "浙江省杭州市西湖区".equals(text(f, R.id.tv_weizhi)));
        TestEnv.type(f, R.id.et_carAge, "3");
        TestEnv.type(f, R.id.et_money, "5200");
        TestEnv.type(f, R.id.et_lianxiren, "张师傅");
        TestEnv.type(f, R.id.et_phone, "13800000001");
        TestEnv.click(f, R.id.title_right_tv);
        // The form finishes only after a successful submit, so this wait also checks that it
        // succeeded.
        TestEnv.waitFor(f::isFinishing);

        // The new car gets id 100001 and the logged-in user's account 1001, and its image path
        // must resolve to an uploaded file.
        JsonObject car = server.state().find("usedCars", "carId", "100001");
        assertEquals(1001, car.get("accountId").getAsInt());
        assertNotNull(server.state().upload(car.get("carImage").getAsString()));
        // Pause then resume makes the screen fetch its list again; list still points at the same
        // ListView.
        mc.pause().resume();
        TestEnv.waitFor(() -> rows(list).getCount() == 3);
        // The new car comes first and starts in review.
        assertEquals(C504, rowText(list, 0, R.id.tv_cartype));
        assertEquals("审核中", rowText(list, 0, R.id.tv_status));

        // Edit the approved car 501: it keeps its pictures, takes the new price and goes back to review.
        int row501 = indexOf(list, C501);
        // Before the edit, car 501 shows as approved, so the later 审核中 shows the edit sent it
        // back.
        assertEquals("审核成功", rowText(list, row501, R.id.tv_status));
        rows(list).getView(row501, null, list).findViewById(R.id.tv_edit).performClick();
        // The edit form opens from the row's 编辑 intent and comes prefilled, here with the contact
        // 张师傅.
        ErShouCheActivity e = Robolectric.buildActivity(ErShouCheActivity.class, TestEnv.started(mine)).setup().get();
        assertEquals("张师傅", text(e, R.id.et_lianxiren));
        TestEnv.type(e, R.id.et_money, "2400");
        TestEnv.click(e, R.id.title_right_tv);
        TestEnv.waitFor(e::isFinishing);
        JsonObject c501 = server.state().find("usedCars", "carId", "501");
        assertEquals(2400, c501.get("money").getAsDouble(), 0.001);
        // The image list is unchanged: both earlier paths, joined by a comma.
        assertEquals("upload/uc501a.jpg,upload/uc501b.jpg", c501.get("carImage").getAsString());
        mc.pause().resume();
        // Count and status are checked together because the reload is asynchronous and the old
        // rows may still be shown.
        TestEnv.waitFor(() -> rows(list).getCount() == 3 && "审核中".equals(rowText(list, indexOf(list, C501), R.id.tv_status)));
        assertEquals("售价:2400.00元", rowText(list, indexOf(list, C501), R.id.tv_adviserents));
    }

    @Test
    public void deleteMyCarAfterConfirming() {
        Activity mine = myCars().get();
        ListView list = listOf(mine, R.id.lv_myresource);
        TestEnv.waitFor(() -> rows(list).getCount() == 2);
        // The delete control sits inside the row view, and tapping it opens a confirmation dialog
        // before anything is removed.
        rows(list).getView(indexOf(list, C501), null, list).findViewById(R.id.tv_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该资源", ((TextView) dialog.findViewById(R.id.tv_base_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_base_dialog_sure).performClick();
        // Toast and row count are awaited together: the toast can appear before the list reloads.
        TestEnv.waitFor(() -> "删除成功".equals(TestEnv.toast()) && rows(list).getCount() == 1);
        // The remaining row is the user's other car, whose status is 审核失败.
        assertEquals("审核失败", rowText(list, 0, R.id.tv_status));
        assertNull(server.state().find("usedCars", "carId", "501"));

        ListView pub = listOf(usedCars(), R.id.lv_car);
        // The public list may have no adapter yet, so the wait checks for null before counting
        // rows.
        TestEnv.waitFor(() -> pub.getAdapter() != null && rows(pub).getCount() > 0);
        // Car 501 is gone for everyone: the four other seeded cars remain.
        assertEquals(names(C503, C504, C505, C506), names(pub));
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity, home tab's 二手车 entry, the started SecondCarActivity. */
    private static Activity usedCars() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets HomeActivity finish its start-up work before its entry is clicked.
        TestEnv.settle();
        return open(home, R.id.tv_home_consultation, SecondCarActivity.class);
    }

    /** HomeActivity, 个人中心 tab, 我的二手车. */
    private static ActivityController<MySecondCarActivity> myCars() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        // Child 4 is the fifth tab, the 个人中心 page that holds 我的二手车.
        tabs.getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
        TestEnv.click(home, R.id.linear_mine_old);
        Intent next = TestEnv.started(home);
        assertEquals(MySecondCarActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MySecondCarActivity.class, next).setup();
    }

    /**
     * Clicks a control, asserts that the started intent targets cls, and builds and sets up that
     * activity from the intent.
     */
    private static Activity open(Activity from, int id, Class<? extends Activity> cls) {
        TestEnv.click(from, id);
        Intent next = TestEnv.started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps a filter control, chooses the row showing the text on the picker, and hands its result back. */
    private static void pick(Activity from, int control, Class<? extends Activity> cls, int listId, String choice) {
        TestEnv.click(from, control);
        Intent next = TestEnv.started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(cls, next).setup().get();
        ListView lv = picker.findViewById(listId);
        // Picker rows load asynchronously, so the wait lasts until a row showing the choice
        // exists.
        TestEnv.waitFor(() -> find(lv, choice) >= 0);
        int i = find(lv, choice);
        // performItemClick goes through the list's item-click listener, which sets the result and
        // finishes the picker.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        assertTrue(picker.isFinishing());
        // The picker's own result code and data are handed to the caller, as the framework would
        // do.
        shadowOf(from).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs what onActivityResult posted, such as starting the new filtered load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a form control and answers the picker it starts with the given choice. */
    private static void reply(Activity form, int control, Intent data) {
        TestEnv.click(form, control);
        // Assumes the click started an activity. Its intent is answered with RESULT_OK and the
        // given extras.
        shadowOf(form).receiveResult(TestEnv.started(form), Activity.RESULT_OK, data);
    }

    /** The form's add-picture cell, 从相册选择, and the album picker answers with one file. */
    private static void addPhoto(Activity form, String path) {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = form.findViewById(R.id.gv_img_pick);
        // Cell 0 of the picture grid is the add-picture cell while no picture is chosen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_ios_items);
        items.getChildAt(2).performClick(); // 从相册选择 (after a divider)
        Intent next = TestEnv.started(form);
        assertEquals(MultiImageSelectorActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(path));
        // The album screen answers with its paths in the "select_result" string list, here holding
        // one path.
        shadowOf(form).receiveResult(next, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
    }

    private static String photo() throws Exception {
        // A real JPEG file, so the publish has actual bytes to upload.
        File f = File.createTempFile("car", ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid 40×30 colour, enough to make a valid image.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static ListView listOf(Activity a, int id) {
        // The pull-to-refresh widget wraps the ListView that holds the adapter.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The screen's own rows (without the list's header). */
    private static ListAdapter rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // With a header, the raw adapter's positions include the header row. Unwrapping makes
        // index 0 the first car.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static String rowText(ListView lv, int i, int id) {
        return ((TextView) rows(lv).getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** The rows' titles, sorted (the list's order follows distance). */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) out.add(rowText(lv, i, R.id.tv_cartype));
        // Sorted so list comparisons ignore the distance-based order. The String... overload sorts
        // its titles too, so both sides match.
        Collections.sort(out);
        return out;
    }

    private static List<String> names(String... titles) {
        List<String> out = new ArrayList<>(Arrays.asList(titles));
        Collections.sort(out);
        return out;
    }

    private static int indexOf(ListView lv, String title) {
        for (int i = 0; i < rows(lv).getCount(); i++) {
            if (title.equals(rowText(lv, i, R.id.tv_cartype))) return i;
        }
        // -1 when no row has the title.
        return -1;
    }

    /** Position of the picker row whose view shows the text (or -1). */
    private static int find(ListView lv, String text) {
        ListAdapter ad = lv.getAdapter();
        // A picker with no adapter yet gives -1, so the waitFor in pick keeps polling.
        if (ad == null) return -1;
        for (int i = 0; i < ad.getCount(); i++) {
            if (hasText(ad.getView(i, null, lv), text)) return i;
        }
        return -1;
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search: a TextView matches on exact text, and a ViewGroup matches if any
        // child does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether a carousel page has its picture (fetched from the stand-in server; the loader hands out in batches). */
    private static boolean pictureShown(ViewPager pager) {
        // Each poll moves the main-looper clock 250 ms so the image loader can deliver its next
        // batch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Only pages the pager has attached as children are checked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        }
        return false;
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Fails here with a clear assertion if the screen has no view with that id.
        assertNotNull(v);
        return v.getText().toString();
    }
}
