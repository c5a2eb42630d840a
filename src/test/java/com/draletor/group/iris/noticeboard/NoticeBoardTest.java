/*
 * Tests the notice board the student reaches by searching "View Notices" from home. It checks that
 * each of the eight tabs lists its kind of titles, covers the View All, home and back buttons, and
 * checks that a reload broadcast against a server without notices empties the pages. pageView
 * finds a tab's fragment by the tag "android:switcher:<pager id>:<position>", and rows and
 * emptyText read the views on that page.
 */
package com.draletor.group.iris.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.AppConfig;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.R;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NoticeBoardTest {

    @Test
    public void viewNoticesOpensTheBoardWithEachKindOnItsTab() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        home.findViewById(R.id.btnSearch).performClick();
        Activity search = AppHarness.next(home);
        ((EditText) search.findViewById(R.id.searchView)).setText("View Notices");
        ((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppCompatActivity board = (AppCompatActivity) AppHarness.next(search);
        assertEquals(NoticeBoard.class, board.getClass());

        // All, Home work, Class Work, Daily Notes, Study Material, Events, Circular, PTM
        String all = "Sports day|Library books|";
        // The All, Study Material and PTM tabs are all expected to show the same two titles.
        String[] lists = {all, "Fractions worksheet|", "Plant diagram|", "Notes on decimals|", all,
                "Science fair|", "Fee circular|", all};
        TabLayout tabs = board.findViewById(R.id.tabLayout);
        assertEquals(lists.length, tabs.getTabCount());
        for (int i = 0; i < lists.length; i++) {
            int tab = i;
            tabs.getTabAt(tab).select();
            // Each tab is selected first, then its page is polled until its titles match, since
            // pages load on their own.
            assertTrue(lists[tab], AppHarness.idleUntil(() -> rows(board, tab).equals(lists[tab]), 5000));
        }

        // Tab 7's View All opens the student notice board url.
        pageView(board, 7).findViewById(R.id.btnViewAll).performClick();
        assertEquals("noticeboard/student", AppHarness.nextIntent(board).getStringExtra("url"));
        board.findViewById(R.id.btnHome).performClick();
        // The home button opens with an empty url extra.
        assertEquals("", AppHarness.nextIntent(board).getStringExtra("url"));
        board.findViewById(R.id.backbtn).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void reloadBroadcastLoadsAgainAndShowsTheEmptyTextOnTheShownTab() throws IOException {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        AppCompatActivity board = (AppCompatActivity) AppHarness.start(new Intent(home, NoticeBoard.class));
        assertTrue(AppHarness.idleUntil(() -> rows(board, 0).equals("Sports day|Library books|"), 5000));
        SchoolServer empty = serverWithoutNotices();
        // AppConfig.baseUrl is pointed at the empty server so the reload fetches from it; the
        // finally block calls AppHarness.server() before stopping it.
        AppConfig.baseUrl = empty.baseUrl();
        try {
            board.sendBroadcast(new Intent("reloadnotices"));
            assertTrue(AppHarness.idleUntil(() -> emptyText(board, 0).equals("No Notice Found !"), 5000));
            assertEquals("", rows(board, 0));
            assertEquals(View.GONE, pageView(board, 0).findViewById(R.id.btnViewAll).getVisibility());
            // emptied too, but not shown yet
            assertTrue(AppHarness.idleUntil(() -> (rows(board, 1) + emptyText(board, 1)).isEmpty(), 5000));
        } finally {
            AppHarness.server();
            empty.stop();
        }
    }

    /** A second stand-in with the seeded notices and study material left out. */
    public static SchoolServer serverWithoutNotices() throws IOException {
        Path data = Files.createTempFile("school-data", ".txt");
        Files.writeString(data, Files.readString(SchoolServer.DEFAULT_DATA)
                .replaceAll("(?m)^\\d+ \\| (notice|studymaterial) \\|.*\\R", ""));
        // Port 0 lets the system choose a free port, so it runs alongside the main server.
        return SchoolServer.start(0, data);
    }

    private static View pageView(AppCompatActivity board, int position) {
        return board.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The titles listed on a tab's page. */
    private static String rows(AppCompatActivity board, int position) {
        // Only child views are read, so rows reflects what is laid out, not the adapter's count.
        RecyclerView rows = pageView(board, position).findViewById(R.id.recyclerView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText()).append('|');
        }
        return out.toString();
    }

    /** The empty text of a tab's page if it is shown, else "". */
    private static String emptyText(AppCompatActivity board, int position) {
        TextView empty = pageView(board, position).findViewById(R.id.nodata);
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "";
    }
}
