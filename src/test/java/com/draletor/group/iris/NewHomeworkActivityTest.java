/*
 * Tests for the student's homework list. It loads from the shared server, keeps only homework
 * entries, and each row or button starts a known intent; the test also covers an empty list and a
 * server that refuses the load. Each test logs in through AppHarness first. A test that swaps
 * AppConfig.baseUrl calls AppHarness.server() again in its finally block before stopping its own
 * server.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.dashboard.AppConfig;

import com.draletor.group.iris.noticeboard.NoticeBoardTest;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.SchoolServer;

/**
 * A screen height of 2000dp lets the RecyclerView lay out every row, so the text checks can see
 * all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewHomeworkActivityTest {

    @Test
    public void studentsHomeworkWithItsActionsAndTheEmptyText() throws Exception {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        home.findViewById(R.id.btnhomework).performClick();
        Activity list = AppHarness.next(home);
        // The list loads in the background, so the test waits up to 5000 ms for a known title to
        // appear before reading the rest.
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(list).contains("Fractions worksheet"), 5000));
        String shown = AppHarness.texts(list);
        // A row shows the description, teacher and class joined by " | ". The shown text is the
        // failure message, so a failed check prints the whole screen.
        assertTrue(shown, shown.contains("Solve questions 1 to 10 | Ravi Kumar | Class 5 A") && shown.contains("Plant diagram"));
        // A notice from the same feed must not show in the homework list.
        assertFalse(shown.contains("Sports day"));

        // findViewById returns the first match, so this button and the ones after it belong to the
        // first row.
        list.findViewById(R.id.btnDownlaod).performClick();
        Intent download = AppHarness.nextIntent(list);
        // The file URL is the base URL plus "admin/uploads/" and the file name, and the intent
        // names one browser package.
        assertEquals(AppConfig.baseUrl + "admin/uploads/fractions.pdf", download.getDataString());
        assertEquals("com.android.chrome", download.getPackage());
        list.findViewById(R.id.reply).performClick();
        // Reply opens the web screen at the submission path of that homework.
        assertEquals("homework/submission/1", AppHarness.nextIntent(list).getStringExtra("url"));
        list.findViewById(R.id.viewallTest).performClick();
        assertEquals("homework/assignment", AppHarness.nextIntent(list).getStringExtra("url"));
        list.findViewById(R.id.btnHome).performClick();
        Intent main = AppHarness.nextIntent(list);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Home opens the web screen with an empty path, which is its start page.
        assertEquals("", main.getStringExtra("url"));
        list.findViewById(R.id.backbtn).performClick();
        assertEquals(Student_HomeActivity.class.getName(), AppHarness.nextIntent(list).getComponent().getClassName());

        // A second server with no notices; switching baseUrl makes the next list load from it.
        SchoolServer empty = NoticeBoardTest.serverWithoutNotices();
        AppConfig.baseUrl = empty.baseUrl();
        try {
            Activity none = AppHarness.start(new Intent(home, NewHomeworkActivity.class));
            assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(none).contains("No Homework Found !"), 5000));
        } finally {
            // server() is called before the empty server stops, so later tests go back to the
            // shared server.
            AppHarness.server();
            empty.stop();
        }
    }

    @Test
    public void aRefusedLoadEndsAfterItsRetriesAndClosesTheDialog() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        List<String> paths = new CopyOnWriteArrayList<>();
        // The refusing server records each request path; a CopyOnWriteArrayList is used because
        // the server's threads add to it while the test reads it.
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            AppHarness.start(new Intent(home, NewHomeworkActivity.class));
            // The progress dialog closes only when the load gives up after its retries.
            assertTrue(AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            // The list is requested twice in total, and no more after the dialog closes.
            assertEquals(2, Collections.frequency(paths, "/allnotice/userapi"));
        } finally {
            refusing.stop(0);
            AppHarness.server();
        }
    }
}
