/*
 * Exercises the Me tab's list screens under Robolectric against a stub server that setUp replaces
 * and logs into before every test. Tests reach each screen through meTab and the open and next
 * helpers. These read the Intent the previous activity started, check its target class and build
 * that class with it, so navigation is simulated rather than dispatched. Rows are read through
 * rows and row, which unwrap header adapters and inflate a fresh view per call. Outcomes are
 * checked on screen and in the stub's state, mostly through ids and owner, which keep only account
 * 1001's records. Dialogs, popups and media playback are driven through their Robolectric shadows.
 */
package com.brabevan.repair.section.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.OpenFileUtil;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.general.widget.MediaManager;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshGridView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.home.KnowledgeDetailActivity;
import com.brabevan.repair.section.mine.entity.AddressEntity;
import com.brabevan.repair.section.mine.info.AddressEditActivity;
import com.brabevan.repair.section.mine.info.AddressListActivity;
import com.brabevan.repair.section.mine.info.GeneralListActivity;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's lists: car owners and the blacklist, favourite fittings, a fitting's
 * detail and the cart, the parts record, the warehouse, saved articles, after-sale cases and
 * delivery addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobsTest {
    /**
     * Fresh for each test. Its state() is read to confirm what the app sent, not just what it
     * shows.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.freshServer();
        // The login runs after the new server exists, so the session belongs to the stub this test
        // checks.
        TestEnv.login("13800000001", "123456");
    }

    @Test
    public void seeMyCarOwnersAndTheirRepairsThenDeleteOneBySwiping() {
        CarOwnerListActivity owners = open(meTab(), R.id.linear_mine_driverList, CarOwnerListActivity.class);
        ListView lv = owners.findViewById(R.id.listview_car_owner);
        // Of the owners seeded as 6001, 6002 and 6003, the list shows two; 6003 is already on the
        // blacklist, as the blacklist test shows.
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 2);
        View first = row(lv, 0);
        assertEquals("王先生", text(first, R.id.tv_car_owner));
        assertEquals("维修次数：1", text(first, R.id.tv_repair_count));
        // This ListView is found directly with no header offset, so position 0 is the first owner.
        lv.performItemClick(first, 0, 0);
        CarOwnerDetailActivity detail = next(owners, CarOwnerDetailActivity.class);
        assertEquals("王先生", text(detail.findViewById(R.id.tv_car_owner)));
        ListView history = detail.findViewById(R.id.listview_car_owner_detail);
        // Polled because the owner's repair history loads after the detail screen is built.
        TestEnv.waitFor(() -> texts(history, R.id.tv_owner_detail_num).contains("WX20240520003"));

        View second = row(lv, 1);
        ((SwipeLayout) second.findViewById(R.id.swipe)).open();
        // The swipe layout is opened first, as a user would reveal the buttons, and the trash
        // click then removes row 1's owner.
        second.findViewById(R.id.trash).performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("王先生", text(row(lv, 0), R.id.tv_car_owner));
        // 6002 is gone from the server, while 6001 and the blacklisted 6003 remain in seed order.
        assertEquals("[6001, 6003]", ids("carOwners", "carerId").toString());
    }

    @Test
    public void aReusedOwnerRowDeletesTheOwnerItShows() {
        CarOwnerListActivity owners = open(meTab(), R.id.linear_mine_driverList, CarOwnerListActivity.class);
        ListView lv = owners.findViewById(R.id.listview_car_owner);
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 2);
        // The row made for the second owner, reused by the list for the first one.
        View reused = rows(lv).getView(0, row(lv, 1), lv);
        // The recycled view now shows the first owner, so its buttons must act on that owner and
        // not on the one the view was built for.
        assertEquals("王先生", text(reused, R.id.tv_car_owner));
        ((SwipeLayout) reused.findViewById(R.id.swipe)).open();
        reused.findViewById(R.id.trash).performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
        // 6001 is the record removed, so the click follows the row the view was last bound to.
        assertEquals("[6002, 6003]", ids("carOwners", "carerId").toString());
    }

    @Test
    public void blacklistAnOwnerThenTakeAnotherOffTheBlacklist() {
        // Kept so the blacklist can be opened from the same home screen after the owner list.
        HomeActivity home = meTab();
        CarOwnerListActivity owners = open(home, R.id.linear_mine_driverList, CarOwnerListActivity.class);
        ListView lv = owners.findViewById(R.id.listview_car_owner);
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 2);
        View first = row(lv, 0);
        ((SwipeLayout) first.findViewById(R.id.swipe)).open();
        TextView black = first.findViewById(R.id.add_black_list);
        assertEquals(View.VISIBLE, black.getVisibility());
        black.performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
        // The owner stays on the server with its black flag set to 1; blacklisting hides the owner
        // rather than deleting it.
        assertEquals(1, owner("6001").get("black").getAsInt());

        CarOwnerListActivity blacklist = open(home, R.id.linear_mine_blackList, CarOwnerListActivity.class);
        assertEquals("黑名单", text(blacklist.findViewById(R.id.title_name)));
        ListView blv = blacklist.findViewById(R.id.listview_car_owner);
        // Two rows: the newly blacklisted 6001 plus 6003, which was blacklisted in the seed data.
        TestEnv.waitFor(() -> blv.getAdapter().getCount() == 2);
        View nameless = row(blv, 1);
        // An owner without a name is shown by a masked phone number. On the blacklist the trash
        // button is hidden and the add_black_list view is relabelled to offer removal.
        assertEquals("139****0003", text(nameless, R.id.tv_car_owner));
        assertEquals(View.GONE, nameless.findViewById(R.id.trash).getVisibility());
        TextView unblack = nameless.findViewById(R.id.add_black_list);
        assertEquals("解除\n黑名单", unblack.getText().toString());
        ((SwipeLayout) nameless.findViewById(R.id.swipe)).open();
        unblack.performClick();
        TestEnv.waitFor(() -> blv.getAdapter().getCount() == 1);
        // Removal clears the flag to 0, so 6003 returns to the normal list.
        assertEquals(0, owner("6003").get("black").getAsInt());
    }

    @Test
    public void favouriteFittingsAllAndExpiredThenDeleteInEditMode() {
        FavFittingActivity fav = open(meTab(), R.id.linar_mine_favfitting, FavFittingActivity.class);
        ListView lv = list(fav, R.id.listview_knowledge);
        // Three favourites, and the tab labels carry the counts of all favourites and of expired
        // ones.
        TestEnv.waitFor(() -> rows(lv).getCount() == 3);
        TabLayout tabs = fav.findViewById(R.id.title);
        assertEquals("全部(3)", tabs.getTabAt(0).getText().toString());
        assertEquals("失效(1)", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab filters the same ListView to the one expired fitting.
        TestEnv.waitFor(() -> rows(lv).getCount() == 1);
        View expired = row(lv, 0);
        assertEquals("空气滤清器", text(expired, R.id.tv_item_title));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.tv_fitting_unsel).getVisibility());
        tabs.getTabAt(0).select();
        TestEnv.waitFor(() -> rows(lv).getCount() == 3);

        // The title button switches to edit mode, and its label changes between the two texts
        // asserted below.
        TestEnv.click(fav, R.id.title_right_tv);
        assertEquals("完成", text(fav.findViewById(R.id.title_right_tv)));
        TestEnv.click(fav, R.id.tv_fitting_del);
        // With nothing selected, delete shows a toast only, and no dialog is confirmed.
        assertEquals("请选择需要删除的配件", TestEnv.toast());
        // Position 1 is the first row, one past the list's header; sparkPlug taps the third row at
        // position 3 for the same reason.
        lv.performItemClick(null, 1, 0);
        TestEnv.click(fav, R.id.tv_fitting_del);
        confirm(R.id.tv_base_dialog_sure);
        TestEnv.waitFor(() -> "删除成功".equals(TestEnv.toast()));
        // The list drops to two immediately after the success toast, and edit mode ends on its
        // own.
        assertEquals(2, rows(lv).getCount());
        assertEquals("编辑", text(fav.findViewById(R.id.title_right_tv)));
        // The first row held 2006, the newest favourite; 2001 and 2004 remain in seed order.
        assertEquals("[2001, 2004]", ids("goodCollects", "goodId").toString());
    }

    @Test
    public void fittingDetailFavouriteOffAndOnThenAddThreeToTheCart() {
        FittingDetailActivity detail = sparkPlug();
        assertEquals("库存充足", text(detail.findViewById(R.id.tv_fitting_stock)));
        // This number is the cart count: 4 before adding, and 7 after adding three, which matches
        // the server's cartCount below.
        assertEquals("4", text(detail.findViewById(R.id.tv_fitting_num)));
        TestEnv.click(detail, R.id.tv_fitting_fav);
        TestEnv.waitFor(() -> "取消收藏".equals(TestEnv.toast()));
        // Unfavouriting deletes 2001's record, and favouriting again appends a new one, so 2001
        // moves to the end.
        assertEquals("[2004, 2006]", ids("goodCollects", "goodId").toString());
        TestEnv.click(detail, R.id.tv_fitting_fav);
        TestEnv.waitFor(() -> "收藏成功".equals(TestEnv.toast()));
        assertEquals("[2004, 2006, 2001]", ids("goodCollects", "goodId").toString());

        TestEnv.click(detail, R.id.iv_num_plus);
        TestEnv.click(detail, R.id.iv_num_plus);
        // The quantity starts at 1, and two taps on plus make 3.
        assertEquals("3", text(detail.findViewById(R.id.et_num_num)));
        TestEnv.click(detail, R.id.tv_fitting_submit);
        TestEnv.waitFor(() -> "已成功加入购物车".equals(TestEnv.toast()));
        assertEquals("7", text(detail.findViewById(R.id.tv_fitting_num)));
        assertEquals(7, server.state().cartCount(1001));
        detail.finish();
        // Finishing after the cart change leaves RESULT_OK as the activity's result, read here
        // through its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void typeAQuantityForAFittingOutOfStock() {
        FavFittingActivity fav = open(meTab(), R.id.linar_mine_favfitting, FavFittingActivity.class);
        ListView lv = list(fav, R.id.listview_knowledge);
        TestEnv.waitFor(() -> rows(lv).getCount() == 3);
        ((TabLayout) fav.findViewById(R.id.title)).getTabAt(1).select();
        TestEnv.waitFor(() -> rows(lv).getCount() == 1);
        // Position 1 is the only expired row, one past the header.
        lv.performItemClick(null, 1, 0);
        FittingDetailActivity detail = next(fav, FittingDetailActivity.class);
        TestEnv.waitFor(() -> "空气滤清器".equals(text(detail.findViewById(R.id.tv_fitting_name))));
        assertEquals("库存:0", text(detail.findViewById(R.id.tv_fitting_stock)));
        TestEnv.type(detail, R.id.et_num_num, "2");
        // Typing 2 against zero stock is clamped back to 0 in the field.
        assertEquals("0", text(detail.findViewById(R.id.et_num_num)));
    }

    @Test
    public void aFittingsAlbumPartAndItsPackageGoToTheCart() {
        FittingDetailActivity detail = sparkPlug();
        assertEquals("发动机点火系统", text(detail.findViewById(R.id.tv_fitting_pic)));
        TestEnv.click(detail, R.id.linear_fitting_pic);
        // The album chooser is a PopupWindow, so the latest one is taken from the application's
        // shadow rather than from a view in the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        FittingDetailListActivity album = next(detail, FittingDetailListActivity.class);
        assertEquals("发动机点火系统", text(album.findViewById(R.id.title_name)));
        ListView parts = list(album, R.id.listview_fitting);
        // Two parts in the album, with the coil in row 1.
        TestEnv.waitFor(() -> rows(parts).getCount() == 2);
        View coil = row(parts, 1);
        assertEquals("点火线圈", text(coil, R.id.tv_title));
        coil.findViewById(R.id.iv_fitting_add).performClick();
        // The album's total rises from 4 to 5 after one coil is added; it is polled because it
        // changes on the server reply.
        TestEnv.waitFor(() -> "5".equals(text(album.findViewById(R.id.tv_fitting_total))));
        assertEquals("已成功加入购物车", TestEnv.toast());

        // The package list opens from the same detail screen, which is still usable because the
        // album was built as a separate activity.
        PackageListActivity pack = open(detail, R.id.linear_fitting_package, PackageListActivity.class);
        ListView goods = list(pack, R.id.listview_fitting);
        assertEquals(1, rows(goods).getCount());
        assertEquals("点火线圈", text(row(goods, 0), R.id.tv_title));
        TestEnv.click(pack, R.id.cb_fitting_all);
        // With every row checked, the total price text is expected to include 235.
        assertTrue(text(pack.findViewById(R.id.tv_total_price)).contains("235"));
        // In this screen tv_fitting_del sends the checked goods to the cart; the count rises from
        // 5 to 6 for the single coil.
        TestEnv.click(pack, R.id.tv_fitting_del);
        TestEnv.waitFor(() -> server.state().cartCount(1001) == 6);
        assertEquals("已成功加入购物车", TestEnv.toast());
    }

    @Test
    public void albumPartsPulledDownLayOutBeforeTheReply() {
        FittingDetailActivity detail = sparkPlug();
        TestEnv.click(detail, R.id.linear_fitting_pic);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        FittingDetailListActivity album = next(detail, FittingDetailListActivity.class);
        PullToRefreshListView ptr = album.findViewById(R.id.listview_fitting);
        ListView parts = ptr.getRefreshableView();
        TestEnv.waitFor(() -> rows(parts).getCount() == 2);
        // The pull handler is called directly, which starts a reload of page 1 without a gesture.
        album.onPullDownToRefresh(ptr);
        // a layout pass (e.g. the window resizing) before page 1 comes back
        parts.layout(0, 0, 480, 800);
        // Once page 1 returns, the list must still show the two parts after the layout that ran
        // while the request was pending.
        TestEnv.waitFor(() -> rows(parts).getCount() == 2);
    }

    @Test
    public void searchAnAlbumThenPutItsCheckedPartsInTheCart() {
        // The intent ShopAlbumActivity sends for a motorcycle type of a system brand.
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), FittingAlbumListActivity.class)
                .putExtra("item_id", "11").putExtra("item_idsys", "1");
        FittingAlbumListActivity first = Robolectric.buildActivity(FittingAlbumListActivity.class, shop).setup().get();
        TestEnv.waitFor(() -> "发动机点火系统".equals(text(first.findViewById(R.id.title_name))));
        TestEnv.type(first, R.id.et_album_search, "点火");
        // The query is typed on the first album screen before its search button opens the search
        // screen.
        FittingAlbumSearchActivity search = open(first, R.id.tv_album_search, FittingAlbumSearchActivity.class);
        GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.gv)).getRefreshableView();
        // The grid's adapter is null until the search reply arrives, so the null check keeps the
        // poll from throwing.
        TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        FittingAlbumListActivity album = next(search, FittingAlbumListActivity.class);
        LinearLayout parts = album.findViewById(R.id.ll_album_parts);
        // The parts are child views of a LinearLayout, not adapter rows, so they are counted and
        // reached with getChildCount and getChildAt.
        TestEnv.waitFor(() -> parts.getChildCount() == 2);
        parts.getChildAt(1).findViewById(R.id.cb_album_part).performClick();
        TestEnv.click(album, R.id.btn_album_add);
        // Checking the second part and adding it raises the cart from 4 to 5, on screen and on the
        // server.
        TestEnv.waitFor(() -> "购物车(5)".equals(text(album.findViewById(R.id.tv_album_cart))));
        assertEquals("已成功加入购物车", TestEnv.toast());
        assertEquals(5, server.state().cartCount(1001));
    }

    @Test
    public void partsRecordEditSelectAllAndDelete() {
        FittingRecordActivity record = open(meTab(), R.id.linar_mine_fittingrecord, FittingRecordActivity.class);
        ListView lv = list(record, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(lv).getCount() == 2);
        View spark = row(lv, 0);
        assertEquals("火花塞", text(spark, R.id.tv_item_title));
        assertEquals("已使用4件", text(spark, R.id.tv_item_use_num));
        // Position 2 is the second row behind the header. Only the started Intent's item_id is
        // checked, and no detail screen is built.
        lv.performItemClick(null, 2, 0);
        assertEquals("2004", TestEnv.started(record).getStringExtra("item_id"));

        TestEnv.click(record, R.id.title_right_tv);
        // Edit mode shows the bottom bar with select-all and delete.
        assertEquals(View.VISIBLE, record.findViewById(R.id.linear_fitting_bottom).getVisibility());
        TestEnv.click(record, R.id.cb_fitting_all);
        TestEnv.click(record, R.id.tv_fitting_del);
        // Select all then delete empties the list with no confirmation dialog, unlike deleting
        // favourites.
        TestEnv.waitFor(() -> rows(lv).getCount() == 0);
        assertEquals("删除成功", TestEnv.toast());
        // With no records left, the edit button is hidden and the empty-state tip is shown.
        assertEquals(View.GONE, record.findViewById(R.id.title_right_tv).getVisibility());
        assertEquals("您目前未有使用的配件记录", text(record.findViewById(R.id.tv_tip)));
        // Every parts-record row for account 1001 is gone on the server.
        assertEquals("[]", ids("repairParts", "goodId").toString());
    }

    @Test
    public void partsRecordCanBePulledAgainAfterEditing() {
        FittingRecordActivity record = open(meTab(), R.id.linar_mine_fittingrecord, FittingRecordActivity.class);
        PullToRefreshListView ptr = record.findViewById(R.id.listview_mission);
        TestEnv.waitFor(() -> rows(ptr.getRefreshableView()).getCount() == 2);
        TestEnv.click(record, R.id.title_right_tv);
        // Toggling edit twice returns to normal mode. The list must then be able to pull from the
        // start again, so edit mode must not leave refresh disabled.
        TestEnv.click(record, R.id.title_right_tv);
        assertEquals("编辑", text(record.findViewById(R.id.title_right_tv)));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
    }

    @Test
    public void warehouseTabWithoutAWarehouseThenAnOwnersStock() {
        // Built while setUp's session is active; that account has no warehouse, so the tab shows
        // the empty-state tip.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        ((BaseFragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        TestEnv.settle();
        // The fragment tag "3" matches the tab index clicked above.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("3");
        TestEnv.waitFor(() -> "尚未设置仓库，请联系后台人员".equals(text(tab.getView().findViewById(R.id.tv_tip))));

        // The second account has stock, so the warehouse list is checked under that session.
        TestEnv.login("13800000002", "123456");
        MyWarehouseActivity stock = open(meTab(), R.id.linar_mine_mywarehouse, MyWarehouseActivity.class);
        ListView lv = list(stock, R.id.listview_mission);
        TestEnv.waitFor(() -> rows(lv).getCount() == 1);
        View filter = row(lv, 0);
        assertEquals("机油滤清器", text(filter, R.id.tv_item_title));
        assertEquals("x10", text(filter, R.id.tv_item_use_num));
        // Position 1 is the only row, one past the header, and it opens that fitting's detail.
        lv.performItemClick(null, 1, 0);
        FittingDetailActivity detail = next(stock, FittingDetailActivity.class);
        TestEnv.waitFor(() -> "机油滤清器".equals(text(detail.findViewById(R.id.tv_fitting_name))));
    }

    @Test
    public void savedArticlesOpenOneAndDeleteAnotherBySwiping() {
        FavoriteActivity saved = open(meTab(), R.id.linar_mine_favarticle, FavoriteActivity.class);
        ListView lv = saved.findViewById(R.id.listview_favorite);
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 2);
        // The expected title is read from the seed record, so the test does not repeat the article
        // text.
        String title = server.state().find("articles", "articleId", "105").get("articleTitle").getAsString();
        assertEquals(title, text(row(lv, 0), R.id.tv_knowledge_title));
        // This ListView is found directly, not through a pull-to-refresh wrapper, so position 0 is
        // the first row.
        lv.performItemClick(null, 0, 0);
        Intent open = TestEnv.started(saved);
        assertEquals(KnowledgeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("105", open.getStringExtra("item_id"));

        View older = row(lv, 1);
        ((SwipeLayout) older.findViewById(R.id.swipe)).open();
        older.findViewById(R.id.delete).performClick();
        TestEnv.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("取消收藏", TestEnv.toast());
        // The stub keeps collected article ids per account under a Long key; only 105 remains
        // after the swipe delete.
        assertEquals("[105]", server.state().collected.get(1001L).toString());
    }

    @Test
    public void afterSaleCaseShowsItsPhotosAndPlaysItsVoice() {
        // Every data source reports a length of 8000 ms, which the voice row shows as 8 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        AfterSaleActivity cases = open(meTab(), R.id.linar_mine_managementcar, AfterSaleActivity.class);
        ListView lv = list(cases, R.id.lv_sale);
        TestEnv.waitFor(() -> rows(lv).getCount() == 2);
        assertEquals("售后编号：WX20240608002", text(row(lv, 0), R.id.tv_sale_num));
        // The tap target is the row's inner layout, not a list item click; row 1 opens case 7101.
        row(lv, 1).findViewById(R.id.liearlayout).performClick();
        AfterSaleDetailActivity detail = next(cases, AfterSaleDetailActivity.class);
        TestEnv.waitFor(() -> "维修后仍有异响".equals(text(detail.findViewById(R.id.tv_sale_reason))));
        assertEquals("车主：王先生", text(detail.findViewById(R.id.tv_sale_carown)));
        GridView photos = detail.findViewById(R.id.gv_img);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv).performClick();
        Intent viewer = TestEnv.started(detail);
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping the second photo hands the viewer a list holding only that photo's URL, prefixed
        // with IMAGE_URL.
        assertEquals("[" + ApiConfig.IMAGE_URL + "aftersale/7101-2.jpg]",
                viewer.getStringArrayListExtra("image_urls").toString());

        // The detail screen downloads the voice clip to this local path, and the test waits until
        // the file exists before reading the voice row.
        String clip = OpenFileUtil.strfile + "YGmedia7101-1.amr";
        TestEnv.waitFor(() -> new File(clip).exists());
        TestEnv.settle();
        ListView voices = detail.findViewById(R.id.lv_voice);
        View voice = voices.getAdapter().getView(0, null, voices);
        assertEquals("8\"", text(voice, R.id.tv_mission_second));
        voice.findViewById(R.id.linear_voice).performClick();
        // Playback uses the downloaded local file as its data source, not the remote URL.
        assertEquals(DataSource.toDataSource(clip), shadowOf(MediaManager.mPlayer).getDataSource());
        assertTrue(MediaManager.mPlayer.isPlaying());
    }

    @Test
    public void aVoiceClipThatFailsToDownloadDoesNotBlockTheCase() {
        // The clip's host cannot be reached, so its download fails right after it starts.
        server.state().find("afterSales", "afterSaleId", 7101).addProperty("voice", "http://127.0.0.1:1/7101-9.amr");
        AfterSaleActivity cases = open(meTab(), R.id.linar_mine_managementcar, AfterSaleActivity.class);
        ListView lv = list(cases, R.id.lv_sale);
        TestEnv.waitFor(() -> rows(lv).getCount() == 2);
        row(lv, 1).findViewById(R.id.liearlayout).performClick();
        AfterSaleDetailActivity detail = next(cases, AfterSaleDetailActivity.class);
        TestEnv.waitFor(() -> "维修后仍有异响".equals(text(detail.findViewById(R.id.tv_sale_reason))));
        // The case's loading dialog must close even though the clip fails; the settle and the
        // second check catch a dialog that reopens later.
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestEnv.settle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addAnAddressInAnOtherDistrictAfterPickingTheAreaFirst() {
        AddressListActivity book = open(meTab(), R.id.linear_mine_address, AddressListActivity.class);
        ListView lv = list(book, R.id.listview_address);
        TestEnv.waitFor(() -> rows(lv).getCount() == 2);
        // Row 0 is the current default address, shown with its street.
        assertEquals("福建厦门思明区 鹭江街道 鹭江道8号", text(row(lv, 0), R.id.tv_address));

        TestEnv.click(book, R.id.btn_add);
        Intent add = TestEnv.started(book);
        AddressEditActivity form = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        TestEnv.click(form, R.id.linear_address_street);
        // Picking a street before an area only shows a toast and starts nothing.
        assertEquals("请先选择地区", TestEnv.toast());
        TestEnv.type(form, R.id.et_address_name, "李师傅");
        TestEnv.type(form, R.id.et_address_phone, "13912345678");
        TestEnv.type(form, R.id.et_address_detail, "环岛路1号");
        TestEnv.click(form, R.id.linear_address_province);
        Intent pick = TestEnv.started(form);
        // The same picker activity walks province, city and district levels in turn.
        GeneralListActivity areas = Robolectric.buildActivity(GeneralListActivity.class, pick).setup().get();
        ListView alv = list(areas, R.id.plv);
        TestEnv.waitFor(() -> rows(alv).getCount() == 3);
        // Each click passes row + 1 for the header: 1 picks the first province and then the first
        // city, and 3 below picks the third district.
        alv.performItemClick(null, 1, 0);
        TestEnv.waitFor(() -> "厦门".equals(rows(alv).getItem(0)));
        alv.performItemClick(null, 1, 0);
        TestEnv.waitFor(() -> rows(alv).getCount() == 3 && "其他区".equals(rows(alv).getItem(2)));
        alv.performItemClick(null, 3, 0);
        // The last level finishes the picker. Its result is then handed to the form by hand, since
        // no result is delivered automatically between separately built activities.
        assertTrue(areas.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("福建 厦门 其他区", text(form.findViewById(R.id.tv_address_area)));
        TestEnv.click(form, R.id.linear_address_street);
        // With this district, the street field takes a fixed placeholder text, and the saved town
        // is the empty string, as checked below.
        assertEquals("暂不选择", text(form.findViewById(R.id.tv_address_street)));
        // The checkbox makes the new address the default, which clears the flag on 2101 below.
        form.findViewById(R.id.checkbox_address).performClick();
        TestEnv.click(form, R.id.btn_address_confirm);
        TestEnv.waitFor(form::isFinishing);
        JsonObject added = server.state().findAll("addresses", "name", "李师傅").get(0);
        assertEquals("其他区", added.get("country").getAsString());
        assertEquals("", added.get("town").getAsString());

        // The form's result is delivered to the address book, which reloads and shows the third
        // address.
        shadowOf(book).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestEnv.waitFor(() -> rows(lv).getCount() == 3);
        // The settle and the repeated count check that no later reload adds a duplicate row.
        TestEnv.settle();
        assertEquals(3, rows(lv).getCount());
        // The new default address moves to row 0; its text uses a different spacing from the
        // seeded row.
        assertEquals("福建厦门其他区  环岛路1号", text(row(lv, 0), R.id.tv_address));
        assertEquals(0, server.state().find("addresses", "addressId", "2101").get("isDefault").getAsInt());
    }

    @Test
    public void editAndDeleteAnAddressThenPickOneForAnOrder() {
        AddressListActivity book = open(meTab(), R.id.linear_mine_address, AddressListActivity.class);
        ListView lv = list(book, R.id.listview_address);
        TestEnv.waitFor(() -> rows(lv).getCount() == 2);
        // Row 1's edit button opens the form for address 2102.
        AddressEditActivity form = open(row(lv, 1), book, R.id.tv_address_item_edit, AddressEditActivity.class);
        assertEquals("修改收货地址", text(form.findViewById(R.id.title_name)));
        TestEnv.type(form, R.id.et_address_detail, "五四路200号");
        TestEnv.click(form, R.id.linear_address_street);
        Intent pick = TestEnv.started(form);
        GeneralListActivity streets = Robolectric.buildActivity(GeneralListActivity.class, pick).setup().get();
        ListView slv = list(streets, R.id.plv);
        // The one street choice is at position 1 behind the header.
        TestEnv.waitFor(() -> rows(slv).getCount() == 1);
        slv.performItemClick(null, 1, 0);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(streets).getResultIntent());
        TestEnv.click(form, R.id.btn_address_confirm);
        TestEnv.waitFor(form::isFinishing);
        assertEquals("五四路200号", server.state().find("addresses", "addressId", "2102").get("address").getAsString());

        row(lv, 0).findViewById(R.id.tv_address_item_delete).performClick();
        // Row 0, address 2101, is deleted through a dialog whose button id is confirm, not the one
        // used for favourites.
        confirm(R.id.confirm);
        TestEnv.waitFor(() -> rows(lv).getCount() == 1);
        assertEquals("[2102]", ids("addresses", "addressId").toString());
        // Deleting the default leaves 2102 as the only address, and it becomes the default.
        assertEquals(1, server.state().find("addresses", "addressId", "2102").get("isDefault").getAsInt());

        // The picker as ToRepairActivity opens it: the order's address preselected, a row tap picks.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                .putExtra("address_type", 2).putExtra("address_id", "2102");
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, order).setup().get();
        ListView plv = list(picker, R.id.listview_address);
        TestEnv.waitFor(() -> rows(plv).getCount() == 1);
        View only = row(plv, 0);
        // The address_id extra preselects the matching row's checkbox.
        assertTrue(((android.widget.CheckBox) only.findViewById(R.id.checkbox_address_sel)).isChecked());
        only.findViewById(R.id.liner_address_item).performClick();
        // In this mode a row tap finishes the picker and returns the chosen AddressDetail as the
        // item extra.
        assertTrue(picker.isFinishing());
        AddressEntity.AddressDetail chosen = (AddressEntity.AddressDetail)
                shadowOf(picker).getResultIntent().getSerializableExtra("item");
        assertEquals("2102", chosen.addressId);
        assertEquals("五四路200号", chosen.address);
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity on its 个人中心 tab. */
    private static HomeActivity meTab() {
        // The first settle lets startup work finish before the tab is clicked; the second lets the
        // Me fragment attach and load.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.settle();
        ((BaseFragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
        return home;
    }

    /** Me → 收藏配件 → the 火花塞 row (oldest favourite, last row) → its detail, loaded. */
    private FittingDetailActivity sparkPlug() {
        FavFittingActivity fav = open(meTab(), R.id.linar_mine_favfitting, FavFittingActivity.class);
        ListView lv = list(fav, R.id.listview_knowledge);
        TestEnv.waitFor(() -> rows(lv).getCount() == 3);
        // Position 3 is the third of three rows behind the header.
        lv.performItemClick(null, 3, 0);
        FittingDetailActivity detail = next(fav, FittingDetailActivity.class);
        TestEnv.waitFor(() -> "火花塞".equals(text(detail.findViewById(R.id.tv_fitting_name))));
        return detail;
    }

    /**
     * A click on a view inside the activity, followed by the screen that click started.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        TestEnv.click(from, id);
        return next(from, cls);
    }

    /**
     * For buttons inside a row view: the click is on the row, but the started Intent is read from
     * the activity that owns the list.
     */
    private static <T extends Activity> T open(View row, Activity from, int id, Class<T> cls) {
        row.findViewById(id).performClick();
        return next(from, cls);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Read once without polling, so the click must already have started the screen;
        // assertNotNull reports a missing start before getComponent is called.
        Intent next = TestEnv.started(from);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settle after the click lets the request the dialog sends go out and return.
        dialog.findViewById(buttonId).performClick();
        TestEnv.settle();
    }

    /** 1001's records of a seed list, as the values of one field. */
    private List<String> ids(String key, String field) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : server.state().list(key)) {
            // The default of -1 excludes records without an accountId. The list keeps the stub's
            // storage order, which the string comparisons in the tests depend on.
            if (State.longOf(o, "accountId", -1) == 1001) out.add(State.str(o, field));
        }
        return out;
    }

    private JsonObject owner(String carerId) {
        for (JsonObject o : server.state().list("carOwners")) {
            if (State.longOf(o, "accountId", -1) == 1001 && carerId.equals(State.str(o, "carerId"))) return o;
        }
        // Returns null for an unknown owner, so a caller's get() then fails with a
        // NullPointerException.
        return null;
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static View row(ListView lv, int i) {
        return rows(lv).getView(i, null, lv);
    }

    private static List<String> texts(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        // A fresh row view is built for each index, so the texts match the adapter's data at the
        // time of the call.
        for (int i = 0; i < rows(lv).getCount(); i++) out.add(text(row(lv, i), id));
        return out;
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View v) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) v).getText().toString();
    }
}
