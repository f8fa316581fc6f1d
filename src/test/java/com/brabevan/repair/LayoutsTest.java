/*
 * Inflates each file in the app's layout folder into a throwaway FrameLayout of a fresh
 * FragmentActivity with AppTheme. The folder is found through the file system relative to the
 * working directory. Any inflation error becomes an assertion that names the layout.
 */
package com.brabevan.repair;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** Every layout of the app (src/main/res/layout) inflates under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            // a fresh screen each, as layouts holding the same <fragment> id can't share one
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.setTheme(R.style.AppTheme);
            LayoutInflater inflater = LayoutInflater.from(activity);
            String name = file.replace(".xml", "");
            // The file name without .xml is the resource name, and getIdentifier maps it to the
            // layout id.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                inflater.inflate(id, new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
        // Also fails when fewer than 150 layout files were found, for example when the test runs
        // from another directory.
        assertTrue(files.length > 149);
    }
}
