/*
 * Checks that the manifest declares exactly one launcher activity, HomeActivity, and drives its
 * tab host. launch resolves the launcher intent through the package manager and builds the
 * activity from it. It then lets pending work settle and, when the launch.print system property is
 * true, prints every visible text. The tests click tabs by position and use current to find the
 * fragment tagged with the current tab tag.
 */
package com.brabevan.repair;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.section.HomeActivity;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeFragment;
import com.brabevan.repair.section.home.KnowledgeBaseFragment;
import com.brabevan.repair.section.mine.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: HomeActivity from the manifest's launcher entry, with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestEnv.freshServer();
    }

    private HomeActivity launch() {
        // setPackage limits the query to this app, so launcher activities of other packages are
        // not counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        TestEnv.settle();
        // Boolean.getBoolean reads a system property, for example -Dlaunch.print=true, not an
        // environment variable.
        if (Boolean.getBoolean("launch.print")) {
            System.out.println("The first screen shows: " + visibleTexts(home.getWindow().getDecorView()));
        }
        return home;
    }

    @Test
    public void startsOnTheHomeTabAndEachTabShowsItsFragment() {
        HomeActivity home = launch();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        assertTrue(current(home) instanceof HomeFragment);
        // The test logs in before leaving the home tab. The test below shows that tab 3 sends a
        // logged-out user to login instead of switching.
        TestEnv.login("13800000001", "123456");
        tabs.getTabWidget().getChildAt(1).performClick();
        TestEnv.settle();
        assertTrue(current(home) instanceof KnowledgeBaseFragment);
        tabs.getTabWidget().getChildAt(4).performClick();
        TestEnv.settle();
        assertTrue(current(home) instanceof MineFragment);
        tabs.getTabWidget().getChildAt(3).performClick();
        TestEnv.settle();
        // For tab 3, only its tag and the existence of its fragment's view are checked, not the
        // fragment's class.
        assertEquals("3", tabs.getCurrentTabTag());
        assertNotNull(current(home).getView());
    }

    @Test
    public void warehouseTabOpensLoginWhenLoggedOut() {
        HomeActivity home = launch();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(3).performClick();
        Intent next = TestEnv.started(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Tag "0" stays current because the click opened login rather than switching tabs.
        assertEquals("0", tabs.getCurrentTabTag());
    }

    private static Fragment current(HomeActivity home) {
        // Tab switches commit fragments asynchronously. Executing pending transactions first lets
        // findFragmentByTag see the newly shown fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        BaseFragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        return home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    private static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // Skips a view that is not visible together with its whole subtree. Non-empty TextView
        // texts are collected depth first.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
