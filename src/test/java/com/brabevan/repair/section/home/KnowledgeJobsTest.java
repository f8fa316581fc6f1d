/*
 * Tests the knowledge base tab of HomeActivity: its category tabs with paged article lists, the
 * article detail screen with likes, collections and sharing, restoring after saved state, and the
 * search screen with its history. knowledgeTab builds HomeActivity into the home field and opens
 * tab 1. The page, list, titles and rowText helpers all read through that field, so it must be set
 * before they are used. Position 0 of an article list is not an article, so the helpers start at
 * position 1 and treat count minus one as the number of articles.
 */
package com.brabevan.repair.section.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.account.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.brabevan.repair.TestEnv.click;
import static com.brabevan.repair.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge base tab, its articles, likes, collections, sharing and search. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {
    private StubServer server;
    /**
     * Set by knowledgeTab, or directly by the restore test, and read by every pager helper.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // setUp does not log in; tests that need a user call TestEnv.login themselves.
        server = TestEnv.freshServer();
    }

    @Test
    public void browseByCategoryAndPageDown() {
        // Adds 11 articles to category 1. With the first page holding 10 titles, the next page
        // brings the total to 13. The expected order puts the seeded titles first and the added
        // one with index 0 last.
        addArticles(11, "90", "电路检查");
        TabLayout tabs = knowledgeTab();
        assertEquals(3, tabs.getTabCount());
        assertEquals("底盘", tabs.getTabAt(1).getText().toString());
        assertEquals(10, titles(0).size());
        assertEquals(Arrays.asList("机油更换周期怎么定", "发动机怠速抖动的常见原因"), titles(0).subList(0, 2));
        page(0).onPullUpToRefresh(list(0));
        TestEnv.waitFor(() -> titles(0).size() == 13);
        assertEquals("电路检查0", titles(0).get(12));
        // Selecting the third tab loads that category into its own page fragment, which holds one
        // article.
        tabs.getTabAt(2).select();
        TestEnv.waitFor(() -> titles(2).size() == 1);
        assertEquals("蓄电池亏电的排查", titles(2).get(0));
    }

    @Test
    public void aFailedPageDownAsksForThatPageAgain() {
        // Nine more articles make 11 in the category: 10 on the first page and 1 on the next.
        addArticles(9, "91", "轮胎检查");
        knowledgeTab();
        int port = server.port();
        // Stopping the server makes the next-page request fail with the network error toast.
        server.stop();
        page(0).onPullUpToRefresh(list(0));
        TestEnv.waitFor(() -> home.getString(R.string.net_error).equals(TestEnv.toast()));
        // Restarts on the same port with the same state object, so the app's URLs still reach it.
        // The retry must fetch the page that failed, which gives 11 titles.
        server = StubServer.start(port, server.state());
        page(0).onPullUpToRefresh(list(0));
        TestEnv.waitFor(() -> titles(0).size() == 11);
        assertEquals("轮胎检查0", titles(0).get(10));
        // This server was started here, not by TestEnv, so freshServer will not stop it in the
        // next test; the test stops it itself.
        server.stop();
    }

    @Test
    public void theArticlesComeBackWhenTheSystemRestoresTheHome() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        ((BaseFragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        TestEnv.waitFor(() -> titles(0).size() > 0);
        int shown = titles(0).size();
        Bundle saved = new Bundle();
        // Pauses, saves the instance state into the bundle and stops. A new HomeActivity is then
        // set up from that bundle, as happens after the system restores the screen.
        screen.pause().saveInstanceState(saved).stop();
        HomeActivity restored = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();
        // Finds the restored KnowledgeBaseFragment, then its first page by the tag
        // FragmentPagerAdapter gives its items: "android:switcher:", the pager id and the
        // position. Any step can still be null while the restore runs, and the lambda then returns
        // false.
        TestEnv.waitFor(() -> {
            Fragment tab = null;
            for (Fragment f : restored.getSupportFragmentManager().getFragments()) {
                if (f instanceof KnowledgeBaseFragment) tab = f;
            }
            Fragment first = tab == null ? null : tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            ListAdapter rows = first == null || first.getView() == null ? null
                    : ((PullToRefreshListView) first.getView().findViewById(R.id.listview_knowledge)).getRefreshableView().getAdapter();
            return rows != null && rows.getCount() - 1 == shown;
        });
    }

    @Test
    public void readAnArticleFromItsThumbnailAndTheRowCountsTheRead() {
        KnowledgeDetailActivity detail = openFirstArticle(true);
        // The expected time is built with the same formatter from the article's stored millis, so
        // the check holds in any time zone.
        assertEquals(DateFormatUtils.formatWithYMDHm(1717286400000L), text(detail, R.id.tv_knowledge_time));
        assertEquals("31人阅读", text(detail, R.id.tv_knowledge_readNum));
        WebView body = detail.findViewById(R.id.webView1);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("全合成机油一般一万公里"));
        // Opening the detail counts a read on the server, so readedNumber is 31, matching the
        // label.
        assertEquals(31, server.state().find("articles", "articleId", "102").get("readedNumber").getAsInt());
        // Home started the detail for a result. Passing the detail's result back lets the row show
        // the new read count.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        detail.finish();
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestEnv.settle();
        assertEquals("31人阅读", rowText(0, 0, R.id.tv_knowlwdge_read));
    }

    @Test
    public void likeAndCollectAnArticle() {
        TestEnv.login("13800000001", "123456");
        KnowledgeDetailActivity detail = openFirstArticle(false);
        click(detail, R.id.tv_praise_number);
        // The article shows 8 likes before the tap, as the logged-out test asserts, so a
        // successful like shows 9.
        TestEnv.waitFor(() -> "9".equals(text(detail, R.id.tv_praise_number)));
        assertEquals("点赞成功", TestEnv.toast());
        assertTrue(server.state().praised.get(1001L).contains("102"));
        // Article 102 starts collected for account 1001, so the first tap removes it and the
        // second tap adds it back.
        assertEquals(R.drawable.ic_collect_red, icon(detail, R.id.title_right_iv2));
        click(detail, R.id.title_right_iv2);
        TestEnv.waitFor(() -> "取消收藏".equals(TestEnv.toast()));
        assertEquals(R.drawable.ic_collect, icon(detail, R.id.title_right_iv2));
        assertFalse(server.state().collected.get(1001L).contains("102"));
        click(detail, R.id.title_right_iv2);
        TestEnv.waitFor(() -> "收藏成功".equals(TestEnv.toast()));
        assertEquals(R.drawable.ic_collect_red, icon(detail, R.id.title_right_iv2));
        assertTrue(server.state().collected.get(1001L).contains("102"));
    }

    @Test
    public void aFailedLikeLeavesTheNextTapALike() {
        TestEnv.login("13800000001", "123456");
        KnowledgeDetailActivity detail = openFirstArticle(false);
        JsonObject article = server.state().find("articles", "articleId", "102");
        // Removing the article makes the like request fail. After it is put back, the next tap
        // must still send a like, which takes the count to 9.
        server.state().list("articles").remove(article);
        click(detail, R.id.tv_praise_number);
        TestEnv.waitFor(() -> "文章不存在".equals(TestEnv.toast()));
        server.state().list("articles").add(article);
        click(detail, R.id.tv_praise_number);
        TestEnv.waitFor(() -> "9".equals(text(detail, R.id.tv_praise_number)));
        assertEquals("点赞成功", TestEnv.toast());
        assertTrue(server.state().praised.get(1001L).contains("102"));
    }

    @Test
    public void likeOrCollectLoggedOutOpensLogin() {
        KnowledgeDetailActivity detail = openFirstArticle(false);
        click(detail, R.id.tv_praise_number);
        assertEquals(LoginActivity.class.getName(), TestEnv.started(detail).getComponent().getClassName());
        click(detail, R.id.title_right_iv2);
        assertEquals(LoginActivity.class.getName(), TestEnv.started(detail).getComponent().getClassName());
        // Neither tap changes the count while logged out, and each one starts LoginActivity
        // instead.
        assertEquals("8", text(detail, R.id.tv_praise_number));
    }

    @Test
    public void shareAnArticle() {
        KnowledgeDetailActivity detail = openFirstArticle(false);
        click(detail, R.id.title_right_iv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Tapping the share entry must show the success toast and close the sheet.
        assertTrue(sheet.findViewById(R.id.widgets_share_wx).performClick());
        TestEnv.waitFor(() -> "分享成功".equals(TestEnv.toast()));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void searchKeepsFiveTermsAndShowsEmptyState() {
        knowledgeTab();
        home.findViewById(R.id.title_right_iv).performClick();
        Intent next = TestEnv.started(home);
        assertEquals(KnowledgeSearchActivity.class.getName(), next.getComponent().getClassName());
        KnowledgeSearchActivity search = Robolectric.buildActivity(KnowledgeSearchActivity.class, next).setup().get();
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.listview_knowledge)).getRefreshableView();
        // Six terms are searched one after another. The history keeps five, newest first, so the
        // first term falls out.
        for (String term : new String[]{"机油", "刹车", "定位", "电池", "发动机", "积碳"}) {
            type(search, R.id.et_search, term);
            click(search, R.id.title_right_tv);
            // More than one row means results beyond position 0 have arrived.
            TestEnv.waitFor(() -> results.getAdapter().getCount() > 1);
        }
        assertEquals("发动机怠速抖动的常见原因", rowTitle(results.getAdapter(), 1));
        ListView history = search.findViewById(R.id.listview_knowledge_history);
        assertEquals(Arrays.asList("积碳", "发动机", "电池", "定位", "刹车"), historyTerms(history));
        // Clicking the history's last row clears every term. historyTerms reads only the rows
        // between the first and the last.
        history.performItemClick(null, history.getAdapter().getCount() - 1, 0);
        assertEquals(0, historyTerms(history).size());
        type(search, R.id.et_search, "变速箱异响");
        click(search, R.id.title_right_tv);
        // An unmatched term shows the empty-state view, and the results adapter drops back to a
        // single row.
        TestEnv.waitFor(() -> search.findViewById(R.id.customview).getVisibility() == View.VISIBLE);
        assertEquals("没有找到您要的信息哦！", text(search, R.id.tv_loding_empty));
        assertEquals(1, results.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app, opens tab 1 and waits for the category tabs and the first page. */
    /** Adds count articles of the first category, ids idPrefix0.. and titles titlePrefix0... */
    private void addArticles(int count, String idPrefix, String titlePrefix) {
        // Each article goes into category 1, and its time is a fixed base plus its index, so
        // higher indexes are newer.
        for (int i = 0; i < count; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("articleId", idPrefix + i);
            a.addProperty("systemTypeId", "1");
            a.addProperty("articleTitle", titlePrefix + i);
            a.addProperty("time", 1600000000000L + i);
            server.state().list("articles").add(a);
        }
    }

    private TabLayout knowledgeTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BaseFragmentTabHost host = home.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(1).performClick();
        // Waits until the category TabLayout exists and page 0 shows articles, then settles so the
        // remaining requests finish.
        TestEnv.waitFor(() -> home.findViewById(R.id.title) != null && titles(0).size() > 0);
        TestEnv.settle();
        return home.findViewById(R.id.title);
    }

    /** Tab 1, first category: taps the first row (or its first thumbnail) and opens the article it asks for. */
    private KnowledgeDetailActivity openFirstArticle(boolean thumbnail) {
        knowledgeTab();
        // Row position 1 is the first article. The thumbnail path taps the first image in that
        // row's grid instead of the row.
        ListView rows = list(0).getRefreshableView();
        if (thumbnail) {
            GridView grid = rows.getAdapter().getView(1, null, rows).findViewById(R.id.gridview_knowledge_item);
            assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_gridview_item).performClick());
        } else {
            rows.performItemClick(null, 1, 0);
        }
        // peek leaves the request queued, so the read test can still take it later with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals("102", next.getStringExtra("item_id"));
        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class, next).setup().get();
        TestEnv.waitFor(() -> "机油更换周期怎么定".equals(text(detail, R.id.tv_knowledge_title)));
        return detail;
    }

    private KnowledgeFragment page(int i) {
        ViewPager pager = home.findViewById(R.id.pager);
        // Returns whatever fragment the pager's adapter gives for index i. list and titles then
        // need that fragment's view to exist.
        return (KnowledgeFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private PullToRefreshListView list(int i) {
        return page(i).getView().findViewById(R.id.listview_knowledge);
    }

    private List<String> titles(int i) {
        List<String> out = new ArrayList<>();
        ViewPager pager = home.findViewById(R.id.pager);
        // Returns an empty list rather than failing while the pager, its adapter or the page view
        // are not ready, so waitFor can keep polling.
        if (pager == null || pager.getAdapter() == null || page(i).getView() == null) return out;
        ListAdapter a = list(i).getRefreshableView().getAdapter();
        for (int p = 1; a != null && p < a.getCount(); p++) out.add(rowTitle(a, p));
        return out;
    }

    private static String rowTitle(ListAdapter a, int position) {
        // Builds the row with getView and a null parent, then reads its title view.
        return ((TextView) a.getView(position, null, null).findViewById(R.id.tv_knowledge_title)).getText().toString();
    }

    private String rowText(int page, int row, int id) {
        ListView lv = list(page).getRefreshableView();
        // row counts articles from 0, so it is shifted by one past the non-article position 0.
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(id)).getText().toString();
    }

    private static List<String> historyTerms(ListView history) {
        List<String> out = new ArrayList<>();
        for (int p = 1; p < history.getAdapter().getCount() - 1; p++) {
            out.add(((TextView) history.getAdapter().getView(p, null, history).findViewById(R.id.item_tv)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the resource the drawable was made from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
