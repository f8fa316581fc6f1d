/*
 * Base screen that registers itself with the Application on create and unregisters on destroy, so
 * exit and closeLoopActivity see it while it lives. The swipe-back layout is built in onCreate and
 * attached in onPostCreate, after the subclass's onCreate has set the content view. The swipe
 * methods delegate to that layout, so they work only after onCreate.
 */
package com.brabevan.repair.general.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.widget.swipebacklayout.SwipeBackActivityBase;
import com.brabevan.repair.general.widget.swipebacklayout.SwipeBackLayout;

/**
 * Base of the app's screens: registers itself with the Application (for exit and
 * closeLoopActivity), carries the swipe-back layout, and offers the shared helpers. It sets no
 * content view; subclasses do.
 */
public class BaseActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrabevanApplaciton application = BrabevanApplaciton.getInstance();
        // getInstance can be null before the Application's onCreate has run, so registration is
        // skipped then.
        if (application != null) {
            application.addActivity(this);
        }
        // Only built here; getSwipeBackLayout returns null until onCreate has run.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached after onCreate so the content view the subclass set is already in place to be
        // wrapped.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        BrabevanApplaciton application = BrabevanApplaciton.getInstance();
        if (application != null) {
            // Unregistered before super.onDestroy so the Application no longer holds this screen.
            application.removeActivity(this);
        }
        super.onDestroy();
    }

    /**
     * The "item_id" extra this screen was started with.
     */
    public String getItemId() {
        // Intent.getStringExtra gives null when the extra is absent.
        return getIntent().getStringExtra("item_id");
    }

    public void hideSoftInput(IBinder token) {
        // A null window token is ignored; HIDE_NOT_ALWAYS leaves a keyboard the user opened
        // explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The title bar's back button (android:onClick="onClickLeft").
     */
    public void onClickLeft(View view) {
        finish();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
