/*
 * Tests the teacher's home after logging in as the seeded teacher. It checks the header texts, the
 * attendance item in the first pager page, each of the twelve tiles and the header buttons, the
 * monthly attendance report, the back and rate prompts, and the return to the login screen for an
 * unknown account. ROWS and PAGES are parallel by index: a non-zero ROWS entry is the dialog row
 * tapped after that tile, and PAGES holds what opened() reports. The attendance totals are rebuilt
 * from the current calendar month, because the seeded days are set relative to today.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.PreferencesStore;

/** The teacher's home, reached by logging in as the seeded instructor, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Teacher_HomeActivityTest {

    /** The twelve tiles in order: the row tapped in the tile's dialog (0: no dialog) and the page opened. */
    private static final int[] ROWS = {R.id.viewprogram, R.id.studentlist, 0, 0, R.id.addstudymaterial, 0,
            R.id.vewscedule, R.id.addtest, R.id.viewbooks, 0, 0, 0};
    /**
     * Each entry is the url extra of a started MainActivity, or the simple class name of any other
     * screen.
     */
    private static final String[] PAGES = {"programs/noticeboard", "studentinformation/instructor",
            "viewsubject/subject", "salarydetails/instructor", "AddStudyMaterial", "teacherlist/instructor",
            "viewexamschedule/exam", "createtest/test", "viewbook/instructor", "transport/instructor",
            "HelpActivity", "teacherapplyleave/attendance"};

    @Test
    public void homeShowsTheTeacherAndItsTilesAndButtonsOpenTheirPages() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        assertEquals(Teacher_HomeActivity.class, home.getClass());
        String texts = AppHarness.texts(home);
        assertTrue(texts, texts.startsWith("Greenfield Academy | Home | Search | Ravi Kumar(Maths Teacher) | "
                + "ravi@greenfield.example | 9876500011 | Attendance | Marks | Home | Homework"));
        ((GridView) ((ViewPager) home.findViewById(R.id.pager)).getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(AppHarness.server() + "admin/studentattendance/attendance", opened(home));
        GridView tiles = home.findViewById(R.id.mainGridView);
        for (int i = 0; i < PAGES.length; i++) {
            tiles.performItemClick(null, i, 0);
            // Tiles with a dialog need a row of that dialog tapped before a page starts.
            if (ROWS[i] != 0) {
                ShadowDialog.getLatestDialog().findViewById(ROWS[i]).performClick();
            }
            assertEquals(PAGES[i], opened(home));
        }
        // Tile 8 has a second row in its dialog, return book, which opens its own page.
        tiles.performItemClick(null, 8, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.returnbook).performClick();
        assertEquals("returnbook/instructor", opened(home));
        int[] buttons = {R.id.profile, R.id.btnTimeTable, R.id.btnLessonPlan, R.id.btnSearch, R.id.btnHome_top};
        // Parallel to buttons. The top home button starts MainActivity with an empty url.
        String[] pages = {"profile/instructor", "TimeTable", "ViewLessonPlan", "SearchActivity", ""};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], opened(home));
        }
    }

    @Test
    public void attendanceTileReportsTheMonthAndOpensTheCalendar() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        home.findViewById(R.id.attendanceChart).performClick();
        // Waits up to 5000 ms for the report dialog, which has the view button, to be shown.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnView) != null, 5000);
        Dialog report = ShadowDialog.getLatestDialog();
        // The seeded teacher: present today and 1 and 3 days ago, on leave 2 days ago; holidays 6 days
        // on and 9 days ago; Sunday is the week-off.
        LocalDate today = LocalDate.now();
        int sundays = 0;
        for (LocalDate day = today.withDayOfMonth(1); day.getMonth() == today.getMonth(); day = day.plusDays(1)) {
            sundays += day.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0;
        }
        // Working days are the month's days less its Sundays and the holidays that fall in the
        // month. For example, in a 30-day month with 4 Sundays and today the 20th, holidays on the
        // 26th and the 11th give 30 − 4 − 2 = 24.
        int working = today.lengthOfMonth() - sundays - inMonth(today, 6, -9);
        // The expected text reads "working present absent leave", and absent is always 0. Seeded
        // days that fall in the previous or next month are left out by inMonth.
        assertEquals(working + " " + inMonth(today, 0, -1, -3) + " 0 " + inMonth(today, -2),
                text(report, R.id.txtTotalStudent) + " " + text(report, R.id.txtStdPresentCount) + " "
                        + text(report, R.id.txtStdAbsentCount) + " " + text(report, R.id.txtStdLeaveCount));
        report.findViewById(R.id.btnView).performClick();
        assertEquals("AttendanceActivity", opened(home));
    }

    @Test
    public void backAsksToExitAndOnceDueToRateTheApp() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
        // The fourth use, five days after the first: the rate prompt instead.
        new PreferencesStore(home).saveAppRaterTime(System.currentTimeMillis() - 5 * 86400000L, 3L, 0);
        home.onBackPressed();
        assertEquals("Rate this app", text(ShadowDialog.getLatestDialog(), R.id.txtTitle));
        // once rated, it stays rated
        new PreferencesStore(home).saveAppRaterTime(System.currentTimeMillis() - 5 * 86400000L, 3L, 1);
        home.onBackPressed();
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", text(ShadowDialog.getLatestDialog(), R.id.txtmessage));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesBackToTheLoginScreen() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        // Saves app data under user id 99, which the server does not know, so the next start of
        // the home cannot refresh the session.
        new PreferencesStore(home).saveAppData("99", "teacher", "teacher", "1", "101", "", "", "", "", "", "", "5.0",
                false, "1", "1", "1", "1", "1", "1");
        Activity again = AppHarness.start(new Intent(home, Teacher_HomeActivity.class));
        AppHarness.idleUntil(() -> AppHarness.peek(again) != null, 5000);
        assertEquals("LoginActivity", opened(again));
        assertTrue(again.isFinishing());
        // Returning to the login screen empties the first login detail.
        assertEquals("", new PreferencesStore(home).getLoginDetails()[0]);
    }

    /** The path a started MainActivity loads, or the name of the other screen started. */
    private static String opened(Activity from) {
        Intent intent = AppHarness.nextIntent(from);
        String name = intent.getComponent().getClassName();
        // Cuts the class name after its last dot, so "com.draletor.group.iris.TimeTable" gives
        // "TimeTable". A url extra takes precedence, even when it is empty.
        return intent.hasExtra("url") ? intent.getStringExtra("url") : name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Counts the offsets that land in today's month. Today 2 March with offsets 0, −1 and −3 gives
     * 2 March, 1 March and 27 February, so the result is 2.
     */
    private static int inMonth(LocalDate today, int... offsets) {
        int count = 0;
        for (int offset : offsets) {
            count += today.plusDays(offset).getMonth() == today.getMonth() ? 1 : 0;
        }
        return count;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
