/*
 * Shows one month of attendance as a calendar grid and fills summary counts for present, absent,
 * holiday and leave days. Each load posts the user id, role, and displayed month and year. It
 * turns the reply's attendance, holiday and event entries into AttendanceRecord objects in a
 * shared static list. It then builds a fresh AttendanceAdapter from that list, the week-off names
 * and currentMonth, and the adapter reports totals back through onCountsChanged. The previous and
 * next buttons move currentMonth, redraw and reload, so currentMonth ties navigation, request
 * parameters and the grid together.
 */
package com.draletor.group.iris.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import school.menu.AttendanceRecord;

public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener, AttendanceAdapter.AttendanceCountListener {

    // Variables for month tracking
    public GregorianCalendar currentMonth;
    /**
     * todayCalendar is a separate copy of the starting month taken at creation, and navigation
     * never moves it.
     */
    public GregorianCalendar todayCalendar;

    // Data holders
    private AttendanceAdapter calendarAdapter;
    private TextView monthTitle;
    /**
     * Used only to restore the session when AppConfig holds neither a user id nor a user type.
     */
    DashboardLoader dashboardLoader;

    // UI components
    ImageButton prevButton, nextButton, backButton;
    TextView titleText;
    TextView presentCount, absentCount, holidayCount, leaveCount, totalWorkingDaysText;
    GridView calendarGrid;
    Button homeButton;

    // Week off days list
    ArrayList weekOffNames = new ArrayList();
    /**
     * Server week-off numbers are 1-based with Monday as 1, so number n maps to weekdayNames[n -
     * 1]; for example, 7 gives Sunday.
     */
    String[] weekdayNames = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    // ---------------- UI Bindings ----------------

    private void bindViews() {
        prevButton = findViewById(R.id.ib_prev);
        nextButton = findViewById(R.id.Ib_next);
        calendarGrid = findViewById(R.id.gv_calendar);
        monthTitle = findViewById(R.id.tv_month);
        backButton = findViewById(R.id.backbtn);
        homeButton = findViewById(R.id.btnHome);
        titleText = findViewById(R.id.txttitle);

        presentCount = findViewById(R.id.txtPresent);
        absentCount = findViewById(R.id.txtAbsent);
        holidayCount = findViewById(R.id.txtHoliday);
        leaveCount = findViewById(R.id.txtLeave);
        totalWorkingDaysText = findViewById(R.id.txtTotalWorkingDay);

        // Button Click Listeners
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    // ---------------- API Data Loading ----------------

    private void loadAttendance() {
        // Show loading dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it; only the success or the error callback
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Both lists are emptied before the request is sent, so the previous month's records are
        // gone even if this load fails.
        AttendanceRecord.records.clear();
        weekOffNames.clear();
        String fetchURL = AppConfig.baseUrl + "fetch_attendance/userapi";

        StringRequest request = new StringRequest(Request.Method.POST, fetchURL,
                new Response.Listener() {
                    public void onResponse(Object response) {
                        String resp = (String) response;
                        // Dismissed first, so the dialog closes even when the parsing below
                        // throws.
                        progressDialog.dismiss();
                        Log.e("response", resp);
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            String error = jsonObject.getString("error");
                            // The error flag is read as text, so both a JSON boolean false and the
                            // string "false" count as success.
                            if (error.equalsIgnoreCase("false")) {
                                // The key attandence must match the reply exactly. If any of the
                                // four arrays is missing, getJSONArray throws and no adapter is
                                // built for this month.
                                JSONArray attendanceArray = jsonObject.getJSONArray("attandence");
                                JSONArray weekoffArray = jsonObject.getJSONArray("weekoff");
                                JSONArray holidayArray = jsonObject.getJSONArray("holiday");
                                JSONArray eventArray = jsonObject.getJSONArray("event");

                                // Parse attendance records
                                for (int i = 0; i < attendanceArray.length(); i++) {
                                    JSONObject attObj = attendanceArray.getJSONObject(i);
                                    String status = attObj.getString("status");
                                    String date = attObj.getString("date");
                                    String month = attObj.getString("month");
                                    String year = attObj.getString("year");
                                    // Single-digit days and months get a leading zero so fullDate
                                    // has a fixed yyyy-MM-dd form; for example, date 5 and month 3
                                    // become 05 and 03, giving year-03-05.
                                    if (date.length() == 1) date = "0" + date;
                                    if (month.length() == 1) month = "0" + month;
                                    String fullDate = year + "-" + month + "-" + date;
                                    // Attendance entries carry an empty title plus the status, and
                                    // the type tag attendance keeps them apart from holidays and
                                    // events in the shared list.
                                    AttendanceRecord.records.add(new AttendanceRecord("", date, month, year, status, "", "attendance", fullDate));
                                }

                                // Parse week-off days
                                String weekOffLabel = "";
                                for (int i = 0; i < weekoffArray.length(); i++) {
                                    // A week-off value outside 1 to 7 throws an index exception,
                                    // which the catch below swallows, leaving no new adapter for
                                    // the month.
                                    int weekOffIndex = Integer.parseInt(weekoffArray.get(i).toString());
                                    weekOffNames.add(weekdayNames[weekOffIndex - 1]);
                                    weekOffLabel += weekdayNames[weekOffIndex - 1] + " ";
                                }

                                // Parse holidays
                                for (int i = 0; i < holidayArray.length(); i++) {
                                    JSONObject holidayObj = holidayArray.getJSONObject(i);
                                    String title = holidayObj.getString("title");
                                    String date = holidayObj.getString("date");
                                    String month = holidayObj.getString("month");
                                    String year = holidayObj.getString("year");
                                    if (date.length() == 1) date = "0" + date;
                                    if (month.length() == 1) month = "0" + month;
                                    String fullDate = year + "-" + month + "-" + date;
                                    // Holidays carry their title and an empty status, tagged
                                    // holiday; events below follow the same pattern with the tag
                                    // event.
                                    AttendanceRecord.records.add(new AttendanceRecord(title, date, month, year, "", "", "holiday", fullDate));
                                }

                                // Parse events
                                for (int i = 0; i < eventArray.length(); i++) {
                                    JSONObject eventObj = eventArray.getJSONObject(i);
                                    String title = eventObj.getString("title");
                                    String date = eventObj.getString("date");
                                    String month = eventObj.getString("month");
                                    String year = eventObj.getString("year");
                                    if (date.length() == 1) date = "0" + date;
                                    if (month.length() == 1) month = "0" + month;
                                    String fullDate = year + "-" + month + "-" + date;
                                    AttendanceRecord.records.add(new AttendanceRecord(title, date, month, year, "", "", "event", fullDate));
                                }

                                // Load adapter with fetched records
                                calendarAdapter = new AttendanceAdapter(AttendanceActivity.this, currentMonth, AttendanceRecord.records, weekOffNames, AttendanceActivity.this);
                                calendarGrid.setAdapter(calendarAdapter);

                            } else {
                                // When error is not false, the server's message is shown and the
                                // grid keeps whatever adapter it already had.
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the dialog is already closed at
                            // this point.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        // Timeouts and HTTP failures left after the retries all show the same
                        // toast.
                        Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                // GregorianCalendar months are 0-based, so 1 is added; March, held as 2, is sent
                // as 3.
                params.put("thismonth", "" + (currentMonth.get(GregorianCalendar.MONTH) + 1));
                params.put("thisyear", "" + currentMonth.get(GregorianCalendar.YEAR));
                return params;
            }

            {
                // A 10 s first timeout and up to 2 retries; the 1.0 multiplier adds the current
                // timeout each time, giving waits of 10, 20 and 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };

        // Add the request to the RequestQueue
        Volley.newRequestQueue(this).add(request);
    }

    // ---------------- Attendance Count Listener ----------------

    @Override
    public void onCountsChanged(int presentDays, int absentDays, int holidayDays, int leaveDays, int totalDays) {
        presentCount.setText("" + presentDays);
        absentCount.setText("" + absentDays);
        holidayCount.setText("" + holidayDays);
        leaveCount.setText("" + leaveDays);
        // Working days exclude holidays; for example, 30 total days with 4 holidays shows 26.
        totalWorkingDaysText.setText("Total Working Days : " + (totalDays - holidayDays));
    }

    // ---------------- Calendar Refresh and Navigation ----------------

    public void refreshCalendar() {
        // The adapter only exists after a successful load
        if (calendarAdapter != null) {
            // rebuildGrid recomputes the cells for currentMonth before notifyDataSetChanged
            // redraws them; before any successful load, only the title changes.
            calendarAdapter.rebuildGrid();
            calendarAdapter.notifyDataSetChanged();
        }
        // The pattern gives the full month name and a four-digit year.
        monthTitle.setText(DateFormat.format("MMMM yyyy", currentMonth));
    }

    protected void showNextMonth() {
        // From the last month of the year the calendar moves to the first month of the next year,
        // day 1. Otherwise it moves to day 1 of the next month, so a 31st does not run over a
        // shorter month into the one after.
        if (currentMonth.get(GregorianCalendar.MONTH) == currentMonth
                .getActualMaximum(GregorianCalendar.MONTH)) {
            // For a Gregorian calendar the maximum month is December, index 11, so from December
            // of year Y this sets January 1 of Y + 1.
            currentMonth.set((currentMonth.get(GregorianCalendar.YEAR) + 1),
                    currentMonth.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            currentMonth.set(currentMonth.get(GregorianCalendar.YEAR),
                    currentMonth.get(GregorianCalendar.MONTH) + 1, 1);
        }
    }

    protected void showPreviousMonth() {
        // From the first month of the year it moves to the last month of the previous year, day 1.
        // Otherwise it moves to day 1 of the previous month, so a 31st does not run over a
        // shorter month back into this one.
        if (currentMonth.get(GregorianCalendar.MONTH) == currentMonth
                .getActualMinimum(GregorianCalendar.MONTH)) {
            // The minimum month is January, index 0, so from January of year Y this sets December
            // 1 of Y - 1.
            currentMonth.set((currentMonth.get(GregorianCalendar.YEAR) - 1),
                    currentMonth.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            currentMonth.set(currentMonth.get(GregorianCalendar.YEAR),
                    currentMonth.get(GregorianCalendar.MONTH) - 1, 1);
        }
    }

    // ---------------- UI Button Actions ----------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_prev:
                // The month moves first, so the redraw and the request parameters both use the new
                // month; loadAttendance then replaces the adapter when its reply arrives.
                showPreviousMonth();
                refreshCalendar();
                loadAttendance();
                break;
            case R.id.Ib_next:
                showNextMonth();
                refreshCalendar();
                loadAttendance();
                break;
            case R.id.backbtn:
                // Back closes only this screen.
                finish();
                break;
            case R.id.btnHome:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // MainActivity opens with an empty url extra, and this screen stays on the back
                // stack beneath it.
                intent.putExtra("url", "");
                startActivity(intent);
                break;
        }
    }

    // ---------------- On Activity Create ----------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        dashboardLoader = new DashboardLoader();
        // The session is restored only when both fields are empty; if just one is empty, nothing
        // is restored.
        if (AppConfig.userId.isEmpty() && AppConfig.userType.isEmpty()) {
            dashboardLoader.restoreSession(this);
        }

        bindViews();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // A US calendar is a GregorianCalendar with Sunday-first weeks, like the grid's columns, so
        // the adapter's week count fits the grid in every device locale.
        currentMonth = (GregorianCalendar) Calendar.getInstance(Locale.US);
        // clone gives todayCalendar its own object, so later moves of currentMonth leave it
        // unchanged.
        todayCalendar = (GregorianCalendar) currentMonth.clone();
        monthTitle.setText(DateFormat.format("MMMM yyyy", currentMonth));

        // Grid item click listener
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // AttendanceAdapter.gridDates is a static list
                                                    // indexed like the grid cells, so the clicked
                                                    // position gives that cell's date key.
                                                    String selectedDateKey = (String) AttendanceAdapter.gridDates.get(position);
                                                    AttendanceAdapter adapter = (AttendanceAdapter) parent.getAdapter();
                                                    // The adapter is taken from the clicked grid itself,
                                                    // so it is the one currently set after the latest
                                                    // load.
                                                    adapter.showDetails(selectedDateKey, AttendanceActivity.this, position);
                                                }
                                            });

        // Set page title
        titleText.setText(AppConfig.instituteName);

        // Load initial attendance data
        loadAttendance();
    }
}
