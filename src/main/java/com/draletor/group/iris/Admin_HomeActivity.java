/*
 * Runs the home dashboard for admin and staff users. On creation it checks the stored session with
 * the server, fills the profile header from saved login data, builds pie chart data from stored
 * dashboard counts and shows a grid of module menus chosen by role. Shortcut menus come from two
 * sources that feed one static list, ShortcutItem.shortcutItems: onStart fills it from the local
 * shortcut table, and loadShortcutMenu replaces both the table and the list from the server, while
 * setupViewPager shows whatever the list holds. Every network call here goes through one Volley
 * queue, created first in onCreate and stopped in onDestroy, and most calls read the session ids
 * held in AppConfig. A "dashboarddata" broadcast, received only between onStart and onStop,
 * redraws the charts, and back presses count toward an app-rating prompt before the exit dialog is
 * shown.
 */
package com.draletor.group.iris;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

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

public class Admin_HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used for the session restore, login, dashboard, attendance and
     * report calls this screen makes; every use comes after its creation.
     */
    DashboardLoader dashboardHelper;
    // One queue serves the screen's own requests; it stops when the screen is destroyed.
    RequestQueue requestQueue;
    /**
     * Shared non-cancelable dialog created in onCreate. fetchUserData shows it and both of its
     * callbacks dismiss it, and it is also passed to dashboard and attendance loading.
     * loadShortcutMenu uses its own local dialog instead.
     */
    ProgressDialog progressDialog;
    PieChartView smsChart;
    ImageView studentChart, teacherChart, expensesChart;
    CoordinatorLayout rootLayout;
    ImageView schoolLogo;
    CircleImageView userImage;
    private LinearLayout bottomSheet;
    GridView gridView, mainGridView;
    private ImageView arrowImage;
    LinearLayout logoutButton, profileButton, settingButton, phoneLayout, emailLayout, homeButton, gridLayout;
    Button homeTopButton, searchButton;
    /**
     * Static, so one reference is shared by every instance of this screen; setupViewPager gives it
     * a new adapter each time the shortcut list is rebuilt.
     */
    private static ViewPager viewPager;
    HomePagerAdapter menuPagerAdapter;
    NoticeDatabase shortcutDao;
    RecyclerView noticeRecycler;
    CircleIndicator pageIndicator;
    TextView mobileText, emailText, adminNameText, roleText;
    PreferencesStore userDataStore;
    /**
     * Set once in onCreate from the device clock, in yyyy-MM-dd form.
     */
    String todayDate;
    LinearLayout homeworkButton, noticeFooterButton;
    TextView homeworkCountText, noticeCountText;
    /**
     * Copied from stored data in onCreate: username and password from indexes 0 and 1 of the login
     * check, and role, client id and user id from indexes 8, 7 and 2 of the login details.
     */
    String savedUsername, savedPassword, savedUserRole, savedUserId, savedClientId;
    View layerView;
    /**
     * These values are captured when the screen object is built, so month and year stay fixed even
     * if the screen stays open past a month boundary. currentMonth is zero-based, which is why
     * onStart sends currentMonth + 1.
     */
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    int currentMonth = calendar.get(Calendar.MONTH);
    ImageView userImageView;

    /**
     * Created near the end of onCreate; the grid click handler calls into it, so grid clicks
     * depend on onCreate having finished.
     */
    DashboardMenus menuNavigator;




    /**
     * The titles double as dispatch keys. setupGridMenu finds the action by comparing this text,
     * including its \n line break, so renaming an entry here means changing the matching
     * comparison there. Each title is paired with the icon at the same index in adminMenuIcons
     * when both arrays go to ShortcutAdapter.
     */
    String[] adminMenuTitles = {"Student\nRecord", "Teacher\nStaff.", "Offline\nExam",
            "Online\nExam", "Class/Sub.", "Academic",
            "Accounts", "Notice/SMS","Payroll", "Library",
            "Transport", "Branch/User", "Visitor","Leave","Support",
            "Events"
    };
    int[] adminMenuIcons = {R.drawable.studenticon, R.drawable.teacher, R.drawable.subject,
            R.drawable.testicon, R.drawable.subject, R.drawable.classinfo,
            R.drawable.fee, R.drawable.account,R.drawable.payroll,R.drawable.library,
            R.drawable.transport, R.drawable.hostel,R.drawable.noticeboard,
            R.drawable.message,R.drawable.ic_group_black_24dp,R.drawable.usermgmt,
            R.drawable.admission,R.drawable.calendar,R.drawable.salary,
            R.drawable.ic_import_contacts_black_24dp
    };


    /**
     * Menu for every role other than admin and manager. Its titles reuse the exact text of the
     * admin list, so the same click branches in setupGridMenu serve both lists.
     */
    String[] staffMenuTitles = {  "Offline\nExam",
            "Online\nExam"  , "Student\nRecord","Teacher\nStaff.",
            "Accounts",  "Library",
            "Transport","Events"
    };
    int[] staffMenuIcons = {R.drawable.subject,
            R.drawable.testicon, R.drawable.studenticon, R.drawable.teacher,
            R.drawable.account, R.drawable.books,
            R.drawable.transport, R.drawable.noticeboard,
            R.drawable.message, R.drawable.ic_group_black_24dp,R.drawable.admission,
            R.drawable.ic_import_contacts_black_24dp
    };


    /**
     * Binds the layout's views to fields and then attaches the shared click listener.
     * registerClickListeners must run last because it calls setOnClickListener on six of the views
     * found above, and a missing view there would throw. onCreate calls this after setContentView
     * and before anything that touches these fields.
     */
    private void initViews() {

        noticeRecycler = (RecyclerView) findViewById(R.id.noticeScrollRecycler);
        gridLayout = (LinearLayout) findViewById(R.id.gridLayout);
        adminNameText = (TextView) findViewById(R.id.txtAdminName);
        roleText = (TextView) findViewById(R.id.txtRole);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        gridView = findViewById(R.id.gridView);


        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        layerView = findViewById(R.id.layerview);


        studentChart = (ImageView) findViewById(R.id.studentChart);
        teacherChart = (ImageView) findViewById(R.id.teacherChart);
        smsChart = (PieChartView) findViewById(R.id.smsChart);
        expensesChart = (ImageView) findViewById(R.id.expensesChart);


        settingButton = (LinearLayout) findViewById(R.id.btnsetting);
        profileButton = (LinearLayout) findViewById(R.id.profile);
        logoutButton = (LinearLayout) findViewById(R.id.logout);

        bottomSheet = findViewById(R.id.bottom_sheet);
        arrowImage = findViewById(R.id.arrow);
        mainGridView = findViewById(R.id.mainGridView);
        homeButton = (LinearLayout) findViewById(R.id.btnHome);
        homeTopButton = (Button) findViewById(R.id.btnHome_top);
        searchButton = (Button) findViewById(R.id.btnSearch);

        viewPager = findViewById(R.id.pager);
        pageIndicator = findViewById(R.id.indicator);

        mobileText = (TextView) findViewById(R.id.txtMobile);
        emailText = (TextView) findViewById(R.id.txtEmail);


        registerClickListeners();


    }

    private void rotateArrow(float slideOffset) {
        // Rotate the arrow as the bottom sheet slides
        float rotation = 180f * slideOffset;
        // The value is negative, so the arrow turns counterclockwise: offset 0 (collapsed) gives
        // 0°, 0.5 gives −90° and 1 (expanded) gives −180°.
        arrowImage.setRotation(-rotation);
    }

    /**
     * Asks the server whether the stored session is still valid. A status of "true" leaves
     * everything as it is, and any other status clears the session and returns to login. A network
     * error only shows a toast, so the user stays signed in while offline.
     */
    private void fetchUserData() {
        // The shared dialog must already exist here; onCreate creates it a few lines before
        // calling this method.
        progressDialog.show();
        String url = AppConfig.baseUrl + "checkuser/userapi";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener is declared raw, so the body arrives as Object;
                        // StringRequest delivers a String, so this cast holds.
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {


                        Log.e("response", response);
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is not valid JSON.
                        progressDialog.dismiss();
                        try {


                            JSONObject jsonObject = new JSONObject(response);

                            String stat = jsonObject.getString("status");
                            // Only the exact string "true" keeps the session, and any other value
                            // takes the logout branch. A reply with no status key throws inside
                            // getString and ends in the catch, which leaves the user signed in.
                            if (stat.equals("true")) {


                            } else {
                                // Logout runs in this order: the in-memory ids are cleared, every
                                // stored group is overwritten with blanks and zeros, the device
                                // token is removed, and LoginActivity starts. finish() takes this
                                // screen off the back stack, so pressing back cannot return to it.
                                AppConfig.userId = "";
                                AppConfig.userType = "";
                                AppConfig.clientId = "";
                                PreferencesStore pref = new PreferencesStore(getApplicationContext());
                                AppConfig.deleteDeviceToken(getApplicationContext());
                                pref.saveLoginDetails("", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "");
                                pref.saveAppData("", "", "", "",
                                        "", "", "", "", "", "", "", "",
                                        false, "", "", "", "",
                                        "", "");
                                pref.saveSchoolLogoDetail("", "", "", "", "");
                                pref.saveDashboardData(0, 0, 0, 0,
                                        0, 0, 0, 0, 0, 0, 0, 0, 0,0,0);
                                Intent in = new Intent(getApplicationContext(),
                                        LoginActivity.class);
                                startActivity(in);
                                finish();

                            }


                        } catch (Exception e) {
                            // Parse failures are only logged, and the screen stays as it was.
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("help activity", error.toString());
                        Toast.makeText(getApplicationContext(), "Your Internet is slow.. or Not Connected!!", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map getParams() {
                // Volley calls getParams when it builds the body at send time, so the ids reflect
                // AppConfig then, not when the request was created.
                Map params = new HashMap();

                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("clientID", AppConfig.clientId);
                return params;
            }


            {
                // The first attempt has a 10-second timeout and up to two retries follow. With the
                // default multiplier each retry doubles the timeout: 10 s, then 20 s, then 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            }

        };
        requestQueue.add(stringRequest);
    }


    /**
     * All six views send their clicks to this activity's onClick, which picks the action by view
     * id.
     */
    private void registerClickListeners() {
        settingButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeTopButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }
    /**
     * Builds pie chart data from the stored dashboard counts. Text sizes depend on the screen
     * diagonal in AppConfig.screenInches, and most slices are added only when their count is
     * positive, so zero counts leave no empty labels. It reads only stored data, so it can run any
     * number of times; onCreate, onStart and the "dashboarddata" receiver all call it after new
     * data may have been saved.
     */
    private void reloadData() {
        int chartLabelSize, chartTextSize;

        double sizeInches = AppConfig.screenInches;

        // There are three size bands. Above 6 and below 10 inches, for example 8, gives label 14
        // and center 17. At 10 inches or more, the check below overrides this to label 17 and
        // center 20. Anything else, including exactly 6, gives 10 and 14.
        if (sizeInches > 6 && sizeInches < 10) {
            chartLabelSize = 14;
            chartTextSize = 17;
        } else {
            chartLabelSize = 10;
            chartTextSize = 14;
        }


        if (sizeInches == 10 || sizeInches > 10) {
            chartTextSize = 20;
            chartLabelSize = 17;
        }


        // The counts are read fresh on each call, so the charts follow whatever was saved last.
        int[] getData = userDataStore.getDashboardData();
        List<SliceValue> pieData = new ArrayList<>();
        // Indexes 7, 8 and 9 become green, absent-coloured and leave-coloured slices only when
        // positive. Index 6 is always added as an unlabeled slice, and the center shows index 7.
        if (getData[7] > 0) {
            pieData.add(new SliceValue(getData[7], ContextCompat.getColor(this, R.color.green)).setLabel("" + getData[7]));
        }
        if (getData[8] > 0) {
            pieData.add(new SliceValue(getData[8], ContextCompat.getColor(this, R.color.absent_color)).setLabel("" + getData[8]));
        }
        if (getData[9] > 0) {
            pieData.add(new SliceValue(getData[9], ContextCompat.getColor(this, R.color.leavecolro)).setLabel("" + getData[9]));
        }

        pieData.add(new SliceValue(getData[6], ContextCompat.getColor(this, R.color.icon_color)));
        PieChartData pieChartData = new PieChartData(pieData);
        pieChartData.setHasLabels(true).setValueLabelTextSize(chartLabelSize);
        pieChartData.setHasCenterCircle(true).setCenterText1("" + getData[7]).setCenterText1FontSize(chartTextSize).setCenterText1Color(Color.parseColor("#FFFFFF"));


        List<SliceValue> pieData2 = new ArrayList<>();
        // This chart follows the same pattern with indexes 3, 4 and 5, plus index 2 as an
        // unlabeled grey slice, and shows index 3 in the center.
        if (getData[3] > 0) {
            pieData2.add(new SliceValue(getData[3], ContextCompat.getColor(this, R.color.green)).setLabel("" + getData[3]));
        }
        if (getData[4] > 0) {

            pieData2.add(new SliceValue(getData[4], ContextCompat.getColor(this, R.color.absent_color)).setLabel("" + getData[4]));
        }
        if (getData[5] > 0) {

            pieData2.add(new SliceValue(getData[5], ContextCompat.getColor(this, R.color.leavecolro)).setLabel("" + getData[5]));
        }

        pieData2.add(new SliceValue(getData[2], ContextCompat.getColor(this, R.color.grey)));
        PieChartData pieChartData2 = new PieChartData(pieData2);
        pieChartData2.setHasLabels(true).setValueLabelTextSize(chartLabelSize);
        pieChartData2.setHasCenterCircle(true).setCenterText1("" + getData[3]).setCenterText1FontSize(chartTextSize).setCenterText1Color(Color.parseColor("#FFFFFF"));


        List<SliceValue> pieData3 = new ArrayList<>();
        // The first slice is index 11 minus index 10. For example, 500 and 120 give a green slice
        // labeled 380, a red slice labeled 120 and 380 in the center. When index 10 is 0 only the
        // green slice appears, when the difference is 0 or negative only the red one does, and
        // when both are empty the chart has no slices.
        if (getData[11] - getData[10] > 0) {
            pieData3.add(new SliceValue((getData[11] - getData[10]), ContextCompat.getColor(this, R.color.green)).setLabel("" + (getData[11] - getData[10])));
        }
        if (getData[10] > 0) {
            pieData3.add(new SliceValue(getData[10], ContextCompat.getColor(this, R.color.absent_color)).setLabel("" + getData[10]));
        }

        PieChartData pieChartData3 = new PieChartData(pieData3);
        pieChartData3.setHasLabels(true).setValueLabelTextSize(chartLabelSize);
        pieChartData3.setHasCenterCircle(true).setCenterText1("" + (getData[11] - getData[10])).setCenterText1FontSize(chartTextSize).setCenterText1Color(Color.parseColor("#FFFFFF"));
        // This data is set on the smsChart view.
        smsChart.setPieChartData(pieChartData3);


        List<SliceValue> pieData4 = new ArrayList<>();
        // All three slices are added even when zero, unlike the charts above. The center shows
        // index 13 minus index 12; for example, 40 and 15 give 25.
        pieData4.add(new SliceValue(getData[14], ContextCompat.getColor(this, R.color.green)));
        pieData4.add(new SliceValue(getData[13], ContextCompat.getColor(this, R.color.icon_color)));
        pieData4.add(new SliceValue(getData[12], ContextCompat.getColor(this, R.color.absent_color)));

        PieChartData pieChartData4 = new PieChartData(pieData4);
        pieChartData4.setHasLabels(true).setValueLabelTextSize(chartLabelSize);
        pieChartData4.setHasCenterCircle(true).setCenterText1("" + (getData[13] - getData[12])).setCenterText1FontSize(chartTextSize).setCenterText1Color(Color.parseColor("#FFFFFF"));
    }

    /**
     * Asks the server for the path stored in AppConfig.basePath. On success it takes the
     * "basepath" value. On a network error it falls back to AppConfig.baseUrl, so a failed call
     * still leaves a usable value. A reply without that key is logged and leaves basePath
     * unchanged.
     */
    private void fetchBaseUrl() {

        String url = AppConfig.baseUrl + "actual_baseurl/userapi";

        Request stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {


                        Log.e("response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            AppConfig.basePath = jsonObject.getString("basepath");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        Log.e("Main activity", error.toString());
                        AppConfig.basePath = AppConfig.baseUrl;


                        Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();


                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("clientID", AppConfig.clientId);
                params.put("userID", AppConfig.userId);
                params.put("datatype", "homework");
                params.put("packageName", getPackageName());
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            }

        };
        // Set after construction, this policy replaces the one from the initializer block, so the
        // request gets a 10-second timeout and one retry, not two.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void loadShortcutMenu() {

        Log.e("userID", AppConfig.userId + " usertype " + AppConfig.userType + " userrole " + AppConfig.userRole);


        // A local dialog, separate from the shared field, so dismissing one never closes the
        // other.
        final ProgressDialog progressDialog = new ProgressDialog(Admin_HomeActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting user data from server...");
        progressDialog.show();

        // If the local table already holds shortcuts for this user id and type, the dialog closes
        // at once and the cached menu stays usable. Only a first load with no cache waits behind
        // the dialog until the reply or an error.
        Cursor cachedIcons = shortcutDao.getShortcutIcons(AppConfig.userId, AppConfig.userType);
        int cachedCount = cachedIcons.getCount();
        cachedIcons.close();

        if (cachedCount > 0) {
            progressDialog.dismiss();
        }


        String url = AppConfig.baseUrl + "shortcutmenu/userapi";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {

                        progressDialog.dismiss();
                        // The table and the static list are emptied before parsing, so a refresh
                        // replaces entries instead of adding to them. If parsing then fails, both
                        // stay empty until the next successful reply, and the catch hides the
                        // shortcut area.
                        shortcutDao.clearShortcutIcons();
                        if (ShortcutItem.shortcutItems.size() > 0) {
                            ShortcutItem.shortcutItems.clear();
                        }

                        Log.e("responseshortcut", response);
                        try {


                            JSONObject jsonObject = new JSONObject(response);

                            String homeworkCount = jsonObject.getString("unread_homework");
                            String noticeCount = jsonObject.getString("unread_notice");

                            // An unread count of exactly "0" hides its badge. Any other value,
                            // even an empty string, shows the badge with that text.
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

                            noticeCountText.setText(noticeCount);
                            homeworkCountText.setText(homeworkCount);


                            // An "error" of "true" hides the shortcut area. Otherwise each entry
                            // of "menus" is added both to the static list and to the table under
                            // the current user id and type, so onStart can show it next time
                            // without waiting.
                            if (jsonObject.getString("error").equalsIgnoreCase("true")) {

                                gridLayout.setVisibility(View.GONE);
                            } else {


                                JSONArray jsonArray = jsonObject.getJSONArray("menus");

                                for (int i = 0; i < jsonArray.length(); i++) {


                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String menuname = object.getString("title");
                                    String menuicon = object.getString("image");
                                    String menulink = object.getString("url");
                                    String menuurltype = object.getString("urlType");


                                    ShortcutItem.shortcutItems.add(new ShortcutItem(menuname, menuicon, menulink, menuurltype));
                                    shortcutDao.insertShortcutIcon(AppConfig.userId, AppConfig.userType, menuname, menuicon, menulink, menuurltype);

                                }
                            }
                            // This runs on both branches, so the pager is rebuilt from the list
                            // even when the list ended up empty.
                            setupViewPager();


                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any parse failure the shortcut area is hidden.
                            gridLayout.setVisibility(View.GONE);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the dialog and leaves the table and list
                        // untouched, so the cached shortcuts remain on screen.
                        progressDialog.dismiss();
                        Log.e("Volley Error", error.toString());


                    }
                }) {
            @Override
            public Map getParams() {
                Map params = new HashMap();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("PackageName", AppConfig.packageName);
                params.put("dataType", "enable");


                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Picks the admin menu for the roles admin or manager, ignoring case, and the staff menu for
     * any other role. The click handler repeats the same role test, so the clicked position
     * indexes the same array the adapter was given.
     */
    private void setupGridMenu() {
        ShortcutAdapter menuAdapter;
        if (AppConfig.userRole.equalsIgnoreCase("admin") || AppConfig.userRole.equalsIgnoreCase("manager")) {
            menuAdapter = new ShortcutAdapter(getApplicationContext(), adminMenuTitles, adminMenuIcons);
        } else {
            menuAdapter = new ShortcutAdapter(getApplicationContext(), staffMenuTitles, staffMenuIcons);
        }
        mainGridView.setAdapter(menuAdapter);

        mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title;
                if (AppConfig.userRole.equalsIgnoreCase("admin") || AppConfig.userRole.equalsIgnoreCase("manager")) {
                    title = adminMenuTitles[position];
                } else {
                    title = staffMenuTitles[position];
                }

                // Every branch is tested in turn, and each title text matches at most one of them.
                // A title with no matching branch does nothing.
                if (title.equalsIgnoreCase("Events")) {
                    menuNavigator.showImportantDateMenu();
                }

                if (title.equalsIgnoreCase("Class/Sub.")) {
                    menuNavigator.showClassManagementMenu();
                }
                if (title.equalsIgnoreCase("Student\nRecord")) {
                    menuNavigator.showStudentManagementMenu();
                }
                if (title.equalsIgnoreCase("Teacher\nStaff.")) {
                    menuNavigator.showTeacherManagementMenu();
                }
                if (title.equalsIgnoreCase("Academic")) {
                    menuNavigator.showStudyMaterialMenu();
                }
                if (title.equalsIgnoreCase("Offline\nExam")) {
                    menuNavigator.showExamMenu();
                }

                if (title.equalsIgnoreCase("Online\nExam")) {
                    menuNavigator.showTestMenu();
                }

                if (title.equalsIgnoreCase("Accounts")) {
                    menuNavigator.showAccountingMenu();
                }
                if (title.equalsIgnoreCase("Payroll")) {
                    menuNavigator.showPayrollManagementMenu();
                }
                if (title.equalsIgnoreCase("Department")) {
                    menuNavigator.showDepartmentMenu();
                }

                if (title.equalsIgnoreCase("Library")) {
                    menuNavigator.showLibraryMenu();
                }
                if (title.equalsIgnoreCase("Transport")) {
                    menuNavigator.showTransportManagementMenu();
                }
                if (title.equalsIgnoreCase("Hostel")) {
                    menuNavigator.showHostelMenu();
                }
                if (title.equalsIgnoreCase("Notice/SMS")) {
                    menuNavigator.showNoticeboardMenu();
                }

                if (title.equalsIgnoreCase("Message Box")) {
                    menuNavigator.showMessageMenu();
                }


                if (title.equalsIgnoreCase("Counsellor Lead")) {
                    menuNavigator.showCounsellorMenu();
                }


                if (title.equalsIgnoreCase("Branch/User")) {
                    menuNavigator.showUserMenu();
                }

                if (title.equalsIgnoreCase("Branch Management")) {
                    menuNavigator.showBranchMenu();
                }
                // Leave and Support open the web screen directly, passing the path to load in the
                // "url" extra, without going through menuNavigator.
                if (title.equalsIgnoreCase("Leave")) {

                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                    in.putExtra("url", "viewholiday/holiday");
                    startActivity(in);
                }
                if (title.equalsIgnoreCase("Support")) {

                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                    in.putExtra("url", "viewquery/query");
                    startActivity(in);
                }
                if (title.equalsIgnoreCase("Visitor")) {
                    menuNavigator.showVisitorMenu();
                }





            }
        });
    }

    /**
     * The sheet starts collapsed. The callback reacts only to sliding, and the same offset drives
     * both the background color and the arrow rotation.
     */
    private void setupBottomSheet() {
        BottomSheetBehavior<LinearLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);


        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Set up the bottom sheet behavior callback
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // No need to change the state here
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Change the color of the bottom sheet based on slideOffset
                updateSheetColor(slideOffset);
                rotateArrow(slideOffset);
            }
        });
    }

    /**
     * Blends two ARGB colors channel by channel: each 8-bit channel is unpacked, moved the ratio
     * of the way from start to end, truncated toward zero and packed again. For example, ratio 0.5
     * from 0xFF000000 to 0xFFFFFFFF gives 0 + (int)127.5 = 127 per color channel, so 0xFF7F7F7F.
     * Ratio 0 returns startColor and 1 returns endColor. Ratios outside 0 to 1 push channels
     * outside 0..255, and the extra bits spill into the neighbouring channel.
     */
    private int blendColors(float ratio, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xFF;
        int startR = (startColor >> 16) & 0xFF;
        int startG = (startColor >> 8) & 0xFF;
        int startB = startColor & 0xFF;

        int endA = (endColor >> 24) & 0xFF;
        int endR = (endColor >> 16) & 0xFF;
        int endG = (endColor >> 8) & 0xFF;
        int endB = endColor & 0xFF;

        return ((startA + (int) (ratio * (endA - startA))) << 24)
                | ((startR + (int) (ratio * (endR - startR))) << 16)
                | ((startG + (int) (ratio * (endG - startG))) << 8)
                | (startB + (int) (ratio * (endB - startB)));
    }


    /**
     * Shows the current contents of the static shortcut list. Each call makes a new adapter, and
     * the indicator is bound afterwards so it reflects the new page set. The touch listener
     * returns false, which leaves the touch unconsumed so the ViewPager still handles swipes.
     */
    private void setupViewPager() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false; // false to allow ViewPager to handle the touch event
            }
        });

        menuPagerAdapter = new HomePagerAdapter(this, ShortcutItem.shortcutItems);
        viewPager.setAdapter(menuPagerAdapter);


        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Both ends come from the same white resource, so the blend returns that white at every
     * offset. Pointing the two ends at different resources is what would make the sheet shade as
     * it slides.
     */
    private void updateSheetColor(float slideOffset) {
        int startColor = getResources().getColor(R.color.white);
        int endColor = getResources().getColor(R.color.white);

        // Interpolate between the start and end color based on slideOffset
        int color = blendColors(slideOffset, startColor, endColor);

        bottomSheet.setBackgroundColor(color);
    }

    @Override
    public void onBackPressed() {
        // The stored values are the first-stamp time, the back-press counter and the rated flag.
        // The counter rises on every back press and is saved before the check, and the first press
        // with no stamp stores the current time.
        Long[] rates = userDataStore.getAppRaterTime();
        long lastTime = rates[0];
        long counter = rates[1] + 1;
        long isRated = rates[2];
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
        userDataStore.saveAppRaterTime(lastTime, counter, isRated);
        // The rater shows only once the counter reaches ratingMinLaunches, ratingIntervalDays have
        // passed since the first stamp, and the flag is 0. Example: ratingIntervalDays 3 needs
        // 3 × 86,400,000 = 259,200,000 ms. Otherwise the exit dialog is shown.
        if (counter >= AppConfig.ratingMinLaunches && (System.currentTimeMillis() >= lastTime + (AppConfig.ratingIntervalDays * 24 * 60 * 60 * 1000)) && isRated == 0) {
            AppConfig.showRateAppDialog(Admin_HomeActivity.this);
        } else {
            AppConfig.showExitDialog(Admin_HomeActivity.this);
        }
    }

    /**
     * Dispatches by view id for the six views wired in registerClickListeners; any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btnsetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;

            case R.id.profile:
                // The web screen takes the page path to open from the "url" extra.
                Intent profileIntent = new Intent(getApplicationContext(), MainActivity.class);
                profileIntent.putExtra("url", "profile/setting");
                startActivity(profileIntent);
                break;

            case R.id.logout:
                AppConfig.showLogoutDialog(Admin_HomeActivity.this);
                break;


            // Both home buttons open the web screen with an empty "url" extra.
            case R.id.btnHome:
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.putExtra("url", "");
                startActivity(in);
                break;

            case R.id.btnHome_top:
                Intent homeTopIntent = new Intent(getApplicationContext(), MainActivity.class);
                homeTopIntent.putExtra("url", "");
                startActivity(homeTopIntent);
                break;

            case R.id.btnSearch:
                Intent inSearch = new Intent(getApplicationContext(), SearchActivity.class);
                inSearch.putExtra("activity", "admin");
                startActivity(inSearch);
                break;

        }
    }

    /**
     * Registered for the "dashboarddata" action in onStart and removed in onStop, so chart
     * refreshes happen only while the screen is started.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            reloadData();
        }
    };
    /**
     * When a broadcast arrives, asks dashboardHelper for the "expense" report using the stored
     * data.
     */
    private final BroadcastReceiver expenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            dashboardHelper.showDashboardReport(Admin_HomeActivity.this, "expense", userDataStore);


        }
    };

    /**
     * Order matters here. The request queue must exist before fetchBaseUrl, the stored preferences
     * before the screen flag, initViews and the progress dialog before fetchUserData, and
     * menuNavigator before any grid click. The method ends with loadShortcutMenu, and the
     * lifecycle then calls onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request below, so every fetch in this method has a queue to join.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_admin__home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        dashboardHelper = new DashboardLoader();


        fetchBaseUrl();


        dashboardHelper.restoreSession(this);
        userDataStore = new PreferencesStore(this.getApplicationContext());
        String[] screenCheck = userDataStore.getScreenCheck();

        AppConfig.weekTitle = screenCheck[0];
        AppConfig.secureScreen = screenCheck[1];
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. Only the
        // exact stored text "true" turns it on.
        if (AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        homeworkButton = (LinearLayout) findViewById(R.id.btnhomework);
        userImageView = (ImageView) findViewById(R.id.userimage);
        noticeFooterButton = (LinearLayout) findViewById(R.id.btnnoticefooter);
        noticeFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(in);
            }
        });
        homeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(in);
            }
        });
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted with the device's default time zone.
        todayDate = sdf.format(date);

        emailLayout = (LinearLayout) findViewById(R.id.emsillayout);
        phoneLayout = (LinearLayout) findViewById(R.id.phonelayot);
        // The badge views are bound here, before loadShortcutMenu runs, because its reply sets
        // their text and visibility.
        homeworkCountText = (TextView) findViewById(R.id.textcountforhomework);
        noticeCountText = (TextView) findViewById(R.id.textcountfornotice);


        initViews();

        // The local table must exist before loadShortcutMenu and onStart read from it.
        shortcutDao = new NoticeDatabase(this);
        userDataStore = new PreferencesStore(this);
        // The dialog must exist before fetchUserData, a few lines below, calls show on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Plz wait, getting user data from server...");
        progressDialog.setCancelable(false);

        TextView txtTitle = (TextView) findViewById(R.id.txttitle);

        // Index 0 of the stored admin details becomes the toolbar title.
        String[] adminDetail = userDataStore.getAdminDetails();

        fetchUserData();

        txtTitle.setText(adminDetail[0]);
        Intent intent = getIntent();

        String imagePath = intent.getStringExtra("imgpath");
        String name = intent.getStringExtra("username");
        String email = intent.getStringExtra("email");
        String pass = intent.getStringExtra("password");
        // Logs in through dashboardHelper with the role fixed as "admin", whatever the stored role
        // is.
        dashboardHelper.login(AppConfig.userId, AppConfig.clientId, "admin", AppConfig.branchId, Admin_HomeActivity.this);

        adminNameText.setMaxLines(2);


        String[] loginCheck = userDataStore.getLoginCheck();
        savedUsername = loginCheck[0];
        savedPassword = loginCheck[1];

        String[] loginDetail = userDataStore.getLoginDetails();
        savedUserRole = loginDetail[8];
        savedClientId = loginDetail[7];
        savedUserId = loginDetail[2];
        reloadData();


        roleText.setVisibility(View.GONE);


        // Relative image paths are served from the admin folder of the base URL
        if (imagePath != null) {

            if (!imagePath.contains("s3.amazonaws")) {
                imagePath = AppConfig.baseUrl + "admin/" + imagePath;
            }
        }


        // The same image path loads into both the footer and header profile images, with the
        // placeholder shown until the image arrives.
        Glide.with(Admin_HomeActivity.this).asBitmap().load(imagePath).placeholder(R.drawable.profile_demo).into(userImageView);
        Glide.with(Admin_HomeActivity.this).asBitmap().load(imagePath).placeholder(R.drawable.profile_demo).into(userImage);
        Glide.with(Admin_HomeActivity.this).asBitmap().load(AppConfig.instituteProfile).placeholder(R.drawable.app_logo).into(schoolLogo);


        String[] getPrimaryLoginDetail = userDataStore.getLoginDetails();
        // Index 9 of the login details fills the email row and index 13 the mobile row. An empty
        // value hides that row instead of showing a blank line.
        if (getPrimaryLoginDetail[9].isEmpty()) {
            emailLayout.setVisibility(View.GONE);
        }
        if (getPrimaryLoginDetail[13].isEmpty()) {
            phoneLayout.setVisibility(View.GONE);
        }
        adminNameText.setText(Html.fromHtml("<b>  </b>" + getPrimaryLoginDetail[0]));

        emailText.setText(Html.fromHtml("<b>  </b>   " + getPrimaryLoginDetail[9]));
        mobileText.setText(Html.fromHtml("<b> </b>    " + getPrimaryLoginDetail[13]));


        // Returning false consumes nothing, so the layout's normal touch handling still runs.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal, so notice items scroll sideways.
        noticeRecycler.setLayoutManager(llm);


        String[] tokenDevice = userDataStore.getTokenDevice();
        // The device is registered with the server on each creation while the stored value at
        // index 1 is "false".
        if (tokenDevice[1].equalsIgnoreCase("false")) {

            AppConfig.registerDevice(Admin_HomeActivity.this, AppConfig.userType);
        }

        int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // GET DAY OF WEEK

        // Every creation on a Sunday asks the server for a newer version of the app.
        if (day_of_week == Calendar.SUNDAY) {
            AppConfig.checkForUpdate(this);

        }


        // The ids are stored as strings and parsed here. An empty or non-numeric client, branch or
        // user id throws NumberFormatException and stops onCreate.
        dashboardHelper.loadDashboard(Admin_HomeActivity.this, userDataStore, progressDialog, Integer.parseInt(AppConfig.clientId), Integer.parseInt(AppConfig.branchId), Integer.parseInt(AppConfig.userId));

        menuNavigator = new DashboardMenus(Admin_HomeActivity.this);


        // The bottom sheet and grid are set up only after menuNavigator exists, because grid
        // clicks call into it.
        setupBottomSheet();
        setupGridMenu();
        reloadData();


        reloadData();
        // Each chart click opens the matching report through dashboardHelper with the stored data.
        studentChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dashboardHelper.showDashboardReport(Admin_HomeActivity.this, "student", userDataStore);


            }
        });

        teacherChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dashboardHelper.showDashboardReport(Admin_HomeActivity.this, "teacher", userDataStore);

            }
        });
        smsChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dashboardHelper.showDashboardReport(Admin_HomeActivity.this, "sms", userDataStore);

            }
        });

        // Unlike the other charts, this one opens the fee details screen instead of a report.
        expensesChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), Fee_details_Student.class);
                startActivity(i);
            }
        });
        loadShortcutMenu();


    }




    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopped before the activity tears down, so queued requests are not dispatched after the
        // screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Each time the screen becomes visible it registers the refresh receiver, reloads attendance
     * and dashboard data, redraws the charts from stored counts, shows the cached shortcuts at
     * once and then asks the server for fresh ones.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(refreshReceiver, new IntentFilter("dashboarddata"));
        // currentMonth is zero-based, so March, held as 2, is sent as 3.
        dashboardHelper.loadAttendance(Admin_HomeActivity.this, progressDialog, currentMonth + 1, currentYear);
        reloadData();
        // This parses the same string ids as onCreate, so the same NumberFormatException applies
        // to an empty or non-numeric id.
        dashboardHelper.loadDashboard(Admin_HomeActivity.this, userDataStore, progressDialog, Integer.parseInt(AppConfig.clientId), Integer.parseInt(AppConfig.branchId), Integer.parseInt(AppConfig.userId));

        // The static list is emptied first, so cached rows replace earlier entries instead of
        // adding to them.
        if (ShortcutItem.shortcutItems.size() > 0) {
            ShortcutItem.shortcutItems.clear();
        }


        Cursor cursor = shortcutDao.getShortcutIcons(AppConfig.userId, AppConfig.userType);
        // Columns 3 to 6 of each row become the title, image, link and type of a ShortcutItem. The
        // pager is rebuilt only when at least one row exists.
        if (cursor.moveToFirst()) {
            do {
                String menuname = cursor.getString(3);
                String menuicon = cursor.getString(4);
                String menulink = cursor.getString(5);
                String menuurltype = cursor.getString(6);
                ShortcutItem.shortcutItems.add(new ShortcutItem(menuname, menuicon, menulink, menuurltype));

            } while (cursor.moveToNext());

            setupViewPager();
        }
        cursor.close();
        // Runs after the cached menu is shown, so the server reply can replace it.
        loadShortcutMenu();
    }


    @Override
    public void onStop() {
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in the same pair of
        // lifecycle callbacks.
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }


}
