/*
 * Runs a student's home dashboard. onCreate reads the saved student details from PreferencesStore,
 * fills the profile header and wires a fixed menu grid, a server-driven shortcut grid, a
 * support-contact grid and horizontal quiz and test lists. It then starts Volley POST requests
 * whose listeners refill shared static lists (ShortcutItem.shortcutItems, ContactItem.contacts,
 * TestItem.quizzes, TestItem.myTests) and notify the adapters built over those same lists. Each
 * request sends identifiers read from static AppConfig fields, so those must already hold the
 * session before the requests run. Attendance goes from fetchAttendance through an "attandanceUI"
 * broadcast to attendanceReceiver, which is registered only between onStart and onStop, and from
 * there into showAttendanceChart. Fee-chart taps fetch the fee report and show it in a dialog, and
 * most menu taps open MainActivity with a relative "url" extra.
 */
package com.draletor.group.iris;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DepartmentAdapter;
import app.adapter.ShortcutAdapter;
import app.adapter.ShortcutItemAdapter;
import app.adapter.TestListAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.draletor.group.iris.control.MyGridView;
import com.draletor.group.iris.timetable.TimeTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import school.menu.ContactItem;
import school.menu.FeeItem;
import school.menu.ShortcutItem;
import school.menu.TestItem;

/**
 * Clicks on the views passed to registerClickListeners all arrive at onClick(View), which
 * dispatches on the view id. The grids and the dashboard buttons set in onCreate use their own
 * anonymous listeners instead.
 */
