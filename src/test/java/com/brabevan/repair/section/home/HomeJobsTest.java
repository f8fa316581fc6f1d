/*
 * Drives the home tab and the parts screens end to end. Each test builds HomeActivity, or a screen
 * it starts, with Robolectric, taps views, and builds each next screen from the Intent the
 * previous one started. It then checks both the UI and the StubServer's state. setUp gives every
 * test a fresh server and logs in with mobile 13800000001, which the assertions treat as account
 * 1001. Tests that seed or break data change server.state() before the screen asks for it. Results
 * from picker screens are handed back with receiveResult, because Robolectric does not deliver
 * them by itself.
 */
package com.brabevan.repair.section.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.ChattingActivity;
import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.mine.ApplyAuthActivity;
import com.brabevan.repair.section.mine.BankCardAddActivity;
import com.brabevan.repair.section.mine.FittingAlbumListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.brabevan.repair.TestEnv.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab and parts jobs, from HomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Replaced in every setUp. Tests use it to seed the server's state and to read it back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.freshServer();
        // Every test therefore starts logged in as the first account. A test that needs another
        // account logs in again over it.
        TestEnv.login("13800000001", "123456");
    }

    @Test
    public void dashboardShowsNoticesBadgesAndTheUpdatePrompt() {
        // The update record is changed before home() builds the screen, so the update check
        // triggered from the home screen sees versionCode 99 and shows the prompt dialog.
        JsonObject update = server.state().object("update");
        update.addProperty("versionCode", 99);
        update.addProperty("url", "http://127.0.0.1:18080/app.apk");
        HomeActivity home = home();
        TextView notice = home.findViewById(R.id.myTextView);
        // The notices arrive asynchronously. The wait keys on one notice, and the next assert
        // checks a second notice together with the separator the text view joins them with.
        TestEnv.waitFor(() -> notice.getText().toString().contains("系统维护"));
        assertTrue(notice.getText().toString().contains("新用户完成实名认证即可开启接单。;  "));
        assertEquals(View.GONE, home.findViewById(R.id.iv_home_banner).getVisibility());
        // MESNUM and MISNUM are static fields on Constant that the home screen fills from server
        // replies. They are compared with the counts the server computes for account 1001.
        // taskCounter is a function held in the server state and applied to the account object.
        assertEquals(server.state().unreadCount(1001), Constant.MESNUM);
        assertTrue(Constant.MESNUM > 0);
        assertEquals(server.state().taskCounter.applyAsInt(server.state().accountById(1001)), Constant.MISNUM);
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("检测到新版本，是否马上更新？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv)));
    }

    @Test
    public void switchOrderReceivingOnAndOff() {
        // The location permissions are granted before the screen is built, so opening order
        // receiving can send a position. The latitude stored for the account is then expected to
        // be 30.27.
        grantLocation();
        HomeActivity home = home();
        click(home, R.id.tv_home_openorder);
        TestEnv.waitFor(() -> "开启接单成功".equals(TestEnv.toast()));
        assertEquals(1, server.state().accountById(1001).get("isMake").getAsInt());
        assertEquals(30.27, server.state().accountById(1001).get("latitude").getAsDouble(), 0.001);
        // Closing goes through a confirm dialog. The test taps its sure button, waits for the
        // toast, and then expects isMake to be back at 0.
        click(home, R.id.tv_home_closeorder);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定关闭", text(confirm.findViewById(R.id.tv_base_dialog_sure)));
        confirm.findViewById(R.id.tv_base_dialog_sure).performClick();
        TestEnv.waitFor(() -> "关闭接单成功".equals(TestEnv.toast()));
        assertEquals(0, server.state().accountById(1001).get("isMake").getAsInt());
    }

    @Test
    public void unverifiedUserIsSentToApplyForVerification() {
        // Logs in again as the account the server stores as 1003, replacing the setUp login.
        // Tapping open is then expected to start ApplyAuthActivity.
        TestEnv.login("13800000003", "123456");
        HomeActivity home = home();
        click(home, R.id.tv_home_openorder);
        assertEquals(ApplyAuthActivity.class.getName(), TestEnv.started(home).getComponent().getClassName());
        // settle gives any request time to reach the server, so isMake still being 0 shows that
        // receiving was not switched on.
        TestEnv.settle();
        assertEquals(0, server.state().accountById(1003).get("isMake").getAsInt());
    }

    @Test
    public void setTheWorkingCityByLocationThenFromTheCityList() {
        grantLocation();
        HomeActivity home = home();
        TextView city = home.findViewById(R.id.tv_home_city);
        // With location granted, the city label is filled from the located position before any
        // pick is made.
        TestEnv.waitFor(() -> "杭州".equals(city.getText().toString()));
        click(home, R.id.tv_home_city);
        Intent pick = TestEnv.started(home);
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // Starting CityActivity alone must not change the label; it changes only when a result
        // comes back.
        TestEnv.settle();
        assertEquals("杭州", city.getText().toString());
        // The picker is built from the exact Intent home started, so the result can be matched to
        // it through receiveResult.
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.listview_city);
        // Waits until the adapter exists and has more than one row, which the test takes as the
        // city data having loaded.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = position(list.getAdapter(), "厦门");
        // performItemClick needs the row view, its position and an id; the view comes from the
        // adapter and the id is passed as the position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(cities.isFinishing());
        // Feeds the picker's result Intent back to home as the reply to pick. SELAREANAME is then
        // expected to hold the province of the chosen city.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("厦门", city.getText().toString());
        assertEquals("福建", Constant.SELAREANAME);

        click(home, R.id.tv_home_city);
        Intent again = TestEnv.started(home);
        CityActivity hot = Robolectric.buildActivity(CityActivity.class, again).setup().get();
        ListView rows = hot.findViewById(R.id.listview_city);
        TestEnv.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        ((GridView) hot.findViewById(R.id.gv_headview_city)).performItemClick(null, 3, 3);
        assertTrue(hot.isFinishing());
        shadowOf(home).receiveResult(again, Activity.RESULT_OK, shadowOf(hot).getResultIntent());
        assertEquals("深圳", city.getText().toString());
        assertEquals("广东", Constant.SELAREANAME);
    }

    @Test
    public void inviteOthersThroughTheShareDialog() {
        HomeActivity home = home();
        click(home, R.id.tv_home_onekey);
        // Tapping the share entry in the invite dialog is expected to end in the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.widgets_share_wx).performClick();
        TestEnv.waitFor(() -> "分享成功".equals(TestEnv.toast()));
    }

    @Test
    public void searchPartsAddOneToTheCartAndTryVoice() {
        // A picture path is set on good 2001 before the screen loads, so its result row carries
        // that path.
        server.state().find("goods", "goodId", "2001").addProperty("goodMainPics", "/goods/2001-1.jpg");
        ActivityController<FittingSearchActivity> screen = fittingSearchScreen();
        FittingSearchActivity search = screen.get();
        ListView list = search.findViewById(R.id.listview_no_scroll);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("火花塞", text(first.findViewById(R.id.tv_fitting_name)));
        assertTrue(text(first.findViewById(R.id.tv_fitting_price)).endsWith("168.00"));
        TextView total = search.findViewById(R.id.tv_fitting_total);
        // The total shown is checked against the server's cart count for account 1001, both before
        // and after adding one item.
        int before = server.state().cartCount(1001);
        assertEquals(String.valueOf(before), total.getText().toString());
        first.findViewById(R.id.iv_fitting_add).performClick();
        TestEnv.waitFor(() -> "已成功加入购物车".equals(TestEnv.toast()));
        assertEquals(String.valueOf(before + 1), total.getText().toString());
        assertEquals(before + 1, server.state().cartCount(1001));
        // Pausing and resuming must keep the total at the new count, including anything the screen
        // reloads on resume.
        screen.pause().resume();
        assertEquals(String.valueOf(before + 1), total.getText().toString());

        // RECORD_AUDIO is granted so the speech button gets past the permission check. The test
        // then expects the recognition-failed toast and the label back at its prompt text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(search, R.id.rl_fitting_edit);
        click(search, R.id.tv_speech);
        TestEnv.waitFor(() -> "识别失败，请重试".equals(TestEnv.toast()));
        assertEquals("请点击话筒说话", text(search.findViewById(R.id.tv_speech)));
    }

    @Test
    public void closeTheSearchPanelWithItsTitleButton() {
        FittingSearchActivity search = fittingSearch();
        click(search, R.id.rl_fitting_edit);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search).getVisibility());
        click(search, R.id.title_search_right_tv);
        assertEquals(View.GONE, search.findViewById(R.id.rl_search).getVisibility());
        // The title button hides only the search panel and leaves the activity running.
        assertFalse(search.isFinishing());
    }

    @Test
    public void searchByWordThenSortAndFilterTheResults() {
        FittingSearchActivity search = fittingSearch();
        // Lets the screen's first requests finish before the panel opens and the word is typed.
        TestEnv.settle();
        click(search, R.id.rl_fitting_edit);
        TestEnv.type(search, R.id.et_search, "博世");
        // Pressing Enter in the search field starts FittingFilterActivity with the typed word in
        // the search_text extra.
        search.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent filterIntent = TestEnv.started(search);
        assertEquals("博世", filterIntent.getStringExtra("search_text"));
        FittingFilterActivity filter = Robolectric.buildActivity(FittingFilterActivity.class, filterIntent).setup().get();
        ListView list = resultList(filter);
        TestEnv.waitFor(() -> names(list).equals("火花塞,点火线圈,前刹车片,"));
        // After two taps on the price sort, the expected order is the first list reversed.
        click(filter, R.id.tv_filter_price);
        click(filter, R.id.tv_filter_price);
        TestEnv.waitFor(() -> names(list).equals("前刹车片,点火线圈,火花塞,"));

        click(filter, R.id.tv_filter_filter);
        TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The brand grid sits inside the included brand block of the popup. The first cell's text
        // view is tapped, the choice is confirmed with the sure button, and two results are
        // expected to remain.
        GridView brands = pop.findViewById(R.id.include_motorcycleBrand).findViewById(R.id.gridView);
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.tv).performClick();
        pop.findViewById(R.id.tv_pop_sure).performClick();
        TestEnv.waitFor(() -> names(list).equals("点火线圈,火花塞,"));

        // The search box opens SearchActivity. Its title button starts a new FittingFilterActivity
        // for the new word, and that screen is built from the started Intent.
        click(filter, R.id.tv_filter_search);
        SearchActivity box = Robolectric.buildActivity(SearchActivity.class, TestEnv.started(filter)).setup().get();
        TestEnv.type(box, R.id.et_search, "刹车");
        click(box, R.id.title_right_tv);
        FittingFilterActivity again = Robolectric.buildActivity(FittingFilterActivity.class, TestEnv.started(box)).setup().get();
        ListView list2 = resultList(again);
        TestEnv.waitFor(() -> names(list2).equals("前刹车片,刹车盘,"));
    }

    @Test
    public void aFailedNextPageLoadsOnTheNextPullUp() {
        JsonObject plug = server.state().find("goods", "goodId", "2001");
        // Adds 25 copies of good 2001 with ids 3000 to 3024, so a search for its name matches 26
        // goods: 20 on the first page, as the wait below expects, and 6 on the next.
        for (int i = 0; i < 25; i++) {
            JsonObject copy = plug.deepCopy();
            copy.addProperty("goodId", String.valueOf(3000 + i));
            server.state().list("goods").add(copy);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FittingFilterActivity.class);
        intent.putExtra("search_text", "火花塞");
        FittingFilterActivity filter = Robolectric.buildActivity(FittingFilterActivity.class, intent).setup().get();
        ListView list = resultList(filter);
        TestEnv.waitFor(() -> names(list).split(",").length == 20);
        JsonObject me = server.state().accountById(1001);
        String token = me.get("random").getAsString();
        // Replacing the account's token makes the next-page request fail with TOKEN_FAILED. The
        // token is put back before the retry.
        me.addProperty("random", "expired");
        // The pull-up handler is called directly rather than through a drag.
        filter.onPullUpToRefresh(null);
        TestEnv.waitFor(() -> StubServer.TOKEN_FAILED.equals(TestEnv.toast()));
        me.addProperty("random", token);
        // The retry must ask for the page that failed: 20 plus 6 gives 26 rows. The test waits
        // until the mode becomes PULL_FROM_START, which it expects once the last page has loaded.
        filter.onPullUpToRefresh(null);
        PullToRefreshListView ptr = filter.findViewById(R.id.listview_filter);
        TestEnv.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(26, names(list).split(",").length);
    }

    @Test
    public void browsePartsByCategoryIntoTheFilteredList() {
        ShopClassifyActivity classify = classify();
        ListView left = classify.findViewById(R.id.lv_left);
        ListView right = classify.findViewById(R.id.lv_right);
        // Each right-hand row is one subcategory group of the selected left entry, and its grid
        // holds that group's cells.
        View ignition = right.getAdapter().getView(0, null, right);
        View filters = right.getAdapter().getView(1, null, right);
        assertEquals("火花塞,点火线圈,", cells(ignition));
        assertEquals("滤清器,", cells(filters));
        // Tapping the second left entry reloads the right column, which is then expected to hold
        // one group.
        left.getAdapter().getView(1, null, left).findViewById(R.id.tv_leftname).performClick();
        TestEnv.waitFor(() -> right.getAdapter().getCount() == 1);
        View row = right.getAdapter().getView(0, null, right);
        assertEquals("盘式制动", text(row.findViewById(R.id.tv_rightname)));
        GridView grid = row.findViewById(R.id.gv_right);
        // Picking the group's first cell starts FittingFilterActivity, which is expected to list
        // the single matching part.
        grid.performItemClick(null, 0, 0);
        Intent intent = TestEnv.started(classify);
        FittingFilterActivity filter = Robolectric.buildActivity(FittingFilterActivity.class, intent).setup().get();
        ListView list = resultList(filter);
        TestEnv.waitFor(() -> names(list).equals("前刹车片,"));
    }

    @Test
    public void aCategoryThatFailsToLoadShowsNoOtherSubcategories() {
        ShopClassifyActivity classify = classify();
        ListView left = classify.findViewById(R.id.lv_left);
        ListView right = classify.findViewById(R.id.lv_right);
        // The second category is removed from the server after the screen has shown it, so tapping
        // it gets the server's not-found reply.
        server.state().list("categories").remove(1);
        left.getAdapter().getView(1, null, left).findViewById(R.id.tv_leftname).performClick();
        TestEnv.waitFor(() -> "分类不存在".equals(TestEnv.toast()));
        // The right column must end up empty instead of keeping the previous category's groups.
        assertEquals(0, right.getAdapter().getCount());
    }

    @Test
    public void browseThePartsAlbumsOfABrand() {
        FittingSearchActivity search = fittingSearch();
        click(search, R.id.tv_album);
        ShopAlbumActivity albums = Robolectric.buildActivity(ShopAlbumActivity.class, TestEnv.started(search)).setup().get();
        ListView left = albums.findViewById(R.id.lv_left);
        ListView right = albums.findViewById(R.id.lv_right);
        // Three brands are expected on the left. Tapping the second one loads one group of albums
        // on the right.
        TestEnv.waitFor(() -> left.getAdapter().getCount() == 3);
        left.getAdapter().getView(1, null, left).findViewById(R.id.tv_leftname).performClick();
        TestEnv.waitFor(() -> right.getAdapter().getCount() == 1);
        GridView grid = right.getAdapter().getView(0, null, right).findViewById(R.id.gv_right);
        assertEquals("卡罗拉", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_leftname)));
        grid.performItemClick(null, 0, 0);
        Intent intent = TestEnv.started(albums);
        // The chosen album reaches FittingAlbumListActivity as the string extra item_idsys.
        assertEquals("2", intent.getStringExtra("item_idsys"));
        FittingAlbumListActivity album = Robolectric.buildActivity(FittingAlbumListActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> "前制动总成".equals(text(album.findViewById(R.id.title_name))));
    }

    @Test
    public void pickABankFromTheListIntoTheCardForm() {
        BankCardAddActivity form = Robolectric.buildActivity(BankCardAddActivity.class).setup().get();
        click(form, R.id.linear_card_type);
        Intent pick = TestEnv.started(form);
        ListDisplayActivity banks = Robolectric.buildActivity(ListDisplayActivity.class, pick).setup().get();
        ListView list = banks.findViewById(R.id.listview_virtual);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        // Picks the fifth of the five banks. Its result then fills the card type on the form
        // through receiveResult.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertTrue(banks.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(form.findViewById(R.id.tv_card_type)));
    }

    @Test
    public void contactCustomerServiceOnlyWhenLoggedIn() {
        HomeActivity home = home();
        click(home, R.id.img_kefu);
        Intent chat = TestEnv.started(home);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Clears the stored login, so the same tap now starts LoginActivity instead of the chat
        // screen.
        com.brabevan.repair.section.account.AccountConfig.cleanLoginDate(home);
        click(home, R.id.img_kefu);
        assertEquals(LoginActivity.class.getName(), TestEnv.started(home).getComponent().getClassName());
    }

    @Test
    public void leaveTheAppWithTwoBackPresses() {
        HomeActivity home = home();
        // The first back press only shows the exit toast. The second one finishes the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exit), TestEnv.toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the start-up requests finish before the caller inspects the screen.
        TestEnv.settle();
        return home;
    }

    /** HomeActivity, then the "配件" entry of the home tab. */
    private ActivityController<FittingSearchActivity> fittingSearchScreen() {
        HomeActivity home = home();
        click(home, R.id.tv_home_fitting);
        Intent intent = TestEnv.started(home);
        assertEquals(FittingSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller instead of the activity so a test can drive its lifecycle, as the
        // pause and resume check does.
        return Robolectric.buildActivity(FittingSearchActivity.class, intent).setup();
    }

    private FittingSearchActivity fittingSearch() {
        return fittingSearchScreen().get();
    }

    /** The category screen from the parts search, once both of its columns have loaded. */
    private ShopClassifyActivity classify() {
        FittingSearchActivity search = fittingSearch();
        click(search, R.id.tv_classify);
        ShopClassifyActivity classify = Robolectric.buildActivity(ShopClassifyActivity.class, TestEnv.started(search)).setup().get();
        ListView left = classify.findViewById(R.id.lv_left);
        ListView right = classify.findViewById(R.id.lv_right);
        // Both columns must have two rows before the screen is handed to a test.
        TestEnv.waitFor(() -> left.getAdapter().getCount() == 2 && right.getAdapter().getCount() == 2);
        return classify;
    }

    private static ListView resultList(FittingFilterActivity filter) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter holds the result
        // rows.
        return ((PullToRefreshListView) filter.findViewById(R.id.listview_filter)).getRefreshableView();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The row of the city list whose name is the given one. */
    private static int position(ListAdapter adapter, String name) {
        // Scans the adapter's items for a CityEntiy with that area name. If none matches, it fails
        // the test and names the city.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.brabevan.repair.section.home.entity.CityEntiy
                    && name.equals(((com.brabevan.repair.section.home.entity.CityEntiy) item).getAreaName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The part names of a result list, each followed by a comma. */
    private static String names(ListView list) {
        // Items that are not GoodSearchDetail are skipped. An empty list gives "", and each name
        // ends with a comma so the expected strings can be compared directly.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.brabevan.repair.section.home.entity.FittingSearchEntity.GoodSearchDetail) {
                sb.append(((com.brabevan.repair.section.home.entity.FittingSearchEntity.GoodSearchDetail) item).goodName).append(',');
            }
        }
        return sb.toString();
    }

    /** The grid cell labels of one right-hand row of the category screen. */
    private static String cells(View row) {
        // Builds each grid cell with getView and joins their labels, each followed by a comma.
        GridView grid = row.findViewById(R.id.gv_right);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_leftname))).append(',');
        }
        return sb.toString();
    }
}
