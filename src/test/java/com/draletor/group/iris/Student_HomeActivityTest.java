/*
 * Tests the student's home screen after logging in as the seeded student. It covers the header,
 * the screen-lock flag, token registration, the Sunday feature dialog, the fee broadcast, signing
 * out an unknown account, the tiles and strips, the attendance and fee dialogs, the buttons and
 * the back prompt. home() logs in and waits until the server-fed lists have rows. Most tests then
 * tap something and read what was started through opened(), or what was shown through
 * dialogAfter(). ShadowDialog holds the latest shown dialog, so dialogAfter compares it with the
 * one that existed before the tap.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TestListAdapter;
import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

import com.draletor.group.iris.attendance.AttendanceActivity;
import com.draletor.group.iris.timetable.TimeTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The student's home screen, reached by logging in as the seeded student (Meera, Class 5 A). */
@RunWith(RobolectricTestRunner.class)
public class Student_HomeActivityTest {

    private static Student_HomeActivity home() {
        // a device has an id: the token registration sends it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // logIn returns the activity the login started, which is the student home for this
        // account.
        Student_HomeActivity home = (Student_HomeActivity) AppHarness.logIn("meera.gfa", "study123");
        // The test, contact and link lists load from the server. Waiting up to 8000 ms for all
        // three lets later steps tap their rows at once.
        AppHarness.idleUntil(() -> home.testAdapter.getItemCount() > 0 && home.callContactAdapter.getCount() > 0
                && home.linksAdapter.getCount() > 0, 8000);
        return home;
    }

