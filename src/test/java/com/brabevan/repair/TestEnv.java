package com.brabevan.repair;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.section.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helper: a fresh stand-in server per test, waiting on replies, logging in. */
public final class TestEnv {
    private static StubServer server;

    private TestEnv() {
    }

    /**
     * Starts the stand-in server anew (fresh seeded state) on a free port of this machine, and
     * points the app's server settings (read from base_url etc. at start) at that port. With
     * -Dstub.external=true (the start command) the server already runs as a process at base_url.
     */
    public static StubServer freshServer() {
        if (Boolean.getBoolean("stub.external")) {
            return null;
        }
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        server.setQuiet(true);
        String port = ":" + server.port();
        ApiConfig.BASE_URL = ApiConfig.BASE_URL.replace(":18080", port);
        ApiConfig.IMAGE_URL = ApiConfig.IMAGE_URL.replace(":18080", port);
        ApiConfig.IMAGE_UPLOAD = ApiConfig.IMAGE_UPLOAD.replace(":18080", port);
        ApiConfig.VIDEO_URL = ApiConfig.VIDEO_URL.replace(":18080", port);
        ApiConfig.PAY_URL = ApiConfig.PAY_URL.replace(":18080", port);
        ApiConfig.QRcode_IMAGE_URL = ApiConfig.QRcode_IMAGE_URL.replace(":18080", port);
        return server;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending requests finish and their replies run. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("view is clickable", v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through LoginActivity, as a user would. */
    public static void login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_psw, password);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }
}
