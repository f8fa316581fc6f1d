/*
 * Checks three behaviours of the general layer through real screens and widgets under Robolectric:
 * how the withdraw amount field filters typed input, which refresh callbacks the pull-to-refresh
 * list lets through in each mode, and whether an uploaded image can be fetched back from the path
 * the server returns. Each test starts from a fresh StubServer, so server state does not carry
 * over between tests. Touch gestures are built by drag. Every wait runs the main looper, because
 * server replies and handler messages are delivered there.
 */
package com.brabevan.repair.general;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brabevan.repair.R;
import com.brabevan.repair.TestEnv;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.ImageUploadUtils;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.account.entity.PictureEntity;
import com.brabevan.repair.section.mine.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The general layer's rules, through the screens and classes the app uses. */
@RunWith(RobolectricTestRunner.class)
public class GeneralLayerTest {

    @Before
    public void setUp() {
        // This must run before any request, because freshServer rewrites the ApiConfig URLs to the
        // new server's port. With stub.external set it returns null, and that return value is not
        // used here.
        TestEnv.freshServer();
    }

    @Test
    public void priceInputKeepsAtMostTwoDecimalsAndOnePoint() {
        // Logs in before the withdraw screen is built, so the screen starts as it would for a
        // logged-in user.
        TestEnv.login("13800000001", "123456");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText amount = withdraw.findViewById(R.id.et_withdraw_money);
        // Characters are appended one at a time so the field's input rules see each keystroke.
        // Trace: "12.3" is accepted, the second "." is dropped, "4" makes two decimals, and "5"
        // would be a third decimal and is dropped, which leaves "12.34".
        for (char c : "12.3.45".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("12.34", amount.getText().toString());
    }

    @Test
    public void pullCallsTheListenerThatItsModeAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is built in code with a null attribute set and then made the content view.
        // settle then lets layout run before any drag is sent.
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        activity.setContentView(list);
        TestEnv.settle();
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("up");
            }
        });
        // PULL_FROM_END only allows a pull at the end of the list, so a downward drag from y 20 to
        // 400 must call neither listener method.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(list, 20, 400);
        assertTrue(calls.isEmpty());
        // BOTH allows pulling from the start, so the same drag records exactly one "down".
        list.setMode(PullToRefreshBase.Mode.BOTH);
        drag(list, 20, 400);
        assertEquals("[down]", calls.toString());
        // Ends the refreshing state left by the previous pull, so the DISABLED check below tests
        // the mode and not a refresh still in progress.
        list.onRefreshComplete();
        TestEnv.settle();
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(list, 20, 400);
        // The size stays 1 because DISABLED lets no pull reach the listener.
        assertEquals(1, calls.size());
    }

    @Test
    public void uploadedImageLoadsFromTheReturnedPath() throws Exception {
        // A one-element array lets the handler's anonymous class store the reply, and the waitFor
        // lambda reads it.
        final PictureEntity[] answer = new PictureEntity[1];
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // The handler is bound to the main looper, so handleMessage runs only while waitFor idles
        // that looper. The test expects what to be 1 and casts obj to PictureEntity.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(1, msg.what);
                answer[0] = (PictureEntity) msg.obj;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageUploadUtils.uploadImg(activity, ApiConfig.IMAGE_UPLOAD, 0, "/sdcard/a.jpg", picture, handler);
        TestEnv.waitFor(() -> answer[0] != null);
        // getImageUrl turns the address returned by the upload into a download URL, so the fetch
        // below checks that the path resolves on the same server.
        String url = ApiConfig.getImageUrl(answer[0].content.address);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read stops returning a positive count.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        // A null bitmap would mean the bytes could not be decoded. A width of 40 matches the
        // bitmap that was uploaded.
        Bitmap loaded = BitmapFactory.decodeByteArray(body.toByteArray(), 0, body.size());
        assertNotNull(loaded);
        assertEquals(40, loaded.getWidth());
    }

    /**
     * Sends a synthetic vertical drag at x 50. It starts with DOWN at fromY, then sends MOVEs
     * every 40 px while y is at most toY, then UP at toY. For 20 to 400 the MOVEs are at 20, 60,
     * …, 380, which is ten events, because 420 passes 400.
     */
    private static void drag(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (float y = fromY; y <= toY; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
        // Lets any refresh callback or animation posted to the main looper run before the caller
        // checks what was recorded.
        TestEnv.settle();
    }
}
