/*
 * Tests for the teacher's notice list. It loads from the shared server, keeps only the notices
 * meant for teachers, and honours the secure screen setting. Its play, view all and back actions
 * start known intents, and a refused load stops after a set number of tries and closes its dialog.
 * The row helper finds a laid-out row by its title, so the checks don't depend on row order.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * At a height of 2000dp, every row is laid out at once, which row() relies on because it reads
 * laid-out children only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewNoticeActivityTest {

    @Test
    public void teachersNoticesWithPlayViewAllBackAndTheScreenLock() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        // The flag is a string, and it is reset in the finally block so later tests don't get
        // FLAG_SECURE.
        AppConfig.secureScreen = "true";
        try {
            home.findViewById(R.id.btnnoticefooter).performClick();
            Activity list = AppHarness.next(home);
            assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(list).contains("Science fair"), 5000));
            String shown = AppHarness.texts(list);
            assertTrue(shown, shown.contains("Staff meeting") && shown.contains("Fee circular"));
            // Homework, and notices not meant for teachers, are filtered out.
            assertFalse(shown.contains("Sports day") || shown.contains("Fractions worksheet"));
            // With secureScreen set to "true", the list window carries FLAG_SECURE.
            assertNotEquals(0, list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

            row(list, "Science fair").findViewById(R.id.btnplay).performClick();
            // Play passes the notice's video link as the "url" extra.
            assertEquals("https://video.example/fair", AppHarness.nextIntent(list).getStringExtra("url"));
            list.findViewById(R.id.viewallTest).performClick();
            assertEquals("viewnoticeboard/noticeboard", AppHarness.nextIntent(list).getStringExtra("url"));
            // Back both finishes the list and opens the teacher's home.
            list.onBackPressed();
            assertTrue(list.isFinishing());
            assertEquals(Teacher_HomeActivity.class.getName(), AppHarness.nextIntent(list).getComponent().getClassName());
        } finally {
            AppConfig.secureScreen = "false";
        }
    }

    @Test
    public void aRefusedLoadEndsAfterItsRetriesAndClosesTheDialog() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            AppHarness.start(new Intent(home, NewNoticeActivity.class));
            assertTrue(AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            // The notice list fetches the same endpoint as the homework list, so the count of two
            // tries is the same.
            assertEquals(2, Collections.frequency(paths, "/allnotice/userapi"));
        } finally {
            refusing.stop(0);
            AppHarness.server();
        }
    }

    /** The laid-out row whose title is {@code title}. */
    private static View row(Activity list, String title) {
        // Only laid-out children are searched, so a row scrolled out of view can't be found.
        RecyclerView rows = list.findViewById(R.id.newnoticelist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        // A title that isn't listed fails the test with its name, rather than returning null.
        throw new AssertionError(title + " is not listed");
    }
}
