package com.draletor.group.iris.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.AppConfig;

/** The weekly timetable, opened from the teacher's and the student's home. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    @Test
    public void teacherOpensTheWeekFromTheHomeAndADayWithoutPeriodsSaysSo() {
        TimeTable week = open(AppHarness.logIn("ravi.gfa", "teach123"));
        TabLayout tabs = week.findViewById(R.id.tabLayout);
        assertEquals("Monday Tuesday Wednesday Thursday Friday Saturday Sunday", labels(tabs));
        tabs.getTabAt(5).select();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(week).contains("No data found"), 3000));
        tabs.getTabAt(0).select();
        // A tab change rebuilds the day page, so the looper runs a while before the page is read.
        AppHarness.settle(300);
        String page = page(week);
        assertTrue(page, page.startsWith("Welcome Ravi! "));
        // Each period reads as number, "start - end AM/PM", subject, then the class for a teacher.
        assertTrue(page, page.endsWith(" | Class | 1 | 9:00 - 9:45 AM | Mathematics | Class 5 | "
                + "2 | 9:50 - 10:35 AM | Science | Class 5"));
    }

    @Test
    public void everyDaysTabShowsItsPeriodsAndTabsAreNumberedWhenTheSettingSaysSo() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        TimeTable week = open(home);
        TabLayout tabs = week.findViewById(R.id.tabLayout);
        // One expected tail per tab, Monday to Sunday; Sunday's empty string means the student's
        // page ends at its "Teacher" header.
        String[] days = {"1 | 9:00 - 9:45 AM | Mathematics | Ravi Kumar | 2 | 9:50 - 10:35 AM | Science | Ravi Kumar",
                "1 | 9:00 - 9:45 AM | English", "1 | 9:00 - 9:45 AM | Mathematics | Ravi Kumar",
                "3 | 11:05 - 11:50 AM | Science | Ravi Kumar", "4 | 12:00 - 12:45 PM | Mathematics | Ravi Kumar",
                "1 | 9:00 - 9:45 AM | English", ""};
        for (int i = 0; i < days.length; i++) {
            tabs.getTabAt(i).select();
            AppHarness.settle(300);
            // The " | " separator is expected only when the day has rows; for index 6 the page
            // must end in "| Teacher".
            assertTrue(i + ": " + page(week), page(week).endsWith("| Teacher" + (days[i].isEmpty() ? "" : " | ") + days[i]));
        }
        // "number" switches the labels to "Day n"; the finally block resets it because the setting
        // is shared by later tests.
        AppConfig.tabLabelType = "number";
        try {
            // The week is opened again so the labels are read from an activity built under the new
            // setting.
            week = open(home);
            assertEquals("Day 1 Day 2 Day 3 Day 4 Day 5 Day 6 Day 7", labels(week.findViewById(R.id.tabLayout)));
        } finally {
            AppConfig.tabLabelType = "";
        }
    }

    private static TimeTable open(Activity from) {
        from.findViewById(R.id.btnTimeTable).performClick();
        // The click only records the started intent; next builds the activity that intent names.
        return (TimeTable) AppHarness.next(from);
    }

    private static String labels(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i > 0 ? " " : "").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    /** The texts of the day page shown. */
    private static String page(TimeTable week) {
        for (Fragment day : week.getSupportFragmentManager().getFragments()) {
            // The day page read is the first fragment whose user-visible hint is set; null is
            // returned if none is.
            if (day.getUserVisibleHint()) {
                StringBuilder out = new StringBuilder();
                collect(day.getView(), out);
                return out.toString();
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // Empty TextViews are skipped so they add no stray separators; unlike AppHarness.texts,
        // visibility is not checked here.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
