/*
 * Drives the administrator's home screen through the app as a user would: each test logs in
 * through AppHarness against the local school server, then clicks tiles, charts, buttons or the
 * back key and checks the intent, dialog or broadcast that follows. Started intents are taken off
 * Robolectric's list one at a time by AppHarness.nextIntent, so each click is followed by exactly
 * one read. Menu tiles are found by title in the activity's own title arrays, chosen by
 * AppConfig.userRole, so no test hard-codes a tile position. Tests that change stored preferences
 * or AppConfig statics start a fresh home afterwards so the change is read as it is created.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draletor.group.iris.forms.AddTeacher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import lecho.lib.hellocharts.view.PieChartView;

import app.dashboard.AppConfig;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The administrator's home, reached by logging in as the seeded administrator (or the seeded office staff). */
@RunWith(RobolectricTestRunner.class)
public class Admin_HomeActivityTest {

    @Test
    public void headerShortcutPagesAndBadgesShowAndTheReloginOnlyClosesTheScreensBefore() {
        Activity login = AppHarness.loginScreen();
        Activity home = AppHarness.submitLogin(login, "admin", "admin123");
        // idleUntil pumps the main looper so the login screen's finish runs; the home itself must
        // stay open, checked below.
        assertTrue(AppHarness.idleUntil(login::isFinishing, 5000));
        TextView notices = home.findViewById(R.id.textcountfornotice);
        // The notice badge is filled from the server's answer, so the looper is pumped until the
        // badge turns visible before the screen's texts are read.
        AppHarness.idleUntil(() -> notices.getVisibility() == View.VISIBLE, 5000);
        String texts = AppHarness.texts(home);
        for (String seen : List.of("Greenfield Academy", "Asha Rao", "admin@greenfield.example", "9876500010")) {
            assertTrue(texts, texts.contains(seen));
        }
        assertFalse(home.isFinishing());
        // A null peek shows the home started no further screen on its own while loading.
        assertNull(AppHarness.peek(home));
        assertTrue(Integer.parseInt(notices.getText().toString()) > 0);
        // Two shortcut icons are stored for this user, and the pager below is expected to hold
        // them on a single page.
        assertEquals(2, new NoticeDatabase(home).getShortcutIcons("1", "admin").getCount());

        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        GridView page = (GridView) pager.getChildAt(0);
        // The first cell of the only page opens the web view with the server base URL joined to
        // the tile's path.
        page.performItemClick(null, 0, 0);
        Intent tile = AppHarness.nextIntent(home);
        assertEquals(LivewebView.class.getName(), tile.getComponent().getClassName());
        assertEquals(AppHarness.server() + "admin/viewstudent/student", tile.getStringExtra("url"));
    }

