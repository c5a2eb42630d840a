/*
 * Builds a teacher's home screen: it fills the profile header from stored preferences, asks the
 * server whether the session is still valid, and shows shortcut items over the static
 * ShortcutItem.shortcutItems list. That list is filled first from the local NoticeDatabase cache
 * and then replaced by the server reply, and the pager is rebuilt over it each time. A fixed
 * twelve-entry menu grid matches on the tapped title and either opens a dialog of options or
 * starts MainActivity with a "url" extra naming a route. Network calls are Volley form POSTs whose
 * parameters come from static AppConfig fields. onCreate sets up views, dialogs and databases in
 * the order these calls rely on.
 */
package com.draletor.group.iris;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.draletor.group.iris.forms.AddStudyMaterial;
import com.draletor.group.iris.timetable.TimeTable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.HomePagerAdapter;
import app.adapter.ShortcutAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;
import school.menu.ShortcutItem;

import com.bumptech.glide.Glide;

/**
 * Implements View.OnClickListener so that one onClick(View) serves the seven header and footer
 * views registered in setClickListeners, telling them apart by view id.
 */
public class Teacher_HomeActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout profileLayout, logoutLayout,homeLayout;
    CoordinatorLayout rootLayout;
    View layerView;
    ImageView schoolLogo, timeTableButton, lessonPlanButton;
    GridView gridView, menuGrid;
    RecyclerView noticeRecycler;
    CircleImageView userImage;
    TextView userNameText, roleText,mobileText,emailText;
    /**
     * Created in onCreate after initViews; it holds the cached shortcut rows that onCreate reads
     * and loadShortcutMenu rewrites.
     */
    NoticeDatabase noticeDatabase;
    /**
     * Shared by checkUser, fetchAttendance and DashboardLoader.loadIntro. It is created in
     * onCreate before checkUser runs, because checkUser calls show() on it straight away.
     */
    ProgressDialog progressDialog;
    ImageView attendanceChart;
    DashboardLoader syncManager;
    private ImageView arrowImage;
    private LinearLayout bottomSheet;
    PreferencesStore dbHelper;
    /**
     * Static, so every instance of this activity shares one reference. initViews assigns it from
     * the current layout each time the activity is created.
     */
    private static ViewPager pager;
    CircleIndicator indicator;
    HomePagerAdapter pagerAdapter;
    Button homeTopButton, searchButton;
    LinearLayout phoneLayout,emailLayout;
    LinearLayout homeworkLayout, noticeFooterLayout;
    TextView noticeCountText, homeworkCountText;
    ImageView profileImage;
    /**
     * Parallel to menuIcons: position i pairs menuTitles[i] with menuIcons[i], and both arrays
     * hold twelve entries. setupMenuGrid matches taps on the exact title text, including the "\n",
     * so renaming a title here means changing the matching string there too.
     */
    String[] menuTitles = {"Important\nList", "Student\nInfo", "View\nCurriculum", "View\nSalary", "Study\nMaterial", "Teacher\nList", "Offline\nExam", "Online\nExam", "Library\nBook", "Transport\nRoute", "Help\nSupport", "Apply\nfor Leave"};
    int[] menuIcons = {R.drawable.ic_import_contacts_black_24dp, R.drawable.studenticon, R.drawable.subjecticon, R.drawable.salary, R.drawable.subject, R.drawable.teacher, R.drawable.subject, R.drawable.testicon, R.drawable.library, R.drawable.transport, R.drawable.noticeboard, R.drawable.account};
    /**
     * Created once when the activity object is built, so year, month and the days-in-month figure
     * in fetchAttendance all refer to the month in which the activity was created.
     */
    Calendar calendar = Calendar.getInstance();
    int year, month;

    {
        // Initialize the current year and month
        year = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11. countWeekdays hands this value straight back to
        // Calendar.set, which expects the same 0-based form, so no conversion is needed.
        month = calendar.get(Calendar.MONTH); // 0-based index
    }

    /**
     * BottomSheetBehavior.from throws if bottomSheet has no bottom-sheet behavior in a
     * CoordinatorLayout. It must run after initViews has assigned bottomSheet.
     */
    private void setupBottomSheet() {
        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // slideOffset grows toward 1 as the sheet expands and is 0 when collapsed. Each slide
        // frame recolours the sheet and turns the arrow together, so both track the same offset.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                updateSheetColor(slideOffset);
                rotateArrow(slideOffset);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }
        });
    }

    /**
     * Interpolates each ARGB channel linearly from color1 at ratio 0 to color2 at ratio 1. For
     * example, ratio 0.5 between 0xFFFFFFFF and 0xFF808080 gives red 255 + (int)(0.5 × (128 −
     * 255)) = 255 − 63 = 192, so the result is 0xFFC0C0C0.
     */
    private int blendColors(float ratio, int color1, int color2) {
        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = color1 & 0xff;

        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 >> 16) & 0xff;
        int g2 = (color2 >> 8) & 0xff;
        int b2 = color2 & 0xff;

        // The (int) cast truncates toward zero, and nothing clamps the channels. A channel stays
        // within 0..255 only while the ratio is between 0 and 1.
        int a = a1 + (int) (ratio * (a2 - a1));
        int r = r1 + (int) (ratio * (r2 - r1));
        int g = g1 + (int) (ratio * (g2 - g1));
        int b = b1 + (int) (ratio * (b2 - b1));

        // With alpha 255 the shift sets the sign bit, so opaque colours come out as negative ints.
        // That is the normal form of an Android colour int.
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Each visible row starts MainActivity with its own route string in the "url" extra. The
     * dialog stays open behind the started activity and closes only through the cancel button or
     * the back key.
     */
    private void showLibraryDialog() {

        final Dialog dialog = new Dialog(Teacher_HomeActivity.this);
        dialog.setContentView(R.layout.layout_teacher_library);
        dialog.setCancelable(true);

        LinearLayout viewbook, returnbook, issuedbook;
        Button btnCancel;

        viewbook = (LinearLayout) dialog.findViewById(R.id.viewbooks);
        returnbook = (LinearLayout) dialog.findViewById(R.id.returnbook);
        issuedbook = (LinearLayout) dialog.findViewById(R.id.issuedbook);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // The issued-book row is hidden, so its listener below cannot be reached while the row
        // stays GONE.
        issuedbook.setVisibility(View.GONE);

        viewbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewbook/instructor");
                startActivity(intent);
            }
        });
        returnbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "returnbook/instructor");
                startActivity(intent);
            }
        });
        issuedbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "issuedbook/instructor");
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Posts the user's identity to the attendance endpoint and tallies the reply into present,
     * absent and leave counts and a holiday total. It then hands the number of working days and
     * these counts to DashboardLoader.showReportDetails. It runs on each tap of the attendance
     * chart.
     */
    private void fetchAttendance() {

        String url = AppConfig.baseUrl + "fetch_attendance/userapi/";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        // Maps week-off day numbers (1 = Monday) to Calendar.DAY_OF_WEEK
                        int[] daysOfWeek = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

                        // Uses the activity's shared calendar, so the month length belongs to the
                        // month in which the activity was created. For example, a 30-day month
                        // with 6 holidays reports 24 working days.
                        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                        Log.e("fetch_attendance", response);


                        // The counters start at zero. If the reply's "error" field is anything but
                        // "false", the block below is skipped, and the report is still shown with
                        // all counts at 0 and every day of the month counted as a working day.
                        int present = 0, absent = 0, leave = 0, manualHolidays, weeklyHolidays = 0, holidays = 0;
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // org.json's getString turns a JSON boolean false into the string
                            // "false", so either a boolean or a string value passes this test.
                            if (jsonObject.getString("error").equalsIgnoreCase("false")) {

                                JSONArray attendanceArray = jsonObject.getJSONArray("attandence");
                                JSONArray weekoff = jsonObject.getJSONArray("weekoff");
                                JSONArray manual = jsonObject.getJSONArray("holiday");
                                // Its result is not kept, but getJSONArray throws if "event" is
                                // missing. That sends control to the catch, and no report is
                                // shown.
                                jsonObject.getJSONArray("event");


                                // Each entry's "status" is compared as text: "1" adds to present,
                                // "2" to absent and "H" to leave. Any other value is skipped, so
                                // those days fall into none of the three counts.
                                for (int i = 0; i < attendanceArray.length(); i++) {



                                    JSONObject dayObject = attendanceArray.getJSONObject(i);
                                    String status = dayObject.getString("status");

                                    if (status.equals("1")) {
                                        present++;
                                    } else if (status.equals("2")) {
                                        absent++;
                                    } else if (status.equals("H")) {
                                        leave++;
                                    }
                                }



                                // Count the number of weekly holidays (week offs) in the month
                                for (int i = 0; i < weekoff.length(); i++) {

                                    // Week-off entries are day numbers from 1 to 7, and
                                    // daysOfWeek[dayNumber − 1] turns them into Calendar
                                    // constants. For example, 7 gives index 6, which is SUNDAY,
                                    // and a 30-day month starting on a Sunday adds 5. A number
                                    // outside 1..7 throws, ending in the catch with no report.
                                    int dayNumber = Integer.parseInt(weekoff.get(i).toString());
                                    int targetDay = daysOfWeek[dayNumber - 1];

                                    // Count occurrences of this day in the current month
                                    weeklyHolidays += countWeekdays(year, month, targetDay);
                                }
                                // Add manual holidays to the weekly holidays count
                                manualHolidays = manual.length();

                                // For example, 4 Sundays plus 2 listed holidays gives 6, and the
                                // working-day figure passed below becomes daysInMonth − 6.
                                holidays = weeklyHolidays + manualHolidays;

                            }

                            Intent attendanceIntent = new Intent("attandanceUI");
                            attendanceIntent.putExtra("present", present);
                            attendanceIntent.putExtra("absent", absent);
                            attendanceIntent.putExtra("leave", leave);
                            attendanceIntent.putExtra("holidays", holidays);

                            // Working days are derived here as daysInMonth − holidays. The three
                            // status counts are passed unchanged, and "teacher" selects the role
                            // for the report.
                            syncManager.showReportDetails(Teacher_HomeActivity.this,"teacher",(daysInMonth - holidays),present,absent, leave);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network failure only the spinner closes and the error is logged. No report
                // or toast is shown.
                progressDialog.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {

            // Volley sends this map form-encoded as the POST body. The values are read from the
            // static AppConfig fields when the request is sent, not when it is built.
            @Override
            protected Map getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("userType", AppConfig.userType);
                params.put("classID", AppConfig.classId);
                params.put("branchID", AppConfig.branchId);
                return params;
            }

            {
                // This instance initializer runs when the anonymous request is constructed.
                // Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so the
                // attempts wait 10,000, 20,000 and 40,000 ms, three tries in all.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };

        // Volley.newRequestQueue creates and starts a new queue for each call rather than reusing
        // one.
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Rebuilds the pager adapter over the shared ShortcutItem.shortcutItems list. It is called once for
     * the cached list and again after the server list replaces it. Needs pager and indicator from
     * initViews.
     */
    private void setupViewPager() {

        // Returning false leaves the event unconsumed, so the pager still handles swipes itself.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //return true to disable touch
                return false;
            }
        });
        // The adapter is given the shared static list itself. A new adapter is built on every
        // call, so the pager shows the list's contents at the time of that call.
        pagerAdapter = new HomePagerAdapter(this, ShortcutItem.shortcutItems);
        pager.setAdapter(pagerAdapter);
        // The indicator reads its page count from the pager's adapter, so it has to be bound after
        // setAdapter.
        indicator.setViewPager(pager);

    }

    /**
     * Each of the three rows starts MainActivity with its own route in the "url" extra. None is
     * hidden, and only the cancel button or the back key closes the dialog.
     */
    private void showStudentInfoDialog() {

        final Dialog dialog = new Dialog(Teacher_HomeActivity.this);
        dialog.setContentView(R.layout.layout_teacher_studentinfo);
        dialog.setCancelable(true);

        LinearLayout studentlist, viewattendance, takeattendace;
        Button btnCancel;

        studentlist = (LinearLayout) dialog.findViewById(R.id.studentlist);
        viewattendance = (LinearLayout) dialog.findViewById(R.id.viewattendance);
        takeattendace = (LinearLayout) dialog.findViewById(R.id.takeattendance);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        studentlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "studentinformation/instructor");

                startActivity(intent);
            }
        });
        viewattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewstudentattendance/attendance");

                startActivity(intent);
            }
        });
        takeattendace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "takestudentattendance/attendance");

                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Six rows start MainActivity with a route in the "url" extra, and the add row opens
     * AddStudyMaterial directly. The first row uses the same route as the "View\nCurriculum" menu
     * entry.
     */
    private void showStudyMaterialDialog() {

        final Dialog dialog = new Dialog(Teacher_HomeActivity.this);
        dialog.setContentView(R.layout.layout_teacher_studymaterial);
        dialog.setCancelable(true);

        LinearLayout viewstudymaterial, addstudymaterial, dailynotes, homework, classwork, questionbank, video;
        Button btnCancel;

        viewstudymaterial = (LinearLayout) dialog.findViewById(R.id.viewstudymaterial);
        addstudymaterial = (LinearLayout) dialog.findViewById(R.id.addstudymaterial);
        dailynotes = (LinearLayout) dialog.findViewById(R.id.dailynotes);
        homework = (LinearLayout) dialog.findViewById(R.id.homework);
        classwork = (LinearLayout) dialog.findViewById(R.id.classwork);
        questionbank = (LinearLayout) dialog.findViewById(R.id.questionbank);
        video = (LinearLayout) dialog.findViewById(R.id.video);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        viewstudymaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewsubject/subject");

                startActivity(intent);
            }
        });

        questionbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "questionbank/subject");

                startActivity(intent);
            }
        });
        addstudymaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No "url" extra is set, because this opens a native form instead of a
                // MainActivity route.
                Intent intent = new Intent(getApplicationContext(), AddStudyMaterial.class);

                startActivity(intent);
            }
        });
        dailynotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "dailynotes/assignment/");

                startActivity(intent);
            }
        });
        homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "homework/assignment");

                startActivity(intent);
            }
        });
        classwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "classwork/assignment");

                startActivity(intent);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "videotutorial/subject");

                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the add and view rows are usable: the result row is hidden and has no listener.
     */
    private void showTestDialog() {
        final Dialog dialog = new Dialog(Teacher_HomeActivity.this);
        dialog.setContentView(R.layout.layout_testmgmt);
        dialog.setCancelable(true);

        LinearLayout addtest, viewTest, viewTestResult;
        Button btnCancel;

        addtest = (LinearLayout) dialog.findViewById(R.id.addtest);
        viewTest = (LinearLayout) dialog.findViewById(R.id.viewTest);
        viewTestResult = (LinearLayout) dialog.findViewById(R.id.viewTestResult);

        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        viewTestResult.setVisibility(View.GONE);

        addtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "createtest/test");

                startActivity(intent);
            }
        });

        viewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewtest/test");

                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads both colours from resources on every slide frame. The sheet is white when collapsed
     * (offset 0) and grey when fully expanded (offset 1).
     */
    private void updateSheetColor(float slideOffset) {

        int colorWhite = getResources().getColor(R.color.white);
        int colorGray = getResources().getColor(R.color.grey);
        int color = blendColors(slideOffset, colorWhite, colorGray);
        bottomSheet.setBackgroundColor(color);
    }

    /**
     * Looks up views that exist only after setContentView(R.layout.activity_teacher__home), so
     * onCreate must call it after that. The header and footer views it assigns are the ones the
     * bottom sheet, pager and click handlers below rely on.
     */
    private void initViews() {

        gridView = (GridView) findViewById(R.id.gridView);
        menuGrid = (GridView) findViewById(R.id.mainGridView);
        noticeRecycler = (RecyclerView) findViewById(R.id.noticeScrollRecycler);
        profileLayout = (LinearLayout) findViewById(R.id.profile);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        layerView = findViewById(R.id.layerview);
        homeLayout = (LinearLayout) findViewById(R.id.btnHome);
        attendanceChart = (ImageView) findViewById(R.id.attendanceChart);
        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        roleText = (TextView) findViewById(R.id.txtRole);
        schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        timeTableButton = (ImageView) findViewById(R.id.btnTimeTable);
        lessonPlanButton = (ImageView) findViewById(R.id.btnLessonPlan);
        homeTopButton = (Button) findViewById(R.id.btnHome_top);
        searchButton = (Button) findViewById(R.id.btnSearch);
        mobileText = (TextView) findViewById(R.id.txtMobile);
        emailText = (TextView) findViewById(R.id.txtEmail);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);

        // Comes last because setClickListeners uses the fields assigned above and would fail on
        // any of them still null.
        setClickListeners();
    }

    private void rotateArrow(float slideOffset) {
        // Offset 0 leaves the arrow unturned, 0.5 turns it −90°, and 1 turns it −180°, flipping it
        // once the sheet is fully open.
        arrowImage.setRotation(slideOffset * -180);
    }

    /**
     * Asks the server whether the stored user is still valid. On any "status" other than the exact
     * text "true", it wipes the stored session and sends the user to the login screen.
     */
    private void checkUser() {

        // progressDialog must already exist, and onCreate creates it just before calling this
        // method.
        progressDialog.show();

        String url = AppConfig.baseUrl + "checkuser/userapi";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response);
                        progressDialog.dismiss();

                        String statusString = "";
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            statusString = jsonObject.getString("status");

                            // A reply without "status" throws and is only logged, so the session
                            // survives. Only a present status that is not "true" logs the user
                            // out.
                            if (!statusString.equals("true")) {

                                // Clears the static identity first, then removes the device token
                                // and overwrites every stored block (login, app data, logo and
                                // dashboard counters) with empty strings, false or 0. This leaves
                                // no saved session behind for the next launch.
                                AppConfig.userId = "";
                                AppConfig.userType = "";
                                AppConfig.clientId = "";


                                PreferencesStore preferencesStore = new PreferencesStore(getApplicationContext());

                                AppConfig.deleteDeviceToken(getApplicationContext());

                                preferencesStore.saveLoginDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "");
                                preferencesStore.saveAppData("", "", "", "", "", "", "", "", "", "",
                                        "", "", false, "", "", "", "", "",
                                        "");
                                preferencesStore.saveSchoolLogoDetail("", "", "", "", "");

                                preferencesStore.saveDashboardData(0, 0, 0,
                                        0, 0, 0,
                                        0, 0, 0,
                                        0, 0, 0,
                                        0, 0, 0);

                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                // finish() removes this screen from the back stack, so pressing
                                // back on the login screen cannot return here.
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Log.e("help activity", error.toString());
                // A network failure keeps the session as it is and only warns the user.
                Toast.makeText(getApplicationContext(), "Your Internet is slow.. or Not Connected!!", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };

        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * All seven views share this activity as listener, and onClick sorts them out by id. The
     * attendance chart and the footer buttons get their own listeners in onCreate instead.
     */
    private void setClickListeners() {
        profileLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        timeTableButton.setOnClickListener(this);
        lessonPlanButton.setOnClickListener(this);
        homeTopButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Of the eight rows, only view schedule, marks sheet and exam group stay visible. The other
     * rows are hidden, and their listeners cannot fire while they stay GONE.
     */
    private void showExamDialog() {
        final Dialog dialog = new Dialog(Teacher_HomeActivity.this);
        dialog.setContentView(R.layout.layout_exammgmt);
        dialog.setCancelable(true);

        LinearLayout addscedule, viewscedule, addcoexamsceduel, viewcoexamscedule, markssheet, examgroup, examcategry, examgrade;
        Button btnCancel;

        addscedule = (LinearLayout) dialog.findViewById(R.id.addscedule);
        viewscedule = (LinearLayout) dialog.findViewById(R.id.vewscedule);
        addcoexamsceduel = (LinearLayout) dialog.findViewById(R.id.addcoexamscedule);
        viewcoexamscedule = (LinearLayout) dialog.findViewById(R.id.viewcoexamscedule);
        markssheet = (LinearLayout) dialog.findViewById(R.id.marksheet);
        examgroup = (LinearLayout) dialog.findViewById(R.id.examgroup);
        examcategry = (LinearLayout) dialog.findViewById(R.id.examcategry);
        examgrade = (LinearLayout) dialog.findViewById(R.id.examgrade);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        addscedule.setVisibility(View.GONE);
        addcoexamsceduel.setVisibility(View.GONE);
        viewcoexamscedule.setVisibility(View.GONE);
        addcoexamsceduel.setVisibility(View.GONE);
        examcategry.setVisibility(View.GONE);
        examgrade.setVisibility(View.GONE);

        addscedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "addexamschedule/exam");
                startActivity(intent);
            }
        });
        viewscedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewexamschedule/exam");
                startActivity(intent);
            }
        });
        addcoexamsceduel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "addcoexamschedule/exam");
                startActivity(intent);
            }
        });
        viewcoexamscedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewcoexamschedule/exam");
                startActivity(intent);
            }
        });
        markssheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewmarks/exam");
                startActivity(intent);
            }
        });
        examgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "examgroup/exam");
                startActivity(intent);
            }
        });
        examcategry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "examcategory/exam");
                startActivity(intent);
            }
        });
        examgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "examgrade/exam");
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the platform base path. On a network error the base URL is used as the fallback. On a
     * parse error basePath keeps whatever value it had.
     */
    private void fetchBaseUrl() {

        String url = AppConfig.baseUrl + "actual_baseurl/userapi";

        Request<String> postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when "basepath" is missing, and the catch then
                            // leaves AppConfig.basePath unchanged.
                            AppConfig.basePath = jsonObject.getString("basepath");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Main activity", error.toString());
                AppConfig.basePath = AppConfig.baseUrl;
                Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("clientID", AppConfig.clientId);
                params.put("userID", AppConfig.userId);
                // The server reads these fields as form values. The package name comes from the
                // running app.
                params.put("datatype", "homework");
                params.put("packageName", getPackageName());
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };
        // This policy replaces the one set above.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // With one retry and a multiplier of 1.0, the request gets two attempts, timing out at
        // 10,000 ms and then 20,000 ms.
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Fetches the shortcut menu and unread counts from the server. It replaces the database cache
     * and the static list with the reply, then rebuilds the pager. The footer badges are updated
     * from the same reply.
     */
    private void loadShortcutMenu() {
        final ProgressDialog loadingDialog = new ProgressDialog(Teacher_HomeActivity.this);
        loadingDialog.setCancelable(true);
        Cursor cursor = noticeDatabase.getShortcutIcons(AppConfig.userId, AppConfig.userType);
        if (cursor.getCount() > 0) {
            loadingDialog.dismiss();
        }
        LinearLayout gridLayout = findViewById(R.id.gridLayout);
        // The shortcut area stays hidden until the server reply decides whether to show it.
        gridLayout.setVisibility(View.GONE);
        String url = AppConfig.baseUrl + "shortcutmenu/userapi";

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // Both the database cache and the in-memory list are emptied before parsing. If
                // the reply then fails to parse, both stay empty and the catch below hides the
                // area.
                noticeDatabase.clearShortcutIcons();
                if (ShortcutItem.shortcutItems.size() > 0) {
                    ShortcutItem.shortcutItems.clear();
                }

                Log.e("response", response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String homework = jsonObject.getString("unread_homework");
                    String notice = jsonObject.getString("unread_notice");

                    // The counts are compared as text, so only the exact string "0" hides a badge.
                    // The number is written into the badge in every case.
                    if (jsonObject.getString("unread_homework").equalsIgnoreCase("0")) {
                        homeworkCountText.setVisibility(View.GONE);
                    } else {
                        homeworkCountText.setVisibility(View.VISIBLE);
                    }

                    if (jsonObject.getString("unread_notice").equalsIgnoreCase("0")) {
                        noticeCountText.setVisibility(View.GONE);
                    } else {
                        noticeCountText.setVisibility(View.VISIBLE);
                    }

                    noticeCountText.setText(notice);
                    homeworkCountText.setText(homework);

                    // When "error" is "true", no menu items are read and the list stays empty.
                    if (jsonObject.getString("error").equalsIgnoreCase("true")) {
                        gridLayout.setVisibility(View.GONE);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("menus");

                        if (jsonArray.length() == 0) {
                            gridLayout.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            String title = object.getString("title");
                            String iconUrl = object.getString("image");
                            String url = object.getString("url");
                            String urlType = object.getString("urlType");

                            // Each item goes into the list and into the database in reply order,
                            // tagged with the current userId and userType. The next onCreate then
                            // reads them back in the same order.
                            ShortcutItem.shortcutItems.add(new ShortcutItem(title, iconUrl, url, urlType));

                            noticeDatabase.insertShortcutIcon(AppConfig.userId, AppConfig.userType, title, iconUrl,
                                    url, urlType);
                        }
                        // Reached for every reply whose "error" is not "true". setupViewPager
                        // rebinds the pager to the freshly filled list.
                        gridLayout.setVisibility(View.VISIBLE);
                        setupViewPager();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gridLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.e("Volley Error", error.toString());
            }
        }) {

            @Override
            public Map getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                params.put("dataType", "enable");
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };

        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Binds the twelve fixed titles and icons and routes taps by title. The checks are separate
     * ifs rather than else-ifs, but no two titles are the same, so at most one branch runs. For
     * example, position 4 is "Study\nMaterial" and opens showStudyMaterialDialog.
     */
    private void setupMenuGrid() {

        ShortcutAdapter adapter = new ShortcutAdapter(Teacher_HomeActivity.this, menuTitles, menuIcons);
        menuGrid.setAdapter(adapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tap position indexes menuTitles directly, so the adapter must show the
                // titles in array order.
                String title = menuTitles[i];

                if (title.equalsIgnoreCase("View\nSalary")) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "salarydetails/instructor");
                    startActivity(intent);
                }

                if (title.equalsIgnoreCase("Student\nInfo")) {

                    showStudentInfoDialog();
                }

                if (title.equalsIgnoreCase("View\nCurriculum")) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "viewsubject/subject");
                    startActivity(intent);
                }

                if (title.equalsIgnoreCase("Important\nList")) {

                    showImportantDatesDialog();
                }
                if (title.equalsIgnoreCase("Teacher\nList")) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "teacherlist/instructor");
                    startActivity(intent);
                }
                if (title.equalsIgnoreCase("Offline\nExam")) {

                    showExamDialog();
                }
                if (title.equalsIgnoreCase("Online\nExam")) {

                    showTestDialog();
                }
                if (title.equalsIgnoreCase("Library\nBook")) {

                    showLibraryDialog();
                }
                if (title.equalsIgnoreCase("Transport\nRoute")) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "transport/instructor");
                    startActivity(intent);
                }

                if (title.equalsIgnoreCase("Study\nMaterial")) {

                    showStudyMaterialDialog();
                }

                if (title.equalsIgnoreCase("Help\nSupport")) {

                    Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                    startActivity(intent);

                }
                if (title.equalsIgnoreCase("Apply\nfor Leave")) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("url", "teacherapplyleave/attendance");
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Each back press counts as one launch. The first press also stamps the first-use time. The
     * rate dialog replaces the exit dialog once launches reach AppConfig.ratingMinLaunches,
     * ratingIntervalDays days have passed since the first use, and the stored status is 0.
     */
    @Override
    public void onBackPressed() {

        // The stored array holds, in order, the first-use time, the launch count and the rater
        // status.
        Long[] values = dbHelper.getAppRaterTime();
        long launches = values[1] + 1;
        long firstTime = values[0];
        long raterStatus = values[2];

        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
        }

        // The status read is written back, so a "never" answer stays.
        dbHelper.saveAppRaterTime(firstTime, launches, raterStatus);

        // Worked number: ratingIntervalDays of 3 gives 3 × 86,400,000 = 259,200,000 ms after the first
        // use.
        if (launches >= AppConfig.ratingMinLaunches && System.currentTimeMillis() >= firstTime + (AppConfig.ratingIntervalDays * 24 * 60 * 60 * 1000)) {
            if (raterStatus == 0) {
                AppConfig.showRateAppDialog(Teacher_HomeActivity.this);
                return;
            }
            // Reached when the thresholds are met but the stored status is nonzero, so the rate
            // dialog is not offered again.
            AppConfig.showExitDialog(Teacher_HomeActivity.this);
        } else {
            AppConfig.showExitDialog(Teacher_HomeActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the ids registered in setClickListeners. Any other view reaching here matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.profile:

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "profile/instructor");
                startActivity(intent);

                break;

            case R.id.logout:

                AppConfig.showLogoutDialog(Teacher_HomeActivity.this);

                break;

            case R.id.btnHome_top:

                Intent openMainIntent = new Intent(getApplicationContext(), MainActivity.class);
                // An empty route is passed, so MainActivity receives a "url" extra with no path.
                openMainIntent.putExtra("url", "");
                startActivity(openMainIntent);

                break;

            case R.id.btnSearch:
                Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                // The "activity" extra tells SearchActivity that the caller is the teacher screen.
                searchIntent.putExtra("activity", "teacher");
                startActivity(searchIntent);
                break;

            case R.id.btnTimeTable:
                Intent timetableIntent = new Intent(getApplicationContext(), TimeTable.class);
                startActivity(timetableIntent);

                break;

            case R.id.btnLessonPlan:
                Intent lessonPlanIntent = new Intent(getApplicationContext(), ViewLessonPlan.class);
                startActivity(lessonPlanIntent);
                break;

            case R.id.btnHome:
                Intent forwardIntent = new Intent(getApplicationContext(), SiblingActivity.class);
                startActivity(forwardIntent);
                break;
        }
    }

    /**
     * Order matters here. The layout comes before any lookup, preferences before the secure-screen
     * check, and the progress dialog before checkUser. The database is created before the cache
     * read and loadShortcutMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher__home);
        setTitle("");
        //Setting the app bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new PreferencesStore(getApplicationContext());
        String[] screenDetails = dbHelper.getScreenCheck();
        AppConfig.weekTitle = screenDetails[0];
        AppConfig.secureScreen = screenDetails[1];
        // Only the exact text "true" turns the flag on. FLAG_SECURE stops the window's content
        // from appearing in screenshots or on non-secure displays.
        if (AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Runs asynchronously, so AppConfig.basePath may still hold its old value while the rest
        // of onCreate runs.
        fetchBaseUrl();
        homeworkLayout = findViewById(R.id.btnhomework);
        profileImage = findViewById(R.id.userimage);
        noticeFooterLayout = findViewById(R.id.btnnoticefooter);
        noticeCountText = findViewById(R.id.textcountfornotice);
        homeworkCountText = findViewById(R.id.textcountforhomework);
        noticeFooterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(intent);
            }
        });
        homeworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(intent);
            }
        });

        syncManager = new DashboardLoader();
        // Runs before initViews and before the login details are read below.
        syncManager.restoreSession(Teacher_HomeActivity.this);
        initViews();
        dbHelper = new PreferencesStore(getApplicationContext());

        progressDialog = new ProgressDialog(Teacher_HomeActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        checkUser();
        emailLayout = (LinearLayout) findViewById(R.id.emsillayout);
        phoneLayout = (LinearLayout) findViewById(R.id.phonelayot);
        TextView txttitle = (TextView) findViewById(R.id.txttitle);
        String[] schoolDetails = dbHelper.getTeacherDetails();
        txttitle.setText(schoolDetails[0]);
        // The indices are read by position: 0 name, 1 image address, 9 email and 13 mobile number.
        String[] details = dbHelper.getLoginDetails();
        String imageUrl = details[1];
        String name = details[0];
        String email = details[9];
        String standard = details[10];


        syncManager.login(AppConfig.userId,AppConfig.clientId,"teacher",AppConfig.branchId,Teacher_HomeActivity.this);
        userNameText.setMaxLines(2);

        String subject;
        // A non-empty subject is appended in parentheses. For example, a name of "Name" with
        // subject "Maths" shows as bold "Name(Maths)", and an empty subject adds nothing.
        if(!schoolDetails[5].isEmpty()){
            subject = "("+schoolDetails[5]+")";
        }else{
            subject = "";
        }

        userNameText.setText(Html.fromHtml("<b>" + name + subject + "</b>"));
        roleText.setVisibility(View.GONE);
        // Each tap sends a new attendance request. Nothing stops repeated taps from queuing
        // several requests.
        attendanceChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAttendance();
            }
        });
        // An empty email or phone hides its whole row instead of showing a blank value.
        if (details[9].isEmpty()) {

            emailLayout.setVisibility(View.GONE);
        } else {
            emailText.setText(Html.fromHtml("<b>  </b>  " + details[9]));
        }

        if (details[13].isEmpty()) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            mobileText.setText(Html.fromHtml("<b>  </b>   " + details[13]));
        }

        // Addresses that are not on s3.amazonaws are treated as relative. For example,
        // "uploads/a.jpg" becomes baseUrl + "admin/uploads/a.jpg".
        if (!imageUrl.contains("s3.amazonaws")) {
            imageUrl = AppConfig.baseUrl + "admin/" + imageUrl;
        }

        Glide.with(this)
                .asBitmap().load(imageUrl)
                .placeholder(R.drawable.profile_demo)
                .into(userImage);
        // The logo address comes from the static AppConfig.instituteProfile. Glide shows the app
        // logo until it loads, or keeps it if the load fails.
        Glide.with(this)
                .asBitmap().load(AppConfig.instituteProfile)
                .placeholder(R.drawable.app_logo)
                .into(schoolLogo);

        //Database storing the shortcut icons (title, image, url and url type)

        noticeDatabase = new NoticeDatabase(this);

        // Position i indexes ShortcutItem.shortcutItems directly, so that list must keep the order the
        // grid was built from.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", ShortcutItem.shortcutItems.get(i).url);
                startActivity(intent);
            }
        });

        // Cleared first because the list is static: without this, a recreated activity would
        // append the cache a second time.
        if (ShortcutItem.shortcutItems.size() > 0) {
            ShortcutItem.shortcutItems.clear();
        }
        // Read the cached shortcut icons from the database
        Cursor cursor = noticeDatabase.getShortcutIcons(AppConfig.userId, AppConfig.userType);

        if (cursor.moveToFirst()) {
            do {
                // Columns 3 to 6 hold title, image, url and url type. The earlier columns are not
                // read here.
                String shortcutTitle = cursor.getString(3);
                String iconImage = cursor.getString(4);
                String shortcutUrl = cursor.getString(5);
                String urlType = cursor.getString(6);

                ShortcutItem.shortcutItems.add(new ShortcutItem(shortcutTitle, iconImage, shortcutUrl, urlType));

            } while (cursor.moveToNext());

            // Runs only when the cache has at least one row. With an empty cache, the pager is
            // first built when the server reply arrives.
            setupViewPager();
        }

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets touches reach the views inside the root layout.
                return false;
            }
        });

        setupBottomSheet();
        setupMenuGrid();
        // Called after the cached list has been shown, so the server reply replaces what the user
        // already sees.
        loadShortcutMenu();

        LinearLayoutManager noticeLayoutManager = new LinearLayoutManager(this);
        noticeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        noticeRecycler.setLayoutManager(noticeLayoutManager);

        // Registration happens only when the stored flag at index 1 reads "false", ignoring case.
        if (dbHelper.getTokenDevice()[1].equalsIgnoreCase("false")) {
            AppConfig.registerDevice(Teacher_HomeActivity.this, AppConfig.userType);
        }

        Calendar from = Calendar.getInstance();

        // The update check runs only when the screen is created on a Sunday.
        if (from.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            AppConfig.checkForUpdate(Teacher_HomeActivity.this);
        }
        syncManager.loadIntro(Teacher_HomeActivity.this, AppConfig.userId, "", "", progressDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Counts how often one Calendar day-of-week constant falls in the given 0-based month by
     * testing every day in turn. For example, a 30-day month that starts on a Monday gives 5 for
     * Monday and Tuesday and 4 for every other day.
     */
    public int countWeekdays(int year, int month, int dayOfWeek) {
        // Initialize a Calendar instance
        Calendar calendar = Calendar.getInstance();
        // A local Calendar is used so that stepping through days leaves the activity's shared
        // calendar field untouched. The month has to be set before getActualMaximum reads its
        // length.
        calendar.set(year, month, 1); // Set to the first day of the month

        int count = 0;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // Get the number of days in the month

        // Loop through each day of the month
        for (int day = 1; day <= daysInMonth; day++) {
            calendar.set(year, month, day); // Set to the current day of the month

            // Check if the current day matches the specified day of the week
            if (dayOfWeek == calendar.get(Calendar.DAY_OF_WEEK)) {
                count++; // Increment the count if it's the target day
            }
        }

        return count; // Return the count of the specific weekdays in the month
    }

    /**
     * Four rows start MainActivity with their routes in the "url" extra. The add-program row is
     * hidden and has no listener.
     */
    public void showImportantDatesDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.important_date);
        dialog.setCancelable(true);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        LinearLayout viewprogram, eventgallery, addprogrma, monthreport, assignment;

        viewprogram = dialog.findViewById(R.id.viewprogram);
        eventgallery = dialog.findViewById(R.id.eventgallery);
        addprogrma = dialog.findViewById(R.id.addprogrma);
        monthreport = dialog.findViewById(R.id.monrepor);
        assignment = (LinearLayout) dialog.findViewById(R.id.assignment);

        assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "correctionreport/assignment");
                startActivity(intent);
            }
        });
        addprogrma.setVisibility(View.GONE);

        viewprogram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "programs/noticeboard");
                startActivity(intent);
            }
        });
        eventgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "Viewgallery/gallery");
                startActivity(intent);
            }
        });

        monthreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "monthlycalendar/holiday");
                startActivity(intent);
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
