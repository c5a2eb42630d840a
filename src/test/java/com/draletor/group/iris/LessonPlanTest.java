/*
 * Runs the lesson plan screens against the local test server. A teacher reaches the LessonPlan
 * form from the search screen, fills it and saves, then finds the saved plan in the list and opens
 * it again; a student opens a stored plan read-only from the home grid. Most steps are
 * asynchronous, so the helpers wait with AppHarness.settle or idleUntil after each choice, date or
 * save before reading the screen. The spinners are chained, class then subject then lesson, and
 * choosing a lesson fills the topic check boxes. Further tests cover the order of the save checks,
 * keeping state across a stop and restart, and three tries per request when the server refuses.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lesson plans: planned from the teacher's search, listed by ViewLessonPlan and shown read-only. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlanTest {

    /**
     * The pattern the form's date fields show; the list rows use LocalDate's ISO form, which is
     * why the row strings below concatenate LocalDate values directly.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void teacherPlansALessonFromSearchAndFindsItAmongTheSavedPlans() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        LessonPlan plan = create(home);
        choose(plan, R.id.spinnerClassID, 1);
        choose(plan, R.id.spinnerSubject, 1);
        choose(plan, R.id.spinnerLesson, 1);
        // Fractions is planned already: its dates and topics are filled in.
        assertEquals(LocalDate.now().minusDays(7).format(SHOWN), text(plan, R.id.txtStartDate));
        // The first two topics are ticked from the stored plan, and the third is left open.
        assertEquals("[x]What is a fraction [x]Equivalent fractions [ ]Adding fractions", topics(plan));
        choose(plan, R.id.spinnerLesson, 2);
        // Switching to the second lesson rebuilds the boxes unticked; the line after ticks the
        // second one, Decimals and fractions, which must be the only ticked topic when the plan is
        // reopened.
        assertEquals("[ ]Place value [ ]Decimals and fractions", topics(plan));
        ((LinearLayout) plan.findViewById(R.id.topicLayout)).getChildAt(1).performClick();
        pickDate(plan, R.id.txtStartDate, LocalDate.now());
        pickDate(plan, R.id.txtEndDate, LocalDate.now().plusDays(10));
        ((EditText) plan.findViewById(R.id.txtNoPeriods)).setText("4");
        ((EditText) plan.findViewById(R.id.txtRemarks)).setText("Bring coins");
        plan.findViewById(R.id.btnSave).performClick();
        // The save result arrives as an AlertDialog; the instanceof check skips any other dialog,
        // such as the loading one.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Lesson plan successfully added", ((TextView) done.findViewById(android.R.id.message)).getText());
        // Accepting the dialog closes the form, after a short settle.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
        assertTrue(plan.isFinishing());
        home.findViewById(R.id.btnLessonPlan).performClick();
        Activity list = AppHarness.next(home);
        // A row joins class, subject and lesson with the plan's ISO start and end dates; the
        // message on failure is the whole list text.
        String row = "Class 5 - Mathematics Decimals " + LocalDate.now() + " to " + LocalDate.now().plusDays(10);
        assertTrue(AppHarness.texts(list), AppHarness.texts(list).contains(row));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        // The row at position 1 should be the plan just saved; position 0 holds the stored plan
        // that the student test opens.
        LessonPlan saved = (LessonPlan) AppHarness.next(list);
        assertEquals("4 Bring coins [ ]Place value [x]Decimals and fractions", text(saved, R.id.txtNoPeriods) + " "
                + text(saved, R.id.txtRemarks) + " " + topics(saved));
    }

    @Test
    public void saveNamesTheFirstMissingChoiceAndDatesStartToday() {
        LessonPlan plan = create(AppHarness.logIn("ravi.gfa", "teach123"));
        // With nothing filled, the first save names the start date, so the date checks come before
        // the spinner checks.
        plan.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter Start Date", ((EditText) plan.findViewById(R.id.txtStartDate)).getError());
        pickDate(plan, R.id.txtStartDate, LocalDate.now());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start picker's minimum date must lie within a minute of now, so a start date in the
        // past can't be chosen.
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        plan.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter End Date", ((EditText) plan.findViewById(R.id.txtEndDate)).getError());
        pickDate(plan, R.id.txtEndDate, LocalDate.now());
        // Each pass saves, expects the toast for the first missing choice and then fills that
        // spinner; the third pass has nothing left to fill. The lesson message ends in a space,
        // and the match is exact.
        String[] missing = {"Plz Select Class", "Plz Select Subject", "Plz Select Lesson/Chapter "};
        int[] spinners = {R.id.spinnerClassID, R.id.spinnerSubject};
        for (int i = 0; i < missing.length; i++) {
            plan.findViewById(R.id.btnSave).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            if (i < spinners.length) {
                choose(plan, spinners[i], 1);
            }
        }
        // No AlertDialog means that no save result was ever shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void studentOpensASavedPlanShownReadOnlyWithEachFieldInItsPlace() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        ((AdapterView<?>) home.findViewById(R.id.mainGridView)).performItemClick(null, 3, 0);
        // The grid item at position 3 clicked above is expected to open the student's lesson plan
        // list.
        Activity list = AppHarness.next(home);
        LocalDate today = LocalDate.now();
        assertTrue(AppHarness.texts(list).contains("Class 5 - Mathematics Fractions " + today.minusDays(7)
                + " to " + today.plusDays(7)));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        LessonPlan plan = (LessonPlan) AppHarness.next(list);
        // The expected string joins the screen's texts with " | " in view order; the numbers and
        // notes after the end date come from the stored plan.
        assertTrue(AppHarness.texts(plan), AppHarness.texts(plan).contains("Home | Class 5 | Mathematics | Fractions | "
                + "What is a fraction | Equivalent fractions | Adding fractions | " + today.minusDays(7).format(SHOWN) + " | "
                + today.plusDays(7).format(SHOWN) + " | 1 | 6 | Halves and quarters | Oral drill | Worksheet 3 | "
                + "Use paper strips | Going well | "));
        assertEquals("[x]What is a fraction [x]Equivalent fractions [ ]Adding fractions", topics(plan));
        CheckBox first = (CheckBox) ((LinearLayout) plan.findViewById(R.id.topicLayout)).getChildAt(0);
        // One check covers all three read-only rules: no clickable topic box, no focusable remarks
        // field and no visible save button.
        assertFalse(first.isClickable() || plan.findViewById(R.id.txtRemarks).isFocusable()
                || plan.findViewById(R.id.btnSave).isShown());
    }

    @Test
    public void aChangedClassOrSubjectAsksForItsChoicesAgainAndARefusedSaveKeepsTheForm() {
        LessonPlan plan = create(AppHarness.logIn("ravi.gfa", "teach123"));
        pickDate(plan, R.id.txtStartDate, LocalDate.now());
        pickDate(plan, R.id.txtEndDate, LocalDate.now());
        choose(plan, R.id.spinnerClassID, 1);
        choose(plan, R.id.spinnerSubject, 1);
        choose(plan, R.id.spinnerLesson, 2);
        // Changing the class after a lesson is chosen clears the subject and lesson, so the save
        // asks for the subject again.
        choose(plan, R.id.spinnerClassID, 2);
        plan.findViewById(R.id.btnSave).performClick();
        assertEquals("Plz Select Subject", ShadowToast.getTextOfLatestToast());
        choose(plan, R.id.spinnerClassID, 1);
        choose(plan, R.id.spinnerSubject, 1);
        choose(plan, R.id.spinnerLesson, 2);
        // A new subject likewise clears the chosen lesson.
        choose(plan, R.id.spinnerSubject, 2);
        plan.findViewById(R.id.btnSave).performClick();
        assertEquals("Plz Select Lesson/Chapter ", ShadowToast.getTextOfLatestToast());
        // Science's Plants with no topic ticked: the server names what it misses and stores nothing.
        choose(plan, R.id.spinnerLesson, 1);
        plan.findViewById(R.id.btnSave).performClick();
        AppHarness.idleUntil(() -> "Please fill in topic".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("Please fill in topic", ShadowToast.getTextOfLatestToast());
        // After the refusal the form stays open and no success dialog is shown.
        assertFalse(plan.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void leavingTheFormAndComingBackKeepsItsListsAndTopics() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        // Built with an ActivityController instead of through the search, so its lifecycle can be
        // driven step by step below.
        ActivityController<LessonPlan> screen = Robolectric.buildActivity(LessonPlan.class,
                new Intent(home, LessonPlan.class)).setup();
        LessonPlan plan = screen.get();
        // 1500 ms lets the class list load before the first choice.
        AppHarness.settle(1500);
        choose(plan, R.id.spinnerClassID, 1);
        choose(plan, R.id.spinnerSubject, 2);
        choose(plan, R.id.spinnerLesson, 1);
        String lists = count(plan, R.id.spinnerClassID) + " " + count(plan, R.id.spinnerSubject) + " " + count(plan, R.id.spinnerLesson);
        // The adapter counts taken before the stop must match after the restart, so the lists are
        // neither reloaded with other contents nor emptied.
        screen.pause().stop().restart().resume();
        assertEquals(lists, count(plan, R.id.spinnerClassID) + " " + count(plan, R.id.spinnerSubject) + " " + count(plan, R.id.spinnerLesson));
        ((LinearLayout) plan.findViewById(R.id.topicLayout)).getChildAt(0).performClick();
        // This lesson has a single topic, and its box still responds after the restart.
        assertEquals("[x]Photosynthesis", topics(plan));
    }

    @Test
    public void aRefusedLoadOrSaveEndsAfterItsRetries() {
        LessonPlan plan = create(AppHarness.logIn("ravi.gfa", "teach123"));
        pickDate(plan, R.id.txtStartDate, LocalDate.now());
        pickDate(plan, R.id.txtEndDate, LocalDate.now());
        choose(plan, R.id.spinnerClassID, 1);
        choose(plan, R.id.spinnerSubject, 1);
        List<String> paths = new CopyOnWriteArrayList<>();
        // The refusing server records each request path; three hits per path means each refused
        // call is tried twice more before giving up.
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            choose(plan, R.id.spinnerLesson, 2);
            plan.findViewById(R.id.btnSave).performClick();
            // The run is over when the loading dialog is gone, whatever the outcome.
            assertTrue(AppHarness.idleUntil(() -> !plan.loadingDialog.isShowing(), 5000));
            assertEquals(3, Collections.frequency(paths, "/get_subject_topic/userapi"));
            assertEquals(3, Collections.frequency(paths, "/lesson/userapi"));
        } finally {
            // Stopping the refusing server and calling AppHarness.server() runs even when an
            // assertion fails, so later tests find the normal server again.
            refusing.stop(0);
            AppHarness.server();
        }
    }

    /** The teacher's search, "lesson", its first row: the form to plan a lesson. */
    private static LessonPlan create(Activity home) {
        home.findViewById(R.id.btnSearch).performClick();
        Activity search = AppHarness.next(home);
        ((EditText) search.findViewById(R.id.searchView)).setText("lesson");
        ((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        return (LessonPlan) AppHarness.next(search);
    }

    /** As a user picks: Robolectric's setSelection(int) would tell the listener twice. */
    private static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        // 800 ms gives the next chained spinner time to load its list from the server.
        AppHarness.settle(800);
    }

    /**
     * Opens the field's date picker, sets the date and confirms, then checks that the field shows
     * it in the SHOWN pattern. updateDate counts months from zero, so a month value of 3 is passed
     * as 2.
     */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
        assertEquals(date.format(SHOWN), text(activity, field));
    }

    private static int count(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getAdapter().getCount();
    }

    /**
     * Lists the topic boxes in order, each as [x] or [ ] followed by its label and separated by
     * spaces, e.g. "[x]A [ ]B" for a ticked box then an unticked one; a child that is not a
     * CheckBox fails the cast.
     */
    private static String topics(Activity activity) {
        LinearLayout layout = activity.findViewById(R.id.topicLayout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox box = (CheckBox) layout.getChildAt(i);
            out.append(i > 0 ? " " : "").append(box.isChecked() ? "[x]" : "[ ]").append(box.getText());
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
