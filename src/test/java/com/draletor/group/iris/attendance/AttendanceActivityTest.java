/*
 * Exercises the attendance calendar against the harness server's seeded data, reaching it through
 * the home's attendance tile and report dialog in open. The tests cover the header and a tapped
 * day's mark, moving between months (also from a month's 31st), and the summary counts for a month
 * with no marks or with a refused fetch. They also check that a recycled grid cell drops the
 * earlier day's styling. The look and text helpers reduce views to strings that compare directly,
 * and title formats a month the way the header is expected to read.
 */
package com.draletor.group.iris.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The attendance calendar, opened from the home's attendance report; on a tall screen, so that the
 * grid binds (and counts) every day of the month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AttendanceActivityTest {

    @Test
    public void studentOpensTheMonthFromTheHomeAndATappedDayShowsItsMark() {
        AttendanceActivity calendar = open("meera.gfa", "study123");
        assertEquals(title(Calendar.getInstance()), text(calendar, R.id.tv_month));
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        // The tapped position is found by looking up today's ISO date string in
        // AttendanceAdapter.gridDates, so it holds whatever weekday the month starts on.
        grid.performItemClick(null, AttendanceAdapter.gridDates.indexOf(LocalDate.now().toString()), 0);
        // The dialog's message carries the tapped day's mark, which the seeded data sets to
        // Present for this student today.
        assertEquals("Present", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        calendar.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), AppHarness.nextIntent(calendar).getComponent().getClassName());
        calendar.findViewById(R.id.backbtn).performClick();
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void monthsMoveBothWaysAndAMonthWithoutMarksCountsOnlyItsWeekOffs() {
        AttendanceActivity calendar = open("ravi.gfa", "teach123");
        // Two taps back, each followed by an 800 ms settle so that month's fetch ends before the
        // next tap.
        for (int i = 0; i < 2; i++) {
            calendar.findViewById(R.id.ib_prev).performClick();
            AppHarness.settle(800);
        }
        // The expected month is two before the current one, matching the two ib_prev taps, built
        // in Locale.US like the title.
        Calendar month = Calendar.getInstance(Locale.US);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -2);
        // The seeded marks, holidays and events all lie within 9 days of today.
        int sundays = 0;
        // Counts the month's Sundays, the week-offs; for example, a 30-day month with 4 Sundays
        // expects 26 working days.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            month.set(Calendar.DAY_OF_MONTH, day);
            sundays += month.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0;
        }
        // Without marks, present, absent and leave are all expected as 0.
        assertEquals(title(month) + " 0 0 0 Total Working Days : " + (month.getActualMaximum(Calendar.DAY_OF_MONTH) - sundays),
                text(calendar, R.id.tv_month) + " " + text(calendar, R.id.txtPresent) + " " + text(calendar, R.id.txtAbsent)
                        + " " + text(calendar, R.id.txtLeave) + " " + text(calendar, R.id.txtTotalWorkingDay));
        // Laid out again, each day still counts once.
        ((BaseAdapter) ((GridView) calendar.findViewById(R.id.gv_calendar)).getAdapter()).notifyDataSetChanged();
        AppHarness.settle(500);
        // After re-binding, holidays still equal the Sunday count rather than doubling, and the
        // working-day total is unchanged.
        assertEquals(sundays + " Total Working Days : " + (month.getActualMaximum(Calendar.DAY_OF_MONTH) - sundays),
                text(calendar, R.id.txtHoliday) + " " + text(calendar, R.id.txtTotalWorkingDay));
        // One tap forward, so the expected calendar also moves one month.
        calendar.findViewById(R.id.Ib_next).performClick();
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month), text(calendar, R.id.tv_month));
    }

    @Test
    public void fromAMonthsLastDayTheArrowsMoveOneMonth() {
        AttendanceActivity calendar = open("ravi.gfa", "teach123");
        // the day the screen opened on, as before the first month's marks have come
        calendar.currentMonth = new GregorianCalendar(2025, Calendar.JANUARY, 31);
        calendar.findViewById(R.id.Ib_next).performClick();
        assertEquals("February 2025", text(calendar, R.id.tv_month));
        calendar.currentMonth = new GregorianCalendar(2025, Calendar.MARCH, 31);
        calendar.findViewById(R.id.ib_prev).performClick();
        assertEquals("February 2025", text(calendar, R.id.tv_month));
    }

    @Test
    public void aRefusedMonthEndsAfterItsRetriesAndCountsOnlyItsOwnDays() {
        AttendanceActivity calendar = open("ravi.gfa", "teach123");
        List<String> paths = new CopyOnWriteArrayList<>();
        // The refusing server records every request path in paths, which lets the test count the
        // retries of the next month's fetch.
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            calendar.findViewById(R.id.Ib_next).performClick();
            assertTrue(AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            // The fetch is expected to be attempted exactly three times before its dialog closes.
            assertEquals(3, Collections.frequency(paths, "/fetch_attendance/userapi"));
        } finally {
            refusing.stop(0);
            AppHarness.server();
        }
        Calendar month = Calendar.getInstance(Locale.US);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        // With nothing fetched, no day has a mark and no Sunday is counted, so the total equals
        // the next month's full length (e.g. 31). Days from neighbouring months in the grid are
        // not counted.
        assertEquals("0 0 0 0 Total Working Days : " + month.getActualMaximum(Calendar.DAY_OF_MONTH),
                text(calendar, R.id.txtPresent) + " " + text(calendar, R.id.txtAbsent) + " " + text(calendar, R.id.txtHoliday)
                        + " " + text(calendar, R.id.txtLeave) + " " + text(calendar, R.id.txtTotalWorkingDay));
    }

    @Test
    public void aCellReusedForAnotherDayLosesTheEarlierDaysLook() {
        AttendanceActivity calendar = open("ravi.gfa", "teach123");
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        BaseAdapter days = (BaseAdapter) grid.getAdapter();
        // the month's first Sunday, a week-off, then the Monday after it in the same cell
        LocalDate sunday = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        int at = AttendanceAdapter.gridDates.indexOf(sunday.toString());
        // This cell is bound first to the Sunday, then passed back as convertView for the Monday;
        // its look must match a freshly inflated Monday cell.
        View cell = days.getView(at, null, grid);
        String monday = look(days.getView(at + 1, null, grid));
        assertEquals(monday, look(days.getView(at + 1, cell, grid)));
    }

    /**
     * Joins the date's text colour, the cell's background colour (0 when it is not a
     * ColorDrawable) and whether the status view has no background.
     */
    private static String look(View cell) {
        Drawable back = cell.getBackground();
        return ((TextView) cell.findViewById(R.id.date)).getCurrentTextColor() + " "
                + (back instanceof ColorDrawable ? ((ColorDrawable) back).getColor() : 0) + " "
                + (cell.findViewById(R.id.txtstatus).getBackground() == null);
    }

    /** From the home's attendance tile through the report's button, as a user of that kind. */
    private static AttendanceActivity open(String user, String password) {
        Activity home = AppHarness.logIn(user, password);
        home.findViewById(R.id.attendanceChart).performClick();
        // The report dialog with its View button appears only after the tile's data loads, so it
        // is polled for up to 5 s.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnView) != null, 5000);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btnView).performClick();
        AttendanceActivity calendar = (AttendanceActivity) AppHarness.next(home);
        // The grid gets its adapter once the first month's data is bound; callers read the grid
        // only after that.
        AppHarness.idleUntil(() -> ((GridView) calendar.findViewById(R.id.gv_calendar)).getAdapter() != null, 5000);
        return calendar;
    }

    private static String title(Calendar month) {
        // Locale.US keeps month names in English, e.g. "February 2025", as the header is expected
        // to show.
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