    private static Student_HomeActivity again(Activity from) {
        // Starts a further home over the given activity, so that the home's start-up runs again
        // with whatever state a test has changed.
        return (Student_HomeActivity) AppHarness.start(new Intent(from, Student_HomeActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The screen the last tap opened: its class and "url" extra, or its action and address. */
    private static String opened(Activity from) {
        Intent intent = AppHarness.nextIntent(from);
        if (intent == null) {
            return null;
        }
        // A component is cut to its simple class name: the greedy regex removes everything up to
        // the last dot, so ".LivewebView" becomes "LivewebView". The url extra follows it and
        // reads "null" when absent. Without a component, the result is the action and the data,
        // for example "android.intent.action.VIEW tel:9876500022". The method returns null when
        // nothing was started.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceFirst(".*\\.", "")
                + " " + intent.getStringExtra("url") : intent.getAction() + " " + intent.getData();
    }

    private static void click(AdapterView<?> view, int position) {
        // Builds the row view from the adapter and passes the position as both position and id,
        // which is how a tap on that row reaches the item-click listener.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only after layout, so wait up to 3000 ms for the holder at
        // that position before reading its view.
        AppHarness.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the dialog the tap shows. If no newer dialog appears within 5000 ms it returns null,
     * which lets a test assert that no dialog was shown.
     */
    private static Dialog dialogAfter(Runnable tap) {
        Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 5000);
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsTheHeaderAndRefreshesTheSessionWithoutRestarting() {
        AppHarness.server();
        AppHarness.grantAll();
        // The login screen is started directly, not through logIn, so that the test keeps a
        // reference to it and can check that it finishes.
        Activity login = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Student_HomeActivity home = (Student_HomeActivity) AppHarness.submitLogin(login, "meera.gfa", "study123");
        // Gives the home 3000 ms to finish its silent re-login and fill the header.
        AppHarness.settle(3000);
        assertEquals("Greenfield Academy", text(home.getWindow().getDecorView(), R.id.txttitle));
        assertEquals("Meera (Class 5)", home.studentNameText.getText().toString());
        assertEquals("DOB: 15 Apr 2013", home.dobText.getText().toString());
        assertEquals("Father : Arun Shah", home.fatherNameText.getText().toString());
        assertEquals("Mother : Priya Shah", home.motherNameText.getText().toString());
        // The screen-lock flag is not set for this student, so the FLAG_SECURE bit is clear.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals(AppHarness.server() + "uploads/", AppConfig.basePath);
        assertTrue(AppConfig.introText, AppConfig.introText.startsWith("Welcome Meera!"));
        // the silent re-login closed the screens below the home and did not start the home again
        assertTrue(login.isFinishing());
        assertFalse(home.isFinishing());
        assertNull(AppHarness.peek(home));
    }

    @Test
    public void screenLockFlagSecuresTheScreenAndAStartRegistersAnUnregisteredToken() {
        Student_HomeActivity home = home();
        PreferencesStore store = new PreferencesStore(home);
        // A "true" second entry in the screen check turns the lock on. The controller builds a
        // fresh home whose lifecycle the test can then drive.
        store.saveScreenCheck("", "true");
        ActivityController<Student_HomeActivity> next = Robolectric.buildActivity(Student_HomeActivity.class,
                new Intent(home, Student_HomeActivity.class)).setup();
        AppHarness.settle(1500);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                next.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Saving the token with "false" as its registered flag means the next start must register
        // it. The stop and restart cycle runs that start, and idleUntil reports whether the flag
        // turned "true" within 5000 ms.
        store.saveTokenDevice("token-1", "false");
        next.pause().stop().restart().resume();
        assertTrue(AppHarness.idleUntil(() -> store.getTokenDevice()[1].equals("true"), 5000));
    }

    @Test
    public void onlyASundayStartShowsTheNewFeatures() {
        Student_HomeActivity home = home();
        // Monday comes first: each call compares the count of feature dialogs before and after its
        // own start.
        assertFalse(featuresOnStartOn(Calendar.MONDAY, home));
        assertTrue(featuresOnStartOn(Calendar.SUNDAY, home));
    }

    /** Starts the home while the clock's day is that weekday (a zone that many days east of UTC). */
    private static boolean featuresOnStartOn(int weekday, Activity from) {
        int before = featureListsShown();
        TimeZone zone = TimeZone.getDefault();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. For a Sunday start on a UTC Friday: (1
        // − 6 + 7) % 7 = 2, so the zone is 48 h east of UTC and its local day is Sunday. On the
        // same weekday, the offset is 0.
        int days = (weekday - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK) + 7) % 7;
        TimeZone.setDefault(new SimpleTimeZone(days * 86_400_000, "test"));
        try {
            again(from);
        } finally {
            TimeZone.setDefault(zone);
        }
        return AppHarness.idleUntil(() -> featureListsShown() > before, 3000);
    }

    /** The shown dialogs listing the app's new features. */
    private static int featureListsShown() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View features = dialog.findViewById(R.id.linearLayout);
            // Only dialogs still showing, with at least one entry in their feature list, are
            // counted; dismissed ones are left out.
            if (dialog.isShowing() && features != null && ((ViewGroup) features).getChildCount() > 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void feeStatusFromTheDemandSlipIsBroadcast() {
        Student_HomeActivity home = home();
        Application app = RuntimeEnvironment.getApplication();
        Intent status = null;
        // The last "feeStatusUI" broadcast is kept, because the screen may send several while it
        // loads.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals("feeStatusUI")) {
                status = sent;
            }
        }
        // 12 months of 1500 plus 300 route fare a month, months 1-3 paid, 500 left from last year
        assertEquals(21600, status.getIntExtra("totalFee", -1));
        assertEquals(5400, status.getIntExtra("paid", -1));
        // currentDue is totalFee less paid: 21600 − 5400 = 16200.
        assertEquals(16200, status.getIntExtra("currentDue", -1));
        assertEquals(500, status.getIntExtra("lastDue", -1));
        assertEquals(200, status.getIntExtra("discountfee", -1));
        assertFalse(home.isFinishing());
    }

    @Test
    public void anAccountTheServerNoLongerKnowsIsSignedOutWithoutFeeData() {
        Student_HomeActivity home = home();
        Application app = RuntimeEnvironment.getApplication();
        // User id 99 is an account the server does not know. Clearing the broadcasts makes index 0
        // below the one sent by this new start.
        AppConfig.userId = "99";
        shadowOf(app).clearBroadcastIntents();
        Student_HomeActivity next = again(home);
        assertEquals("LoginActivity null", opened(next));
        // Signing out empties the third login detail.
        assertEquals("", new PreferencesStore(app).getLoginDetails()[2]);
        Intent status = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("feeStatusUI", status.getAction());
        assertEquals(0, status.getIntExtra("totalFee", -1));
        // With the fee data reset to zero, tapping the fee chart shows no dialog.
        assertNull(dialogAfter(() -> next.feeChart.performClick()));
    }

    @Test
    public void shortcutTilesOpenInternalLinksInTheAppAndOthersInTheBrowser() {
        Student_HomeActivity home = home();
        String server = AppHarness.server();
        assertEquals(View.VISIBLE, home.findViewById(R.id.gridLayout).getVisibility());
        for (TextView badge : Arrays.asList(home.noticeCountText, home.homeworkCountText)) {
            // Each badge is hidden when its count reads "0" and shown otherwise.
            assertEquals(badge.getText().toString().equals("0") ? View.GONE : View.VISIBLE, badge.getVisibility());
        }
        // Link 0 is an internal address and opens in LivewebView with the server's URL. Link 1 is
        // external and goes to the browser as an ACTION_VIEW intent.
        click(home.linksGrid, 0);
        assertEquals("LivewebView " + server + "admin/view_student_marks/exam", opened(home));
        click(home.linksGrid, 1);
        assertEquals("android.intent.action.VIEW https://www.greenfield.example/", opened(home));
        home.noticeButton.performClick();
        assertEquals("NewNoticeActivity null", opened(home));
        home.homeworkButton.performClick();
        assertEquals("NewHomeworkActivity null", opened(home));
    }

    @Test
    public void menuTilesOpenTheirPagesAndEventsItsDialog() {
        Student_HomeActivity home = home();
        List<String> pages = new ArrayList<>();
        // Tiles 1 to 11 each start a page. Tile 0 shows the events dialog instead, which is
        // checked after this loop.
        for (int i = 1; i < 12; i++) {
            click(home.mainGrid, i);
            pages.add(opened(home));
        }
        assertEquals(Arrays.asList("MainActivity subject/student", "MainActivity supportdeskstudent/query",
                "ViewLessonPlan null", "MainActivity view_student_marks/exam", "MainActivity payment/student",
                "MainActivity studentonlinepayment/account", "MainActivity studentsyllabus/subject",
                "MainActivity viewbook/library", "MainActivity econtent/assignment", "HelpActivity null",
                "MainActivity studentapplyleave/attendance"), pages);
        Dialog events = dialogAfter(() -> click(home.mainGrid, 0));
        // The student's events dialog hides the add-program row.
        assertEquals(View.GONE, events.findViewById(R.id.addprogrma).getVisibility());
        pages.clear();
        for (int id : new int[] {R.id.viewprogram, R.id.eventgallery, R.id.monrepor, R.id.assignment}) {
            events.findViewById(id).performClick();
            pages.add(opened(home));
        }
        assertEquals(Arrays.asList("MainActivity programs/noticeboard", "MainActivity Viewgallery/gallery",
                "MainActivity monthlycalendar/holiday", "MainActivity correctionreport/assignment"), pages);
        events.findViewById(R.id.btnCancel).performClick();
        assertFalse(events.isShowing());
    }

    @Test
    public void supportContactTapDialsTheDepartment() {
        Student_HomeActivity home = home();
        assertEquals(4, home.callContactAdapter.getCount());
        // The label keeps a line break before "Department".
        assertEquals("Accounts \nDepartment", text(home.callContactAdapter.getView(1, null, home.callContactsGrid), R.id.text));
        click(home.callContactsGrid, 1);
        assertEquals("android.intent.action.VIEW tel:9876500022", opened(home));
    }

    @Test
    public void quizAndTestStripsShowDetailsAndStartInternalTestsInTheAppOthersInTheBrowser() {
        Student_HomeActivity home = home();
        String server = AppHarness.server();
        assertEquals(1, home.quizAdapter.getItemCount());
        View quiz = row(home.quizRecycler, 0);
        assertEquals("Fractions quiz", text(quiz, R.id.txtTitle));
        assertEquals("(Greenfield Academy)", text(quiz, R.id.txtSchoolName));
        Dialog details = dialogAfter(quiz::performClick);
        assertEquals("Duration \n 20 Min", text(details, R.id.txtHours));
        // The quiz's details show its duration but hide the price.
        assertEquals(View.GONE, details.findViewById(R.id.txtammount).getVisibility());
        details.findViewById(R.id.btnStartTest).performClick();
        assertEquals("LivewebView " + server + "startapi/test/1", opened(home));

        assertEquals(2, home.testAdapter.getItemCount());
        View external = row(home.testPaperRecycler, 1);
        // The second test row is external, so it hides the school name. Its details hide the
        // subject and question count but show the price.
        assertEquals(View.GONE, external.findViewById(R.id.txtSchoolName).getVisibility());
        details = dialogAfter(external::performClick);
        assertEquals("Olympiad practice", text(details, R.id.txtTestTitle));
        assertEquals(View.GONE, details.findViewById(R.id.txtSubject).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.txtTotalQuestion).getVisibility());
        assertEquals("Price \n150 \n", text(details, R.id.txtammount));
        details.findViewById(R.id.btnStartTest).performClick();
        assertEquals("android.intent.action.VIEW https://olympiad.example/practice", opened(home));
        details.findViewById(R.id.backbtn).performClick();
        assertFalse(details.isShowing());

        home.viewAllQuizText.performClick();
        assertEquals("MainActivity dailyquiz/test", opened(home));
        home.viewAllTestText.performClick();
        assertEquals("MainActivity mytest/test", opened(home));
    }

    @Test
    public void aTestRowReusedForAnItemWithASubjectShowsTheSubject() {
        Student_HomeActivity home = home();
        // Binding one holder to position 1 and then to position 0 checks that rebinding shows the
        // subject again. Position 1 has no subject and hides it; position 0 has one.
        TestListAdapter.TestViewHolder holder = home.testAdapter.onCreateViewHolder(home.testPaperRecycler, 0);
        home.testAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txtsubject).getVisibility());
        home.testAdapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txtsubject).getVisibility());
        assertEquals("Science", text(holder.itemView, R.id.txtsubject));
    }

    @Test
    public void attendanceTileShowsTheMonthReportAndTheCalendar() {
        Student_HomeActivity home = home();
        Dialog report = dialogAfter(() -> home.attendanceChart.performClick());
        String present = text(report, R.id.txtStdPresentCount);
        assertNotEquals("0", present);
        report.findViewById(R.id.btnView).performClick();
        // The report's view button starts AttendanceActivity.
        assertEquals(AttendanceActivity.class.getName(), AppHarness.nextIntent(home).getComponent().getClassName());
        // a later tap shows the report from the chart's counts
        assertNotSame(report, dialogAfter(() -> home.attendanceChart.performClick()));
    }

    @Test
    public void feeTileShowsTheAmountsAndTheFeeHistory() {
        Student_HomeActivity home = home();
        Dialog fees = dialogAfter(() -> home.feeChart.performClick());
        // The tuition of 18000 and the transport of 3600 add up to the broadcast's total of 21600,
        // that is 12 × 1500 + 12 × 300.
        assertEquals("₹ 18000", text(fees, R.id.txtTotalFee));
        assertEquals("₹ 3600", text(fees, R.id.txtTotalTransport));
        assertEquals("₹ 5400", text(fees, R.id.txtPaid));
        assertEquals("₹ 500", text(fees, R.id.txtLastDue));
        // The transport block is shown because this student pays a route fare.
        assertEquals(View.VISIBLE, fees.findViewById(R.id.transport_block).getVisibility());
        fees.findViewById(R.id.btnviefee).performClick();
        assertEquals("MainActivity studentpaymenthistory/account", opened(home));
    }

    @Test
    public void buttonsOpenTheirScreensAndLogoutSignsOut() {
        Student_HomeActivity home = home();
        home.homeButtonLayout.performClick();
        assertEquals("SiblingActivity null", opened(home));
        home.homeTopButton.performClick();
        // The top home button starts MainActivity with an empty url extra.
        assertEquals("MainActivity ", opened(home));
        home.searchButton.performClick();
        Intent search = AppHarness.nextIntent(home);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("student", search.getStringExtra("activity"));
        home.timeTableButton.performClick();
        Intent timetable = AppHarness.nextIntent(home);
        assertEquals(TimeTable.class.getName(), timetable.getComponent().getClassName());
        // The timetable is opened for the student's class, with id "1".
        assertEquals("1", timetable.getStringExtra("classID"));
        home.profileLayout.performClick();
        assertEquals("MainActivity profile/student", opened(home));
        Dialog logout = dialogAfter(() -> home.logoutLayout.performClick());
        logout.findViewById(R.id.btnLogut).performClick();
        assertEquals("LoginActivity null", opened(home));
        // Logging out starts the login screen and empties the third login detail.
        assertEquals("", new PreferencesStore(home).getLoginDetails()[2]);
    }

    @Test
    public void backAsksToExitOrForARatingAfterEnoughVisits() {
        Student_HomeActivity home = home();
        Dialog exit = dialogAfter(home::onBackPressed);
        assertEquals("Are you sure you want to exit ?", text(exit, R.id.txtmessage));
        // A first-use time 1 ms after the epoch and a stored count of 3 make the next back press
        // due for the rate prompt; the last 0 means not yet rated.
        new PreferencesStore(home).saveAppRaterTime(1L, 3L, 0L);
        Dialog rate = dialogAfter(home::onBackPressed);
        assertEquals("Rate this app", text(rate, R.id.txtTitle));
        // The earlier exit dialog still works: its exit button finishes the home.
        exit.findViewById(R.id.btnLogut).performClick();
        assertTrue(home.isFinishing());
    }
}
