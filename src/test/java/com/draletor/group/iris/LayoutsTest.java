/*
 * Inflates every layout file under src/main/res/layout with a themed LoginActivity as context, so
 * any layout that can't be built fails the run with its name. The folder path is relative, so the
 * test has to run from the module directory.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).get();
        // The theme is set before the inflater is taken, so theme attributes used in the layouts
        // can resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // listFiles returns null when the folder is missing, and the count above 40 guards against
        // the path finding some other, smaller folder.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files.length > 40);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                assertNotNull(inflater.inflate(id, new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
