/*
 * Application object that, on start, records itself in a static field and loads the server
 * settings. It then starts the map SDK, registers the WeChat API and logs the signed-in account
 * into the IM kit. BaseActivity adds each screen to mActivities on create and removes it on
 * destroy. exit finishes every screen in that list, and closeLoopActivity finishes only those
 * whose class is in LOOP_ACTIVITIES. mIMKit is null whenever nobody is signed in or after
 * logoutAli, and initCustomerService retries the login before opening the chat.
 */
package com.brabevan.repair;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.IWxCallback;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.baidu.mapapi.SDKInitializer;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.entity.AliUserInfo;
import com.brabevan.repair.section.home.FittingFilterActivity;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.home.SearchActivity;
import com.brabevan.repair.section.home.ShopAlbumActivity;
import com.brabevan.repair.section.home.ShopClassifyActivity;
import com.brabevan.repair.section.mine.FittingAlbumListActivity;
import com.brabevan.repair.section.mine.FittingAlbumSearchActivity;
import com.brabevan.repair.section.mine.FittingDetailActivity;
import com.brabevan.repair.section.mine.FittingDetailListActivity;
import com.brabevan.repair.section.mine.PackageListActivity;
import com.brabevan.repair.section.mission.RepairListActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Application: reads the server settings, starts the SDKs, keeps the open screens (for exit
 * and closeLoopActivity) and the IM login of the signed-in account.
 */
public class BrabevanApplaciton extends Application {

    private static final String TAG = "BrabevanApplaciton";
    private static final String WX_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    /** The parts screens opened on the way to the parts cart (search, album, detail, cart). */
    private static final List<Class<?>> LOOP_ACTIVITIES = Arrays.<Class<?>>asList(
            FittingSearchActivity.class, ShopAlbumActivity.class, ShopClassifyActivity.class,
            FittingAlbumSearchActivity.class, FittingDetailActivity.class, FittingDetailListActivity.class,
            PackageListActivity.class, RepairListActivity.class, FittingFilterActivity.class, SearchActivity.class,
            FittingAlbumListActivity.class);

    /**
     * Null until onCreate runs, so callers of getInstance such as BaseActivity check for null.
     */
    private static BrabevanApplaciton mInstance;

    /** WeChat API, registered with the app id. */
    public IWXAPI msgApi;

    /**
     * Holds screens in the order they were added; remove drops only the first match, so a screen
     * added twice stays once.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private YWIMKit mIMKit;

    public static BrabevanApplaciton getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls so getInstance returns this object from here on.
        mInstance = this;
        ApiConfig.init(this);
        SDKInitializer.initialize(this);
        msgApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        msgApi.registerApp(WX_APP_ID);
        initAli();
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes every open screen. */
    public void exit() {
        // Iterates over a copy so removals from mActivities while screens finish cannot break the
        // loop.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here; a later removeActivity from a finishing screen's onDestroy then finds
        // nothing and does no harm.
        mActivities.clear();
    }

    /** Closes the parts screens opened on the way to the cart, back to the screen that started it. */
    public void closeLoopActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            // contains compares Class objects exactly, so a subclass of a listed screen is not
            // matched and stays open; finished screens remain in the list until their onDestroy
            // removes them.
            if (LOOP_ACTIVITIES.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Logs the signed-in account into the IM service; nothing when nobody is signed in. */
    public void initAli() {
        // With nobody signed in the handle is cleared, so logoutAli and initCustomerService treat
        // the IM session as absent.
        if (!AccountConfig.isLogin()) {
            mIMKit = null;
            return;
        }
        // The same id string names the kit instance and the IM user, so both always refer to the
        // same account.
        String userId = String.valueOf(AccountConfig.getAccountId());
        mIMKit = YWAPI.getIMKitInstance(userId, Constant.APP_KEY);
        // Login is asynchronous and its outcome is only logged; mIMKit is already non-null, so a
        // non-null handle does not mean the login succeeded.
        mIMKit.login(new AliUserInfo(AccountConfig.getAccountName(), AccountConfig.getAccountAvatars(),
                userId, Constant.APP_KEY), new IWxCallback() {
            @Override
            public void onSuccess() {
                AppLog.redLog(TAG, "IM login ok");
            }

            @Override
            public void onError(int code, String info) {
                AppLog.redLog(TAG, "IM login failed: " + code + " " + info);
            }
        });
    }

    public void logoutAli() {
        if (mIMKit != null) {
            mIMKit.logout(new IWxCallback() {
                @Override
                public void onSuccess() {
                    AppLog.redLog(TAG, "IM logout ok");
                }

                @Override
                public void onError(int code, String info) {
                    AppLog.redLog(TAG, "IM logout failed: " + code + " " + info);
                }
            });
            // Cleared at once rather than in the callback, so a following initAli starts a fresh
            // kit even while logout is still running.
            mIMKit = null;
        }
    }

    /** Opens the chat with customer service. */
    public void initCustomerService(Context context) {
        // Retries the login for the case where the account signed in after onCreate.
        if (mIMKit == null) {
            initAli();
        }
        // Still null when nobody is signed in, in which case no chat opens.
        if (mIMKit != null) {
            Intent intent = mIMKit.getChattingActivityIntent(context, Constant.CUSTOMER_ACCOUT);
            // Starting a screen from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