    /**
     * Any answer other than true to the start-up account check must clear the stored login and the
     * static user id and send the user back to login.
     */
    @Test
    public void checkUserOtherThanTrueWipesTheLoginAndOpensTheLoginScreen() {
        Activity home = AppHarness.logIn("admin", "admin123");
        // The account is gone from the server: the signed-in id is one it no longer knows.
        AppConfig.userId = "99";
        // start builds and resumes a new home, so its start-up check runs against the changed id.
        Activity again = AppHarness.start(new Intent(home, Admin_HomeActivity.class));
        AppHarness.idleUntil(() -> AppHarness.peek(again) != null, 5000);
        assertEquals(LoginActivity.class.getName(), AppHarness.nextIntent(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The stored login's first slot and the static user id must both read empty after the
        // wipe.
        assertEquals("", new PreferencesStore(home).getLoginDetails()[0]);
        assertEquals("", AppConfig.userId);
    }

    @Test
    public void adminTilesOpenTheirMenusWhoseEntriesOpenTheirPaths() {
        Admin_HomeActivity home = (Admin_HomeActivity) AppHarness.logIn("admin", "admin123");
        GridView tiles = home.findViewById(R.id.mainGridView);
        // The administrator gets sixteen tiles; openEntry taps a tile by title, checks the menu
        // dialog's title and picks a row.
        assertEquals(16, tiles.getAdapter().getCount());

        // Here the url extra is a relative path with no server prefix, unlike the shortcut tiles.
        assertEquals("issuebook/library", openEntry(home, "Library", "Library", 2).getStringExtra("url"));
        // The tile title contains a newline, so it must match the array entry exactly; row 0 opens
        // a native form, not a web view.
        Intent form = openEntry(home, "Teacher\nStaff.", "Teacher/Staff Managment", 0);
        assertEquals(AddTeacher.class.getName(), form.getComponent().getClassName());
        // The Leave and Support tiles open their pages directly, with no menu dialog between.
        clickTile(home, "Leave");
        assertEquals("viewholiday/holiday", AppHarness.nextIntent(home).getStringExtra("url"));
        clickTile(home, "Support");
        assertEquals("viewquery/query", AppHarness.nextIntent(home).getStringExtra("url"));
    }

    @Test
    public void otherStaffGetTheEightStaffTiles() {
        Admin_HomeActivity home = (Admin_HomeActivity) AppHarness.logIn("neha.office", "office123");
        assertEquals(8, ((GridView) home.findViewById(R.id.mainGridView)).getAdapter().getCount());
        // For this staff account the view-books path sits at row 1 of the Library menu, while the
        // administrator's row 2 gives the issue-books path.
        assertEquals("viewbook/library", openEntry(home, "Library", "Library", 1).getStringExtra("url"));
    }

    @Test
    public void chartsOpenTheirReportsWhoseButtonsOpenTheirPaths() {
        Activity home = AppHarness.logIn("admin", "admin123");
        PreferencesStore store = new PreferencesStore(home);
        // Polls until the stored first figure equals 101, which shows the dashboard answer has
        // been saved; the charts and report dialogs draw from these figures.
        assertTrue(AppHarness.idleUntil(() -> store.getDashboardData()[0] == 101, 5000));
        int[] figures = store.getDashboardData();
        // the first home after login draws the stored SMS figures: 880 of 1000 left, 120 sent
        PieChartView sms = home.findViewById(R.id.smsChart);
        // The chart's center text is set after the data loads, so it is polled rather than read
        // once.
        assertTrue(AppHarness.idleUntil(() -> "880".equals(sms.getPieChartData().getCenterText1()), 5000));
        assertEquals(List.of(880f, 120f), List.of(sms.getPieChartData().getValues().get(0).getValue(),
                sms.getPieChartData().getValues().get(1).getValue()));

        home.findViewById(R.id.studentChart).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("Students", text(report, R.id.txtstdtitle));
        // Index 6 of the stored figures must match the student total shown in the report.
        assertEquals(String.valueOf(figures[6]), text(report, R.id.txtTotalStudent));
        report.findViewById(R.id.btnviewattendace).performClick();
        assertEquals("viewstudentattendance/attendance", AppHarness.nextIntent(home).getStringExtra("url"));

        home.findViewById(R.id.teacherChart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnviewattendace).performClick();
        assertEquals("viewteacherattendance/attendance", AppHarness.nextIntent(home).getStringExtra("url"));

        home.findViewById(R.id.smsChart).performClick();
        report = ShadowDialog.getLatestDialog();
        // Sent, balance and maximum are joined with spaces: 120 sent plus 880 left makes the 1000
        // maximum.
        assertEquals("120 880 1000", text(report, R.id.txtsentsms) + " " + text(report, R.id.txtsmsBalance)
                + " " + text(report, R.id.txtmaxsms));
    }

    @Test
    public void attendanceSummaryCountsThisMonthsWeekOffsAndTheDashboardBroadcastIsHeard() {
        Activity home = AppHarness.logIn("admin", "admin123");
        // summary() stays null until the attendance broadcast is sent, so the looper is pumped
        // until it appears.
        AppHarness.idleUntil(() -> summary() != null, 5000);
        Intent summary = summary();
        // The stand-in's week-off is Sunday; its holidays fall 6 days ahead and 9 days back.
        LocalDate today = LocalDate.now();
        // Counts every Sunday of the current month, then adds each of the two holidays that falls
        // in this month; for example, in a 30-day month starting on a Monday there are 4 Sundays,
        // and on the 28th, 6 days ahead is next month while 9 days back is the 19th, giving 5.
        int expected = 0;
        for (LocalDate day = today.withDayOfMonth(1); day.getMonth() == today.getMonth(); day = day.plusDays(1)) {
            expected += day.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0;
        }
        for (LocalDate holiday : List.of(today.plusDays(6), today.minusDays(9))) {
            expected += holiday.getMonth() == today.getMonth() ? 1 : 0;
        }
        assertEquals(expected, summary.getIntExtra("holidays", -1));
        // The home must have registered its refreshReceiver for the dashboarddata action, found
        // through the application shadow's receiver list.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("dashboarddata"))
                .contains(((Admin_HomeActivity) home).refreshReceiver));
    }

    @Test
    public void buttonsOpenTheirScreensAndLogoutAsks() {
        Activity home = AppHarness.logIn("admin", "admin123");
        int[] buttons = {R.id.btnsetting, R.id.profile, R.id.btnHome, R.id.btnHome_top, R.id.btnSearch,
                R.id.btnhomework, R.id.btnnoticefooter};
        Class<?>[] screens = {SettingActivity.class, MainActivity.class, MainActivity.class, MainActivity.class,
                SearchActivity.class, NewHomeworkActivity.class, NewNoticeActivity.class};
        // A null entry means the extra is absent, while an empty string means the url extra is
        // present but empty; index 4, the search button, carries its value under activity instead
        // of url.
        String[] extras = {null, "profile/setting", "", "", "admin", null, null};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent opened = AppHarness.nextIntent(home);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(extras[i], opened.getStringExtra(i == 4 ? "activity" : "url"));
        }
        // After all the clicks the bottom sheet is still collapsed, and logout only asks for
        // confirmation.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet)).getState());
        home.findViewById(R.id.logout).performClick();
        assertEquals("Are you sure you want to logout ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
    }

    @Test
    public void backShowsTheRatePromptAfterItsThresholdsElseTheExitDialog() {
        Activity home = AppHarness.logIn("admin", "admin123");
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
        PreferencesStore store = new PreferencesStore(home);
        long fiveDaysAgo = System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000;
        // The first argument is a time and the last marks the app as rated (0 or 1); five days
        // back with a middle value of 3 makes the rate prompt due.
        store.saveAppRaterTime(fiveDaysAgo, 3L, 0);
        home.onBackPressed();
        assertEquals("Rate this app", text(ShadowDialog.getLatestDialog(), R.id.txtTitle));
        // With the time moved to now the prompt is no longer due, even with the middle value
        // raised to 9.
        store.saveAppRaterTime(System.currentTimeMillis(), 9L, 0);
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
        // once rated, it stays rated
        store.saveAppRaterTime(fiveDaysAgo, 3L, 1);
        // With rated set, neither of two backs in a row brings the prompt back; the latest dialog
        // is still the exit one.
        home.onBackPressed();
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
    }

    @Test
    public void screenLockFlagKeepsTheHomeOutOfScreenshots() {
        Activity home = AppHarness.logIn("admin", "admin123");
        // The stored screen-check flag is read when a home is created, so a fresh home is started;
        // FLAG_SECURE on its window blocks screenshots.
        new PreferencesStore(home).saveScreenCheck("", "true");
        Activity locked = AppHarness.start(new Intent(home, Admin_HomeActivity.class));
        assertTrue((locked.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /** The attendance summary that the home broadcast, or null. */
    private static Intent summary() {
        Intent summary = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Each matching broadcast replaces the earlier one, so the newest attandanceUI intent
            // is returned.
            summary = "attandanceUI".equals(sent.getAction()) ? sent : summary;
        }
        return summary;
    }

    /** Taps the tile of that title, then the entry at that row of the menu dialog it opens. */
    private static Intent openEntry(Admin_HomeActivity home, String tile, String menuTitle, int row) {
        clickTile(home, tile);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(menuTitle, text(menu, R.id.txttitle));
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, row, row);
        return AppHarness.nextIntent(home);
    }

    private static void clickTile(Admin_HomeActivity home, String title) {
        boolean admin = AppConfig.userRole.equals("admin");
        // The role is read from AppConfig.userRole as set at login; every role other than admin
        // uses the staff titles.
        int position = Arrays.asList(admin ? home.adminMenuTitles : home.staffMenuTitles).indexOf(title);
        ((GridView) home.findViewById(R.id.mainGridView)).performItemClick(null, position, position);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
