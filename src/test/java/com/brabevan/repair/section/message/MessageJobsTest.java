/*
 * Drives the message screens under Robolectric against a stub server that setUp replaces before
 * each test. A test usually logs in, reaches the message centre from the home screen, opens the
 * notice or message list, and follows a row tap to the next screen. Navigation is simulated: each
 * helper reads the Intent the current activity started, asserts its target class and builds that
 * class with the same Intent. Rows are read through the wrapped adapter so list headers do not
 * shift indexes, and server effects are checked by reading the stub's state directly.
 */
package com.brabevan.repair.section.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.mission.RepairDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The message centre, notices, personal messages and a complaint, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Replaced in setUp, so records a test changes, such as read flags or an account's random
     * field, do not reach the next test.
     */
    private StubServer server;
    /**
     * Set by messageCentre or the logged-out test and kept as a field so a test can drive the home
     * activity's lifecycle afterwards, as the read-message test does with pause and resume.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        server = TestEnv.freshServer();
    }

    @Test
    public void messageCentreShowsLatestNoticeAndUnreadMessage() {
        TestEnv.login("13800000001", "123456");
        Activity centre = messageCentre();
        // Polled rather than asserted because the centre fills its subtitles from server replies
        // that arrive after setup returns.
        TestEnv.waitFor(() -> "系统维护通知".equals(text(centre, R.id.tv_message_sys_subtitle)));
        assertEquals("维修单更新：车主已确认维修方案。", text(centre, R.id.tv_message_subtitle));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_mis_num).getVisibility());
    }

    @Test
    public void noticeOpensItsDetail() {
        TestEnv.login("13800000001", "123456");
        Activity notices = open(messageCentre(), R.id.rl_sys, MessageActivity.class);
        assertEquals("系统通知", text(notices, R.id.title_name));
        TestEnv.waitFor(() -> rows(notices).getCount() == 2);
        assertEquals("端午节期间客服工作时间为9:00-18:00。", rowText(notices, 1, R.id.tv_message_subtitle));
        Activity detail = tapRow(notices, 0, SysMessageDetailActivity.class);
        assertEquals("系统维护通知", text(detail, R.id.title));
        assertEquals("本周六凌晨2点至4点系统维护，期间暂停服务。", text(detail, R.id.content));
    }

    @Test
    public void tappedMessageIsReadAndOpensItsRepair() {
        TestEnv.login("13800000001", "123456");
        Activity list = open(messageCentre(), R.id.rl_message, MessageActivity.class);
        // The static counter already reads 2 when the list opens. Below, it falls to 1 only after
        // message 3001 is marked read and the home activity resumes.
        assertEquals(2, Constant.MESNUM);
        // Five rows in the wrapped adapter, so the pull-to-refresh header is not counted.
        TestEnv.waitFor(() -> rows(list).getCount() == 5);
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.iv_message_read).getVisibility());
        Intent next = tap(list, 0);
        assertEquals(RepairDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 holds message 3001, and the extra carries its linked item id 5001 rather than the
        // message id.
        assertEquals("5001", next.getStringExtra("item_id"));
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.iv_message_read).getVisibility());
        // Checks the stub's own record, so the tap must have reached the server and not only
        // hidden the marker in the row.
        assertEquals(1, server.state().find("messages", "messageId", "3001").get("isRead").getAsInt());
        // After the pause and resume, the counter is polled because the new value arrives from an
        // asynchronous reply.
        home.pause().resume();
        TestEnv.waitFor(() -> Constant.MESNUM == 1);
    }

    @Test
    public void complaintShowsRepairNumberTextAndImages() {
        TestEnv.login("13800000001", "123456");
        Activity list = open(messageCentre(), R.id.rl_message, MessageActivity.class);
        TestEnv.waitFor(() -> rows(list).getCount() == 5);
        // Row 1 of the same list opens the complaint screen instead of the repair detail, so the
        // target depends on the row's message.
        Activity complain = tapRow(list, 1, ComplainActivity.class);
        TestEnv.waitFor(() -> "维修编号:WX20240601001".equals(text(complain, R.id.tv_num)));
        assertEquals("维修后仍有异响，师傅未按约定时间到场。", text(complain, R.id.tv_content));
        RecyclerView images = complain.findViewById(R.id.recyclerview);
        assertEquals(2, images.getAdapter().getItemCount());
        // The RecyclerView has no window here and lays out no children by itself, so it is
        // measured and laid out by hand. Without this, getChildAt(1) would be null.
        images.measure(0, 0);
        images.layout(0, 0, 1080, 1920);
        images.getChildAt(1).findViewById(R.id.iv).performClick();
        Intent pager = nextScreen(complain);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager starts at index 1, the tapped second image, and still receives both URLs.
        assertEquals(1, pager.getIntExtra("image_index", -1));
        assertEquals(2, ((List<?>) pager.getSerializableExtra("image_urls")).size());
        // Building the pager from the captured Intent checks that it starts from those extras
        // without throwing.
        Robolectric.buildActivity(ImagePagerActivity.class, pager).setup();
    }

    @Test
    public void loggedOutMessageIconOpensLogin() {
        // No login in this test, so tapping the message icon is expected to lead to the login
        // screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestEnv.click(home.get(), R.id.img_message);
        assertEquals(LoginActivity.class.getName(), nextScreen(home.get()).getComponent().getClassName());
    }

    @Test
    public void tokenFailedSendsToLogin() {
        TestEnv.login("13800000001", "123456");
        Activity centre = messageCentre();
        // Changing the account's random field on the server makes the session the app holds stale.
        // The list's first request is then expected to fail with TOKEN_FAILED and redirect to
        // login.
        server.state().accountById(1001).addProperty("random", "signed-in-elsewhere");
        Activity list = open(centre, R.id.rl_message, MessageActivity.class);
        TestEnv.waitFor(() -> StubServer.TOKEN_FAILED.equals(TestEnv.toast()));
        assertEquals(LoginActivity.class.getName(), nextScreen(list).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity, home tab's message icon, the started MessageListActivity. */
    private Activity messageCentre() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets the home screen's startup work finish before the icon is clicked.
        TestEnv.settle();
        TestEnv.click(home.get(), R.id.img_message);
        Intent next = nextScreen(home.get());
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
    }

    /**
     * setup() runs create, start and resume, so the new screen's first requests are already sent
     * when this returns.
     */
    private static Activity open(Activity from, int id, Class<? extends Activity> cls) {
        TestEnv.click(from, id);
        Intent next = nextScreen(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static ListView listView(Activity a) {
        // The id refers to the pull-to-refresh wrapper. The inner ListView holds the adapter and
        // receives item clicks.
        return ((PullToRefreshListView) a.findViewById(R.id.listview_message)).getRefreshableView();
    }

    /** The screen's own rows (without the list's header). */
    private static ListAdapter rows(Activity a) {
        ListAdapter ad = listView(a).getAdapter();
        // A list without headers returns its adapter unchanged.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static View rowView(Activity a, int i) {
        // Passing no convertView inflates a fresh row from the adapter's current data. The view is
        // not one on screen, so each call builds a new one.
        return rows(a).getView(i, null, listView(a));
    }

    private static String rowText(Activity a, int i, int id) {
        return ((TextView) rowView(a, i).findViewById(id)).getText().toString();
    }

    /** Taps row i and waits for the screen it starts. */
    private static Intent tap(Activity a, int i) {
        ListView lv = listView(a);
        // The click position counts header rows but the id stays the row index; for example, with
        // one header, row 0 is clicked at position 1.
        lv.performItemClick(rowView(a, i), i + lv.getHeaderViewsCount(), i);
        return nextScreen(a);
    }

    /** The next screen started (the home tab's location-permission request is skipped). */
    private static Intent nextScreen(Activity a) {
        // A one-element array lets the lambda keep the Intent it found. Intents without a
        // component are ignored, and polling continues until one names a class.
        final Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = TestEnv.started(a)) != null && next[0].getComponent() != null);
        return next[0];
    }

    private static Activity tapRow(Activity a, int i, Class<? extends Activity> cls) {
        Intent next = tap(a, i);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Gives an assertion failure rather than a NullPointerException when the id is missing
        // from the screen's layout.
        assertNotNull(v);
        return v.getText().toString();
    }
}