public class Student_HomeActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView testPaperRecycler, quizRecycler;
    MyGridView mainGrid;

    /**
     * These titles are shown as labels and are also the keys that setupMenuGrid matches with
     * equalsIgnoreCase. Renaming an entry here without changing the matching branch there leaves
     * that cell doing nothing. The embedded "\n" splits a label over two lines and is part of the
     * key.
     */
    String[] menuTitles = {"Events", "Academic", "Subject teacher", "Lesson Plan", "Examination", "Fee History",
            "Pay Online", "Syllabus", "Library\nBook", "eLibrary\neContents",
            "Help\nSupport", "Apply\nfor Leave"};
    /**
     * Runs parallel to menuTitles: both hold 12 entries and both are passed to ShortcutAdapter
     * together. Adding, removing or reordering an entry in one array without the other puts icons
     * on the wrong titles.
     */
    int[] menuIcons = {R.drawable.ic_import_contacts_black_24dp, R.drawable.subjecticon, R.drawable.exam,
            R.drawable.library, R.drawable.marksheet, R.drawable.studentfee,
            R.drawable.salary, R.drawable.admin, R.drawable.library,
            R.drawable.library, R.drawable.hostel, R.drawable.testicon};
    /**
     * Backed by the static ShortcutItem.shortcutItems list. onCreate fills that list from the
     * local cache and loadShortcutMenu refills it from the server.
     */
    ShortcutItemAdapter linksAdapter;
    GridView linksGrid;
    /**
     * testAdapter wraps TestItem.myTests and quizAdapter wraps TestItem.quizzes. loadMyTests and
     * loadQuizzes refill those lists in place and then notify the adapter.
     */
    TestListAdapter testAdapter, quizAdapter;
    ImageView userImage, schoolLogo;
    ImageView timeTableButton;
    PreferencesStore sessionStore;
    /**
     * Filled as strings by loadFeeReport and read only by showFeeDialog. They stay null until the
     * first fee response parses, so showFeeDialog must run only after that parse.
     */
    String yearlyFee, transportFee, currentFee, totalPaid, totalDues, lastDues, lastPaymentDate;
    TextView  studentNameText, dobText, fatherNameText, motherNameText,
            viewAllQuizText, viewAllTestText;
    LinearLayout profileLayout, logoutLayout,
            quizLayout, testPaperLayout, callManagerLayout,
            homeButtonLayout, homeworkButton, noticeButton;
    /**
     * Working days for the current month, which is the month length minus holidays.
     * showAttendanceChart writes it, and the attendance chart's click listener reads it when the
     * user taps.
     */
    int remainingDays;
    GridView callContactsGrid;
    DepartmentAdapter callContactAdapter;
    TextView noticeCountText,  homeworkCountText;
    RecyclerView noticeRecycler;
    /**
     * Fixed when the activity is constructed. Field initializers run in textual order, so calendar
     * exists before the year and month below are read from it. All attendance figures use that
     * month, even if the activity stays open past a month boundary.
     */
    Calendar calendar = Calendar.getInstance();
    int calendarYear = calendar.get(Calendar.YEAR);
    int calendarMonth = calendar.get(Calendar.MONTH);
    private final BroadcastReceiver unusedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Unpacks the four counts sent by fetchAttendance and hands them to showAttendanceChart. A
     * missing extra reads as 0. onStart registers it under the same "attandanceUI" action that
     * fetchAttendance broadcasts, so both strings must stay in step.
     */
    private final BroadcastReceiver attendanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int present = intent.getIntExtra("present", 0);
            int absent = intent.getIntExtra("absent", 0);
            int leave = intent.getIntExtra("leave", 0);
            int holidays = intent.getIntExtra("holidays", 0);
            Student_HomeActivity.this.showAttendanceChart(present, absent, leave, holidays);
        }
    };

    CoordinatorLayout rootLayout;
    NoticeDatabase localDatabase;
    Button homeTopButton, searchButton;
    String sectionName, studentClass, classId;
    /**
     * Created in onCreate and used for session restore, login, intro, fee status and the
     * attendance report dialog. It must exist before onStart calls loadFeeStatus.
     */
    DashboardLoader apiHelper;
    View layerView;
    ImageView attendanceChart, feeChart;
    /**
     * One dialog shared by checkUser, fetchAttendance and loadFeeReport, and also passed to
     * apiHelper. It is built in onCreate before checkUser shows it.
     */
    ProgressDialog loadingDialog;

    /**
     * Must run after setContentView, because every findViewById here searches that layout. The
     * casts assume the view types declared in it, and a mismatch throws ClassCastException.
     */
    private void initViews() {

        quizRecycler = (RecyclerView) findViewById(R.id.gridtestquiz);
        testPaperRecycler = (RecyclerView) findViewById(R.id.gridtestpaper);
        callContactsGrid = (GridView) findViewById(R.id.gridViewcallmgt);
        linksGrid = (GridView) findViewById(R.id.gridView);
        mainGrid = (MyGridView) findViewById(R.id.mainGridView);
        profileLayout = (LinearLayout) findViewById(R.id.profile);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);
        userImage = (ImageView) findViewById(R.id.userImage);
        studentNameText = findViewById(R.id.txtStudentName);
        dobText = findViewById(R.id.txtDob);
        fatherNameText = findViewById(R.id.txtFatherName);
        motherNameText = findViewById(R.id.txtMotherName);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        layerView = findViewById(R.id.layerview);
        noticeRecycler = findViewById(R.id.noticeScrollRecycler);
        viewAllTestText = (TextView) findViewById(R.id.viewallTest);
        viewAllQuizText = (TextView) findViewById(R.id.viewallQuiz);
        testPaperLayout = (LinearLayout) findViewById(R.id.testPaperLayout);
        quizLayout = (LinearLayout) findViewById(R.id.quizLayout);
        callManagerLayout = (LinearLayout) findViewById(R.id.callmanager);
        homeButtonLayout = (LinearLayout) findViewById(R.id.btnHome);
        attendanceChart = (ImageView) findViewById(R.id.attendanceChart);
        feeChart = (ImageView) findViewById(R.id.feeChart);
        schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        timeTableButton = (ImageView) findViewById(R.id.btnTimeTable);
        homeTopButton = (Button) findViewById(R.id.btnHome_top);
        searchButton = (Button) findViewById(R.id.btnSearch);

        // Needs the eight views looked up above. If it ran earlier, setOnClickListener would hit
        // null fields.
        registerClickListeners();

    }

    /**
     * Builds pie-chart data from one month's attendance and makes later taps on the chart show the
     * report from these figures without fetching them again. Text sizes follow the screen: 5.5
     * inches keeps 10/14, 7.0 gives 14/17, and 10.0 or more gives 17/20. Exactly 6.0 is not above
     * 6.0, so it keeps the defaults.
     */
    private void showAttendanceChart(final int present, final int absent, final int leave, int holidays) {
        int chartLegendSize = 10;
        int chartCenterSize = 14;
        if (AppConfig.screenInches > 6.0 && AppConfig.screenInches < 10.0) {
            chartLegendSize = 14;
            chartCenterSize = 17;
        } else if (AppConfig.screenInches >= 10.0) {
            chartLegendSize = 17;
            chartCenterSize = 20;
        }

        // The month index is zero-based, as Calendar.MONTH returns it, and day 1 pins the calendar
        // to that month so getActualMaximum gives its real length, for example 28 or 29 for
        // February.
        GregorianCalendar monthCalendar = new GregorianCalendar(this.calendarYear, this.calendarMonth, 1);
        // The month's length minus holidays. For example, 31 − 9 = 22. With more holidays than
        // days the figure goes negative.
        int totalWorkingDays = (monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - holidays);
        // Kept in a field so that the click listener below reads the latest value when a tap
        // happens, not the value at the time the listener was made.
        this.remainingDays = totalWorkingDays;

        // Four slices in a fixed order: present, absent, leave and working days. Only the first
        // three get a label. With 20 present, 1 absent, 2 leave and 24 working days, the slices
        // are 20, 1, 2 and 24.
        List chartSlices = new ArrayList();
        chartSlices.add(new SliceValue(present,
                ContextCompat.getColor(this, R.color.green)).setLabel(present + ""));
        chartSlices.add(new SliceValue(absent,
                ContextCompat.getColor(this, R.color.absent_color)).setLabel(absent + ""));
        chartSlices.add(new SliceValue(leave,
                ContextCompat.getColor(this, R.color.leavecolro)).setLabel(leave + ""));
        chartSlices.add(new SliceValue(totalWorkingDays, ContextCompat.getColor(this, R.color.icon_color)));

        // chart data with slice labels and the present count as centre text
        PieChartData chartBuilder = new PieChartData(chartSlices);
        chartBuilder.setHasLabels(true).setValueLabelTextSize(chartLegendSize);
        // The centre circle shows the present count in white, for example "20", with the
        // screen-dependent size chosen above.
        chartBuilder.setHasCenterCircle(true).setCenterText1(present + "")
                .setCenterText1FontSize(chartCenterSize).setCenterText1Color(Color.parseColor("#FFFFFF"));

        // A view keeps one click listener, so this replaces the listener that onCreate set to call
        // fetchAttendance. From now on a tap reuses the captured present, absent and leave values
        // and the current remainingDays.
        attendanceChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Student_HomeActivity activity = Student_HomeActivity.this;
                activity.apiHelper.showReportDetails(activity, "student", activity.remainingDays, present, absent, leave);
            }
        });

    }


    /**
     * Loads the support-desk phone contacts. On a response it clears ContactItem.contacts and adds
     * up to four departments in a fixed order: grievance, accounts, exam and admission. A
     * department is added only when its "mobile" string is non-empty. The contact grid and its
     * header are hidden when no department has a number or when parsing fails.
     */
    private void loadSupportContacts() {
        // Not cancellable, so the user cannot dismiss it by touch or back press. Both the response
        // and the error listener dismiss it.
        final ProgressDialog loadpd = new ProgressDialog(this);
        loadpd.setCancelable(false);
        loadpd.setMessage("Please Wait...");
        loadpd.show();
        final StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "supportcell/userapi",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        loadpd.dismiss();
                        // Clearing before parsing means the list reflects only this response and
                        // repeated calls do not pile up duplicates.
                        ContactItem.contacts.clear();
                        try {
                            // Each of the four department objects, and its "name" and "mobile"
                            // keys, must be present. A missing one throws JSONException, which
                            // falls into the catch below. Contacts added before the failure stay
                            // in the list.
                            JSONObject support = (new JSONObject(response)).getJSONObject("support");
                            JSONObject department = support.getJSONObject("grievance_cell");
                            if (!department.getString("mobile").isEmpty()) {
                                ContactItem.contacts.add(new ContactItem("Grievance cell",
                                        department.getString("name"), department.getString("mobile")));
                            }

                            department = support.getJSONObject("accounts_department");
                            if (!department.getString("mobile").isEmpty()) {
                                ContactItem.contacts.add(new ContactItem("Accounts Department",
                                        department.getString("name"), department.getString("mobile")));
                            }

                            department = support.getJSONObject("exam_cell");
                            if (!department.getString("mobile").isEmpty()) {
                                ContactItem.contacts.add(new ContactItem("Exam Cell",
                                        department.getString("name"), department.getString("mobile")));
                            }

                            department = support.getJSONObject("admission_cell");
                            if (!department.getString("mobile").isEmpty()) {
                                ContactItem.contacts.add(new ContactItem("Admission Cell",
                                        department.getString("name"), department.getString("mobile")));
                            }

                            // Hides the section only when all four numbers are empty. If only
                            // exam_cell has a number, the list holds one contact and the section
                            // stays visible.
                            if (support.getJSONObject("grievance_cell").getString("mobile").isEmpty() &&
                                    support.getJSONObject("accounts_department").getString("mobile").isEmpty() &&
                                    support.getJSONObject("exam_cell").getString("mobile").isEmpty() &&
                                    support.getJSONObject("admission_cell").getString("mobile").isEmpty()) {
                                Student_HomeActivity.this.callContactsGrid.setVisibility(View.GONE);
                                Student_HomeActivity.this.callManagerLayout.setVisibility(View.GONE);
                            }

                            if (support.length() == 0) {
                                Student_HomeActivity.this.callContactsGrid.setVisibility(View.GONE);
                                Student_HomeActivity.this.callManagerLayout.setVisibility(View.GONE);
                            }

                            // The adapter was built in onCreate over this same static list, so a
                            // notify is enough to redraw it.
                            Student_HomeActivity.this.callContactAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Student_HomeActivity.this.callContactsGrid.setVisibility(View.GONE);
                            Student_HomeActivity.this.callManagerLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadpd.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                params.put("section_id", AppConfig.sectionId);
                return params;
            }

            {
                // Runs as an instance initializer right after the constructor.
                // DefaultRetryPolicy(10000, 2, 1.0F) allows two retries, and after each one the
                // timeout grows by itself times the multiplier: 10 s, then 20 s, then 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        // Volley.newRequestQueue creates and starts a new queue for this single request.
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Asks the server whether the stored session is still valid. A response whose "status" is
     * anything other than "true" wipes the in-memory ids, the device token and every stored
     * preference block, then opens LoginActivity and finishes this activity. A network error or a
     * parse failure only dismisses the dialog and leaves the session as it is.
     */
    private void checkUser() {
        this.loadingDialog.show();
        final StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "checkuser/userapi",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.e("response", response);
                        Student_HomeActivity.this.loadingDialog.dismiss();

                        try {
                            JSONObject result = new JSONObject(response);
                            // getString turns a JSON boolean true into "true" as well, so either
                            // form keeps the session. Any other value, including "True", logs the
                            // user out.
                            if (!result.getString("status").equals("true")) {
                                // The static ids are cleared first, so code that runs after this
                                // no longer sends the old user's identifiers.
                                AppConfig.userId = "";
                                AppConfig.userType = "";
                                AppConfig.clientId = "";
                                PreferencesStore store = new PreferencesStore(Student_HomeActivity.this.getApplicationContext());
                                AppConfig.deleteDeviceToken(Student_HomeActivity.this.getApplicationContext());
                                // Each store method is called with as many blank or zero arguments
                                // as it takes, overwriting every saved field. If a store signature
                                // changes, these calls must change with it.
                                store.saveLoginDetails("", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "");
                                store.saveAppData("", "", "", "", "", "", "", "", "",
                                        "", "", "", false, "", "", "", "", "", "");
                                store.saveSchoolLogoDetail("", "", "", "", "");
                                store.saveDashboardData(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                                Intent loginIntent = new Intent(Student_HomeActivity.this.getApplicationContext(), LoginActivity.class);
                                Student_HomeActivity.this.startActivity(loginIntent);
                                // finish removes the dashboard, so pressing back on the login
                                // screen does not return here.
                                Student_HomeActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Student_HomeActivity.this.loadingDialog.dismiss();
                Log.e("help activity", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                // The API key is added to this request only. None of the other requests in this
                // activity send it.
                params.put("apiKey", AppConfig.apiKey);
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Every view registered here sends its clicks to onClick, which switches on the view id. A
     * view added here needs its own case there, or the tap does nothing.
     */
    private void registerClickListeners() {
        this.profileLayout.setOnClickListener(this);
        this.logoutLayout.setOnClickListener(this);
        this.viewAllQuizText.setOnClickListener(this);
        this.viewAllTestText.setOnClickListener(this);
        this.homeButtonLayout.setOnClickListener(this);
        this.timeTableButton.setOnClickListener(this);
        this.homeTopButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
    }

    /**
     * Asks the server for the current base path and stores it in AppConfig.basePath for other
     * screens. Errors and parse failures are only logged, so basePath keeps whatever value it had
     * before.
     */
    private void fetchBaseUrl() {
        String url = AppConfig.baseUrl + "actual_baseurl/userapi";
        Request request = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.e("responseforbase", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            AppConfig.basePath = result.getString("basepath");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Main activity", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("clientID", AppConfig.clientId);
                params.put("userID", AppConfig.userId);
                // The section id is sent twice, under "section_id" and "sectionID", with the same
                // value.
                params.put("datatype", "homework");
                params.put("classID", AppConfig.classId);
                params.put("section_id", AppConfig.sectionId);
                params.put("sectionID", AppConfig.sectionId);
                params.put("branchID", AppConfig.branchId);
                params.put("packageName", Student_HomeActivity.this.getPackageName());
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        // Called after construction, so it replaces the policy set in the initializer block. This
        // request therefore retries at most once: 10 s, then 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Refreshes the server-defined shortcut links and the unread homework and notice badges. The
     * shortcut section stays hidden while the request runs. On a response, the local cache and the
     * static list are both emptied and then rebuilt from the "menus" array, so the next launch
     * shows what the server last sent.
     */
    private void loadShortcutMenu() {
        final ProgressDialog loadpd = new ProgressDialog(this);
        loadpd.setCancelable(false);

        // Only the row count is used here. The cursor is closed right away, and the cached rows
        // were already loaded into the list by onCreate.
        Cursor cachedIcons = this.localDatabase.getShortcutIcons(AppConfig.userId, AppConfig.userType);
        if (cachedIcons.getCount() > 0) {
            loadpd.dismiss();
        }
        cachedIcons.close();

        final LinearLayout linksLayout = (LinearLayout) this.findViewById(R.id.gridLayout);
        // Hidden until a successful, non-empty response, so links loaded from the cache in
        // onCreate are not visible while the request is in flight.
        linksLayout.setVisibility(View.GONE);
        final StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "shortcutmenu/userapi",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        loadpd.dismiss();

                        // The cache and the list are emptied before parsing. If parsing fails, or
                        // if the server reports an error or sends no menus, both stay empty until
                        // a later successful response.
                        Student_HomeActivity.this.localDatabase.clearShortcutIcons();
                        if (ShortcutItem.shortcutItems.size() > 0) {
                            ShortcutItem.shortcutItems.clear();
                        }

                        Log.e("response", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            String unreadHomework = result.getString("unread_homework");
                            String unreadNotice = result.getString("unread_notice");
                            // A badge is hidden only for the exact text "0". Any other value,
                            // including an empty string, shows it. The counts are read before the
                            // "error" check below, so the badges update even when the server
                            // reports an error.
                            if (result.getString("unread_homework").equalsIgnoreCase("0")) {
                                Student_HomeActivity.this.homeworkCountText.setVisibility(View.GONE);
                            } else {
                                Student_HomeActivity.this.homeworkCountText.setVisibility(View.VISIBLE);
                            }

                            if (result.getString("unread_notice").equalsIgnoreCase("0")) {
                                Student_HomeActivity.this.noticeCountText.setVisibility(View.GONE);
                            } else {
                                Student_HomeActivity.this.noticeCountText.setVisibility(View.VISIBLE);
                            }

                            Student_HomeActivity.this.noticeCountText.setText(unreadNotice);
                            Student_HomeActivity.this.homeworkCountText.setText(unreadHomework);

                            // An error response hides the section and returns early, leaving the
                            // list and the cache empty.
                            if (result.getString("error").equalsIgnoreCase("true")) {
                                linksLayout.setVisibility(View.GONE);
                                return;
                            }

                            JSONArray menus = result.getJSONArray("menus");
                            if (menus.length() == 0) {
                                linksLayout.setVisibility(View.GONE);
                                return;
                            }

                            // Each menu is written to the in-memory list and to the database,
                            // keyed by the current user id and type. All four keys must be
                            // present, or the catch hides the whole section with only the items
                            // added so far.
                            for (int i = 0; i < menus.length(); ++i) {
                                JSONObject menuItem = menus.getJSONObject(i);
                                String title = menuItem.getString("title");
                                String image = menuItem.getString("image");
                                String url = menuItem.getString("url");
                                String urlType = menuItem.getString("urlType");
                                ShortcutItem.shortcutItems.add(new ShortcutItem(title, image, url, urlType));
                                Student_HomeActivity.this.localDatabase.insertShortcutIcon(AppConfig.userId, AppConfig.userType, title, image, url, urlType);
                            }

                            // Shown only after the loop finishes, so a section left visible always
                            // has at least one item.
                            linksLayout.setVisibility(View.VISIBLE);
                            Student_HomeActivity.this.linksAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            linksLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadpd.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            public Map getParams() {
                HashMap params = new HashMap();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("classID", AppConfig.classId);
                params.put("section_id", AppConfig.sectionId);
                params.put("dataType", "enable");
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Binds the fixed menu grid and dispatches taps by the tapped cell's title, not by its
     * position. The if statements are independent, but each title matches at most one branch.
     */
    private void setupMenuGrid() {
        ShortcutAdapter menuAdapter = new ShortcutAdapter(this, this.menuTitles, this.menuIcons);
        this.mainGrid.setAdapter(menuAdapter);
        this.mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes menuTitles directly, so the grid must show the titles in array
                // order.
                String title = Student_HomeActivity.this.menuTitles[position];
                Intent intent;
                // Events opens a local dialog. Every other branch below starts an activity.
                if (title.equalsIgnoreCase("Events")) {
                    Student_HomeActivity.this.showImportantDatesDialog();
                }

                if (title.equalsIgnoreCase("Academic")) {
                    // MainActivity receives a relative path in the "url" extra, here
                    // "subject/student".
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "subject/student");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Syllabus")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "studentsyllabus/subject");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Subject teacher")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "supportdeskstudent/query");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("eLibrary\neContents")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "econtent/assignment");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Lesson Plan")) {
                    // Lesson Plan opens its own activity with no extras.
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), ViewLessonPlan.class);
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Examination")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "view_student_marks/exam");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Fee History")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "payment/student");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Pay Online")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "studentonlinepayment/account");
                    Student_HomeActivity.this.startActivity(intent);
                }
                if (title.equalsIgnoreCase("Library\nBook")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "viewbook/library");
                    Student_HomeActivity.this.startActivity(intent);
                }

                if (title.equalsIgnoreCase("Issued\nBook")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "returnbook/library");
                    Student_HomeActivity.this.startActivity(intent);
                }

                if (title.equalsIgnoreCase("Track\nVehicle")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "trackvehicle/transport");
                    Student_HomeActivity.this.startActivity(intent);
                }

                if (title.equalsIgnoreCase("Help\nSupport")) {
                    // Help opens HelpActivity directly.
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), HelpActivity.class);
                    Student_HomeActivity.this.startActivity(intent);
                }

                if (title.equalsIgnoreCase("Video\nTutorial")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "videotutorial/subject");
                    Student_HomeActivity.this.startActivity(intent);
                }

                if (title.equalsIgnoreCase("Apply\nfor Leave")) {
                    intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "studentapplyleave/attendance");
                    Student_HomeActivity.this.startActivity(intent);
                }
            }
        });
    }


    /**
     * Fetches this month's attendance, counts present, absent and leave entries, and adds up
     * holidays from week-off days and listed holidays. It then broadcasts the four counts to
     * attendanceReceiver, which redraws the chart, and opens the report through apiHelper with the
     * working-day figure.
     */
    private void fetchAttendance() {

        // maps the server's week-off day number (1 = Monday) to Calendar.DAY_OF_WEEK
        final int[] weekdayMap = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        // Taken from the calendar field, so it is the length of the month in which the activity
        // was created, the same month showAttendanceChart uses.
        final int daysInMonth = Student_HomeActivity.this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        final StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "fetch_attendance/userapi/",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Student_HomeActivity.this.loadingDialog.dismiss();
                        Log.e("fetch_attendance", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            int present = 0;
                            int absent = 0;
                            int leave = 0;
                            int holidays = 0;
                            // Any "error" value other than "false" skips the counting, yet the
                            // broadcast and the report below still run, with all four counts at 0.
                            if (result.getString("error").equalsIgnoreCase("false")) {
                                // The key is spelled "attandence", as the server sends it. The
                                // "event" array fetched below is not read, but if it is missing,
                                // getJSONArray throws and nothing is broadcast.
                                JSONArray attendance = result.getJSONArray("attandence");
                                JSONArray weekOffs = result.getJSONArray("weekoff");
                                JSONArray holidayList = result.getJSONArray("holiday");
                                result.getJSONArray("event");

                                // Status "1" counts as present, "2" as absent and "H" as leave.
                                // Any other status is skipped. The statuses "1", "1", "2", "H" and
                                // "3" give 2 present, 1 absent and 1 leave.
                                for (int i = 0; i < attendance.length(); ++i) {
                                    String status = attendance.getJSONObject(i).getString("status");
                                    if (status.equals("1")) {
                                        ++present;
                                    } else if (status.equals("2")) {
                                        ++absent;
                                    } else if (status.equals("H")) {
                                        ++leave;
                                    }
                                }

                                for (int i = 0; i < weekOffs.length(); ++i) {
                                    // The week-off value goes from 1 to 7, where 1 maps to MONDAY
                                    // and 7 to SUNDAY. A value outside that range throws
                                    // ArrayIndexOutOfBoundsException, which is caught below before
                                    // any broadcast. A week-off of 7 in a month with five Sundays
                                    // adds 5.
                                    int weekday = weekdayMap[Integer.parseInt(weekOffs.get(i).toString()) - 1];
                                    holidays += Student_HomeActivity.this.countWeekdays(Student_HomeActivity.this.calendarYear, Student_HomeActivity.this.calendarMonth, weekday);
                                }

                                // Each holiday entry counts as one day and is added as a plain
                                // count. It is not checked against the week-off days already
                                // counted.
                                holidays += holidayList.length();
                            }

                            // Received only while attendanceReceiver is registered, between
                            // onStart and onStop.
                            Intent attendanceIntent = new Intent("attandanceUI");
                            attendanceIntent.putExtra("present", present);
                            attendanceIntent.putExtra("absent", absent);
                            attendanceIntent.putExtra("leave", leave);
                            attendanceIntent.putExtra("holidays", holidays);
                            Student_HomeActivity.this.sendBroadcast(attendanceIntent);
                            // Gets the same month-length-minus-holidays figure that
                            // showAttendanceChart computes. For a 30-day month with 8 holidays,
                            // that is 22.
                            Student_HomeActivity.this.apiHelper.showReportDetails(Student_HomeActivity.this, "student", daysInMonth - holidays, present, absent, leave);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Student_HomeActivity.this.loadingDialog.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("userType", AppConfig.userType);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Loads the quiz list for the horizontal quiz row. It posts to the same endpoint with the same
     * parameters as loadMyTests, but reads the "quiz" array instead of "mytest".
     */
    private void loadQuizzes() {
        final ProgressDialog loadpd = new ProgressDialog(this);
        loadpd.setCancelable(false);

        StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "testpaper/userapi",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        loadpd.dismiss();
                        // Cleared before parsing, so the static list holds only this response's
                        // quizzes.
                        TestItem.quizzes.clear();

                        try {
                            JSONObject result = new JSONObject(response);
                            JSONArray quizzes = result.getJSONArray("quiz");

                            for (int i = 0; i < quizzes.length(); ++i) {
                                JSONObject quiz = quizzes.getJSONObject(i);
                                // All fourteen keys must be present in every quiz object. A
                                // missing one throws, and the catch hides the whole quiz section,
                                // keeping the quizzes already added in the list.
                                TestItem.quizzes.add(new TestItem(quiz.getString("title"),
                                        quiz.getString("login_code"), quiz.getString("coverImage"),
                                        quiz.getString("start_date"), quiz.getString("end_date"),
                                        quiz.getString("institutename"), quiz.getString("subject"),
                                        quiz.getString("testtype"), quiz.getString("testID"),
                                        quiz.getString("amount"), quiz.getString("examDuration"),
                                        quiz.getString("class"), quiz.getString("questiontotal"),
                                        quiz.getString("urlType")));
                            }

                            // With an empty array, the row and its header are hidden. The adapter
                            // is still notified on the next line.
                            if (quizzes.length() == 0) {
                                Student_HomeActivity.this.quizRecycler.setVisibility(View.GONE);
                                Student_HomeActivity.this.quizLayout.setVisibility(View.GONE);
                            }

                            Student_HomeActivity.this.quizAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Student_HomeActivity.this.quizRecycler.setVisibility(View.GONE);
                            Student_HomeActivity.this.quizLayout.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadpd.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                params.put("section_id", AppConfig.sectionId);
                params.put("dataType", "enable");
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Fetches the fee totals into the seven fee fields and opens showFeeDialog once all of them
     * are read. The shared loading dialog is dismissed on both the response and the error path.
     */
    private void loadFeeReport() {
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "studentfeereport/userapi/",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Student_HomeActivity.this.loadingDialog.dismiss();
                        FeeItem.feeItems.clear();
                        Log.e("responseforfee", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            // The fields are overwritten one at a time. If a key is missing, the
                            // fields read before it keep the new values, the rest keep the old
                            // ones, and no dialog opens.
                            Student_HomeActivity.this.yearlyFee = result.getString("totalyearlyfee");
                            Student_HomeActivity.this.currentFee = result.getString("totalcurrentfee");
                            Student_HomeActivity.this.transportFee = result.getString("totaltransportfee");
                            Student_HomeActivity.this.totalPaid = result.getString("totalpaid");
                            Student_HomeActivity.this.totalDues = result.getString("totaldues");
                            Student_HomeActivity.this.lastDues = result.getString("lastdues");
                            Student_HomeActivity.this.lastPaymentDate = result.getString("lastpaymentdate");
                            // Called inside this try, so an exception thrown while showFeeDialog
                            // parses the amounts is caught and logged here.
                            Student_HomeActivity.this.showFeeDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Student_HomeActivity.this.loadingDialog.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("userType", AppConfig.userType);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Loads the student's own test papers for the test row. It uses the same request as
     * loadQuizzes but reads the "mytest" array into TestItem.myTests.
     */
    private void loadMyTests() {
        final ProgressDialog loadpd = new ProgressDialog(this);
        loadpd.setCancelable(false);

        StringRequest jsonRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "testpaper/userapi",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        this.handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        loadpd.dismiss();
                        TestItem.myTests.clear();
                        Log.e("responsequiztest", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            JSONArray tests = result.getJSONArray("mytest");

                            for (int i = 0; i < tests.length(); ++i) {
                                JSONObject test = tests.getJSONObject(i);
                                TestItem.myTests.add(new TestItem(test.getString("title"),
                                        test.getString("login_code"), test.getString("coverImage"),
                                        test.getString("start_date"), test.getString("end_date"),
                                        test.getString("institutename"), test.getString("subject"),
                                        test.getString("testtype"), test.getString("testID"),
                                        test.getString("amount"), test.getString("examDuration"),
                                        test.getString("class"), test.getString("questiontotal"),
                                        test.getString("urlType")));
                            }

                            // With no tests, the row and its "view all" header are hidden. A parse
                            // failure hides them too, in the catch below.
                            if (tests.length() == 0) {
                                Student_HomeActivity.this.testPaperRecycler.setVisibility(View.GONE);
                                Student_HomeActivity.this.testPaperLayout.setVisibility(View.GONE);
                            }

                            Student_HomeActivity.this.testAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Student_HomeActivity.this.testPaperRecycler.setVisibility(View.GONE);
                            Student_HomeActivity.this.testPaperLayout.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadpd.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                HashMap params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                params.put("section_id", AppConfig.sectionId);
                params.put("dataType", "enable");
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
            }
        };
        Volley.newRequestQueue(this).add(jsonRequest);
    }

    /**
     * Each back press counts as one visit for the rate-app prompt. getAppRaterTime returns three
     * values: first-visit time, visit count and the prompt flag. The counts are updated and saved
     * before deciding between the rating dialog and the exit dialog.
     */
    @Override
    public void onBackPressed() {
        Long[] raterTimes = this.sessionStore.getAppRaterTime();
        long firstTime = raterTimes[0];
        long visitCount = raterTimes[1];
        long raterFlag = raterTimes[2];
        ++visitCount;
        // Zero means no visit has been recorded yet, so the first back press stamps the current
        // time.
        if (firstTime == 0L) {
            firstTime = System.currentTimeMillis();
        }

        // The flag is written back as read, so a "never" answer stays. The first-visit time is
        // written once and kept on every later visit.
        this.sessionStore.saveAppRaterTime(firstTime, visitCount, raterFlag);
        // the rating prompt needs enough visits and enough days since the first one
        if (visitCount >= AppConfig.ratingMinLaunches &&
                System.currentTimeMillis() >= firstTime + 24L * AppConfig.ratingIntervalDays * 60L * 60L * 1000L &&
                raterFlag == 0L) {
            // Shown only when the visit count, the elapsed time and a zero flag all qualify. Any
            // non-zero flag always leads to the exit dialog instead.
            AppConfig.showRateAppDialog(this);
        } else {
            AppConfig.showExitDialog(this);
        }

    }

    /**
     * Each case matches one of the ids registered in registerClickListeners. Most cases open
     * MainActivity with a relative "url" extra.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnHome:
                intent = new Intent(this.getApplicationContext(), SiblingActivity.class);
                this.startActivity(intent);
                break;
            // The top home button opens MainActivity with an empty url.
            case R.id.btnHome_top:
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");
                this.startActivity(intent);
                break;
            case R.id.btnSearch:
                intent = new Intent(this.getApplicationContext(), SearchActivity.class);
                intent.putExtra("activity", "student");
                this.startActivity(intent);
                break;
            case R.id.btnTimeTable:
                intent = new Intent(this.getApplicationContext(), TimeTable.class);
                // classId comes from the student details read in onCreate, index 2.
                intent.putExtra("classID", this.classId);
                this.startActivity(intent);
                break;
            case R.id.logout:
                // Logout goes through a confirmation dialog in AppConfig and does not clear
                // anything here.
                AppConfig.showLogoutDialog(this);
                break;
            case R.id.profile:
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "profile/student");
                this.startActivity(intent);
                break;
            case R.id.viewallQuiz:
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "dailyquiz/test");
                this.startActivity(intent);
                break;
            case R.id.viewallTest:
                intent = new Intent(this.getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "mytest/test");
                this.startActivity(intent);
        }

    }

    /**
     * The steps run in an order that later steps depend on. The layout comes before any view
     * lookup, and sessionStore before the screen check. The loading dialog is built before
     * checkUser shows it, the database before the shortcut cache is read, and the contact adapter
     * before loadSupportContacts. Volley delivers responses on the main thread, so no listener
     * runs until this method returns. That is why loadMyTests can be sent before testAdapter is
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_student__home);
        this.setTitle("");
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.sessionStore = new PreferencesStore(this.getApplicationContext());
        // Slot 0 holds the week title and slot 1 the secure-screen flag. Both are copied into
        // AppConfig for other screens to read.
        String[] screenCheck = this.sessionStore.getScreenCheck();
        AppConfig.weekTitle = screenCheck[0];
        AppConfig.secureScreen = screenCheck[1];
        // FLAG_SECURE: blocks screenshots and screen recording
        if (AppConfig.secureScreen.equals("true")) {
            // Set only when the stored value is exactly "true", case-sensitive.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.apiHelper = new DashboardLoader();
        // Fire-and-forget. Nothing later in this method waits for the base path it returns.
        this.fetchBaseUrl();
        this.apiHelper.restoreSession(this);
        this.initViews();
        // These four views are looked up here, not in initViews. The count labels must be assigned
        // before loadShortcutMenu's response arrives and changes their visibility and text.
        noticeButton = (LinearLayout) this.findViewById(R.id.btnnotice);
        homeworkButton = (LinearLayout) this.findViewById(R.id.btnhomework);
        noticeCountText = (TextView) this.findViewById(R.id.textcountfornotice);
        homeworkCountText = (TextView) this.findViewById(R.id.textcountforhomework);

        this.noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Student_HomeActivity.this.getApplicationContext(), NewNoticeActivity.class);
                Student_HomeActivity.this.startActivity(intent);
            }
        });
        this.homeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Student_HomeActivity.this.getApplicationContext(), NewHomeworkActivity.class);
                Student_HomeActivity.this.startActivity(intent);
            }
        });

        // Must exist before checkUser on the next lines, and before fetchAttendance or
        // loadFeeReport are triggered by taps.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);

        // Quizzes scroll sideways. The test papers and notices below use the same orientation.
        LinearLayoutManager quizLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.quizRecycler.setLayoutManager(quizLayoutManager);
        // If the session turns out to be invalid, the response finishes this activity, but only
        // after onCreate has already run to the end.
        this.checkUser();

        LinearLayoutManager testLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.testPaperRecycler.setLayoutManager(testLayoutManager);
        this.sessionStore = new PreferencesStore(this.getApplicationContext());
        TextView titleText = (TextView) this.findViewById(R.id.txttitle);
        // Indexes used below: 0 is the toolbar title, 2 the class id, 3 the class shown in
        // brackets, 8 the date of birth, 9 the father's name, 10 the mother's name and 11 the
        // student's name.
        String[] studentDetails = this.sessionStore.getStudentDetails();
        titleText.setText(studentDetails[0]);
        this.classId = studentDetails[2];
        Intent launchIntent = this.getIntent();
        String imagePath = launchIntent.getStringExtra("imgpath");
        String studentName = studentDetails[11];
        launchIntent.getStringExtra("email");
        launchIntent.getStringExtra("password");
        this.apiHelper.login(AppConfig.userId, AppConfig.clientId, "student", AppConfig.branchId, this);
        Glide.with(this).asBitmap().load(imagePath)
                .centerCrop()
                .placeholder(R.drawable.profile_demo)
                .into(new BitmapImageViewTarget(this.userImage) {
                    // Replaces the default square bitmap with a circular drawable of the loaded
                    // image.
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Student_HomeActivity.this.getResources(), bitmap);
                        drawable.setCircular(true);
                        Student_HomeActivity.this.userImage.setImageDrawable(drawable);
                    }
                });
        Glide.with(this).asBitmap().load(AppConfig.instituteProfile)
                .placeholder(R.drawable.app_logo).into(this.schoolLogo);
        this.sectionName = studentName;
        this.studentClass = studentDetails[3];
        this.studentNameText.setMaxLines(2);
        // Shows the name followed by the class in brackets, for example "Name (5)", on up to two
        // lines.
        this.studentNameText.setText(studentDetails[11] + " (" + studentDetails[3] + ")");

        // An empty stored value hides its row. The row's text is still set below but stays
        // invisible.
        if (studentDetails[8].isEmpty()) {
            this.dobText.setVisibility(View.GONE);
        }

        if (studentDetails[9].isEmpty()) {
            this.fatherNameText.setVisibility(View.GONE);
        }

        if (studentDetails[10].isEmpty()) {
            this.motherNameText.setVisibility(View.GONE);
        }

        // Html.fromHtml renders the label before the colon in bold, followed by the stored value.
        this.dobText.setText(Html.fromHtml("<b>DOB</b>: " + studentDetails[8]));
        this.fatherNameText.setText(Html.fromHtml("<b>Father </b>: " + studentDetails[9]));
        this.motherNameText.setText(Html.fromHtml("<b>Mother </b>: " + studentDetails[10]));

        // An exception anywhere in this block skips the remaining setup steps inside it, such as
        // loadSupportContacts, but the code after the catch still runs.
        try {
            this.localDatabase = new NoticeDatabase(this);
            this.linksAdapter = new ShortcutItemAdapter(this, ShortcutItem.shortcutItems);
            this.linksGrid.setAdapter(this.linksAdapter);
            linksGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A urlType of "internal", in any case, opens the link in the in-app
                    // LivewebView. Any other type hands the URL to the system with ACTION_VIEW.
                    if (ShortcutItem.shortcutItems.get(position).urlType.equalsIgnoreCase("internal")) {
                        Intent intent = new Intent(Student_HomeActivity.this.getApplicationContext(), LivewebView.class);
                        intent.putExtra("url", ShortcutItem.shortcutItems.get(position).url);
                        Student_HomeActivity.this.startActivity(intent);

                    } else {

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ShortcutItem.shortcutItems.get(position).url));
                        Student_HomeActivity.this.startActivity(intent);
                    }

                }
            });
            // The static list outlives this activity, so it is cleared first to avoid duplicating
            // links from an earlier instance.
            if (ShortcutItem.shortcutItems.size() > 0) {
                ShortcutItem.shortcutItems.clear();
            }

            // Columns 3 to 6 are read as title, image, url and urlType. This order must match the
            // table layout written by insertShortcutIcon.
            Cursor cursor = this.localDatabase.getShortcutIcons(AppConfig.userId, AppConfig.userType);
            if (cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(3);
                    String image = cursor.getString(4);
                    String url = cursor.getString(5);
                    String urlType = cursor.getString(6);
                    ShortcutItem.shortcutItems.add(new ShortcutItem(title, image, url, urlType));
                } while (cursor.moveToNext());

                // Notified only when the cursor had at least one row. With an empty cache the
                // adapter is not notified here.
                this.linksAdapter.notifyDataSetChanged();
            }
            cursor.close();

            this.setupMenuGrid();
            // Hides the shortcut section and, on a response, replaces both the cache just read and
            // the list just filled.
            this.loadShortcutMenu();
            this.callContactAdapter = new DepartmentAdapter(this.getApplicationContext(), ContactItem.contacts);
            this.callContactsGrid.setAdapter(this.callContactAdapter);
            callContactsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in and
                    // does not place the call.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + ContactItem.contacts.get(position).mobile));
                    Student_HomeActivity.this.startActivity(intent);
                }
            });
            this.loadSupportContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent before testAdapter exists. Responses are delivered on the main thread, so the
        // listener finds the adapter only after onCreate returns.
        this.loadMyTests();
        this.testAdapter = new TestListAdapter(this, TestItem.myTests, "test");
        this.testPaperRecycler.setAdapter(this.testAdapter);
        this.quizAdapter = new TestListAdapter(this, TestItem.quizzes, "quiz");
        this.quizRecycler.setAdapter(this.quizAdapter);
        // Returning false leaves the touch event unconsumed, so normal touch handling continues.
        this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });

        // Only a horizontal layout manager is set on the notice list here. No adapter is assigned
        // to it.
        LinearLayoutManager noticeLayoutManager = new LinearLayoutManager(this);
        noticeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.noticeRecycler.setLayoutManager(noticeLayoutManager);
        this.loadQuizzes();


        // The update check runs only on Sundays.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Receives the shared loading dialog, so this call and the requests above use the same
        // dialog.
        this.apiHelper.loadIntro(this, AppConfig.userId, "", this.classId, this.loadingDialog);
        if (dayOfWeek == Calendar.SUNDAY) {
            AppConfig.checkForUpdate(this);
        }

        // Each tap sends a new fee request. The dialog appears only when the response parses.
        this.feeChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Student_HomeActivity.this.loadFeeReport();
            }
        });
        // showAttendanceChart sets its own listener later. A view keeps a single click listener, so
        // whichever of onCreate or showAttendanceChart runs last decides what a tap does.
        this.attendanceChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Student_HomeActivity.this.fetchAttendance();
            }
        });
    }

    /**
     * Adds nothing to the default pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every start, after onCreate on the first launch, so apiHelper and sessionStore
     * already exist. Registration here pairs with the unregister call in onStop. The fee status is
     * reloaded on every return to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(attendanceReceiver, new IntentFilter("attandanceUI"));
        this.apiHelper.loadFeeStatus(this, this.classId, this.loadingDialog);
        String[] tokenDevice = this.sessionStore.getTokenDevice();
        // Only the text "false" (any case) in the second slot registers the device with the server.
        // Any other value does nothing.
        if (tokenDevice[1].equalsIgnoreCase("false")) {
            AppConfig.registerDevice(this, AppConfig.userType);
        }

    }

    /**
     * Unregisters the receiver that onStart registered. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, so these two calls must stay paired.
     */
    @Override
    public void onStop() {
        unregisterReceiver(attendanceReceiver);
        super.onStop();

    }

    /**
     * Counts how many days of the given month fall on the given Calendar.DAY_OF_WEEK value. The
     * month is zero-based. A 31-day month that starts on a Wednesday has 5 Wednesdays (1, 8, 15,
     * 22, 29) and 4 Sundays (5, 12, 19, 26).
     */
    public int countWeekdays(int year, int month, int weekday) {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 first makes getActualMaximum use the target month. On the 31st, leaving
        // today's day in place would let a short month roll over into the next one.
        calendar.set(year, month, 1);

        int count = 0;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= daysInMonth; i++) {
            // Year, month and day are set together on each pass, so each date stays within the
            // target month.
            calendar.set(year, month, i);
            if (weekday == calendar.get(Calendar.DAY_OF_WEEK)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Opens a cancellable dialog with four rows. Each row starts MainActivity with its own
     * relative url: the assignment correction report, programs, the event gallery and the monthly
     * holiday calendar. The dialog is not dismissed when a row opens a screen. Only the return
     * button or cancelling closes it.
     */
    public void showImportantDatesDialog() {
        final Dialog school_dialogue = new Dialog(this);
        school_dialogue.setContentView(R.layout.important_date);
        school_dialogue.setCancelable(true);

        Button returnButton = (Button) school_dialogue.findViewById(R.id.btnCancel);
        LinearLayout viewProgramLayout = (LinearLayout) school_dialogue.findViewById(R.id.viewprogram);
        LinearLayout eventGalleryLayout = (LinearLayout) school_dialogue.findViewById(R.id.eventgallery);
        LinearLayout addProgramLayout = (LinearLayout) school_dialogue.findViewById(R.id.addprogrma);
        LinearLayout monthlyCalendarLayout = (LinearLayout) school_dialogue.findViewById(R.id.monrepor);
        LinearLayout studentAssignmentLayout = (LinearLayout) school_dialogue.findViewById(R.id.assignment);
        
        // Assignment correction report
        studentAssignmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "correctionreport/assignment");
                startActivity(intent);
            }
        });
        
        // Hide add program layout
        addProgramLayout.setVisibility(View.GONE);

        // View Programs
        viewProgramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "programs/noticeboard");
                startActivity(intent);
            }
        });

        // Gallery - event gallery
        eventGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "Viewgallery/gallery");
                startActivity(intent);
            }
        });

        // Monthly Calendar/Holiday List
        monthlyCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "monthlycalendar/holiday");
                startActivity(intent);
            }
        });

        // Return button - closes dialog
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                school_dialogue.dismiss();
            }
        });

        school_dialogue.show();
    }


    /**
     * Builds a full-width fee summary dialog from the seven fee fields. Each of the yearly,
     * current and transport blocks is shown only when its amount is above zero.
     */
    public void showFeeDialog() {
        final Dialog dialog = new Dialog(this);
        // The feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reportdetails);
        Window window = dialog.getWindow();
        // Throws NullPointerException at this point if the dialog has no window, before any
        // attribute is touched.
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(R.color.transparent_color);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps everything except the width and height set
        // below.
        params.copyFrom(dialog.getWindow().getAttributes());
        // Full width, height sized to the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        LinearLayout feeDetailLayout = (LinearLayout) dialog.findViewById(R.id.feedetailLayout);
        feeDetailLayout.setVisibility(View.VISIBLE);
        TextView totalFeeText = (TextView) dialog.findViewById(R.id.txtTotalFee);
        FrameLayout yearlyBlock = (FrameLayout) dialog.findViewById(R.id.totalyearly_block);
        FrameLayout currentBlock = (FrameLayout) dialog.findViewById(R.id.current_block);
        FrameLayout transportBlock = (FrameLayout) dialog.findViewById(R.id.transport_block);
        TextView transportText = (TextView) dialog.findViewById(R.id.txtTotalTransport);
        TextView currentText = (TextView) dialog.findViewById(R.id.txtTotalCurrent);
        TextView paidText = (TextView) dialog.findViewById(R.id.txtPaid);
        TextView currentDueText = (TextView) dialog.findViewById(R.id.txtCurrentDue);
        TextView lastDueText = (TextView) dialog.findViewById(R.id.txtLastDue);
        TextView totalDueText = (TextView) dialog.findViewById(R.id.txtTotalDue);
        ImageView viewFeeButton = (ImageView) dialog.findViewById(R.id.btnviefee);
        totalFeeText.setText("₹ " + this.yearlyFee);
        transportText.setText("₹ " + this.transportFee);
        currentText.setText("₹ " + this.currentFee);
        // All three blocks start hidden. The checks below reveal a block only when its amount is
        // positive.
        yearlyBlock.setVisibility(View.GONE);
        currentBlock.setVisibility(View.GONE);
        transportBlock.setVisibility(View.GONE);

        // Every non-digit is removed before parsing. "12,500.00" becomes 1250000 and "0.00"
        // becomes 0. A value with no digits, or one that is still too long for an int, makes
        // parseInt throw. That exception is caught by the caller in loadFeeReport, and the dialog
        // is not shown. A minus sign is removed too, so "-500" counts as 500 and shows its block.
        int yearlyAmount = Integer.parseInt(this.yearlyFee.replaceAll("[\\D]", ""));

        int currentAmount = Integer.parseInt(this.currentFee.replaceAll("[\\D]", ""));

        int transportAmount = Integer.parseInt(this.transportFee.replaceAll("[\\D]", ""));

        if (yearlyAmount > 0) {
            yearlyBlock.setVisibility(View.VISIBLE);
        }

        if (currentAmount > 0) {
            currentBlock.setVisibility(View.VISIBLE);
        }

        if (transportAmount > 0) {
            transportBlock.setVisibility(View.VISIBLE);
        }

        // Amounts are shown as the server sent them, after a currency sign. The numbers parsed
        // above are used only to decide which blocks are visible.
        paidText.setText("₹ " + this.totalPaid);
        currentDueText.setText("₹ " + this.totalDues);
        lastDueText.setText("₹ " + this.lastDues);
        totalDueText.setText(this.lastPaymentDate);

        // Opens the payment history in MainActivity. The fee dialog stays open behind it.
        viewFeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Student_HomeActivity.this.getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "studentpaymenthistory/account");
                Student_HomeActivity.this.startActivity(intent);
            }
        });
        dialog.show();
    }
}
