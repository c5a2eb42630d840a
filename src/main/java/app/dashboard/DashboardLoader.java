/*
 * Fetches school data (notices, attendance, dashboard counts, fee status, class routine, intro
 * text and login) from endpoints under AppConfig.baseUrl with Volley POST requests, parses the
 * JSON replies and hands results to the UI. Results reach the UI through the adapter, static
 * fields in AppConfig and TimetableEntry.entries, the PreferencesStore, and broadcast intents such
 * as "reloadnotices", "attandanceUI", "dashboarddata", "feeStatusUI" and "viewTimeTable". Login or
 * restoreSession fills AppConfig first, so the loaders that read AppConfig.userId, userType or
 * baseUrl depend on one of them having run. Data saved by loadDashboard is what
 * showDashboardReport later displays, and loadAttendance accumulates into instance counters before
 * broadcasting them.
 */
package app.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;
import com.draletor.group.iris.attendance.AttendanceActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.NoticeDownloadAdapter;

import app.storage.PreferencesStore;

import app.util.ActivityUtils;

import school.menu.Notice;
import school.menu.TimetableEntry;

/**
 * Holds both static loaders (loadNotices, parseTimetable) and instance ones. The attendance
 * counters and the weekday table below are per instance, so the counts broadcast by loadAttendance
 * come from the instance that started that request.
 */
public class DashboardLoader {
    ArrayList months = new ArrayList<>(Arrays.asList("1","2","3","4","5","6","7","8","9","10","11","12"));
    /**
     * Reassigned with a new PreferencesStore by every login and restoreSession call, so it holds
     * whichever store was created last.
     */
    static PreferencesStore preferences;
    ArrayList items = new ArrayList();
    /**
     * Parses the birthday string from the login reply; pairs with displayDateFormat below, so
     * "2010-04-07" is shown as "07 Apr 2010" (month name in the default locale).
     */
    static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static DateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Posts the notice request, shows the dialog until a reply or failure, then refills the
     * caller's list and refreshes the adapter. type selects which notice types are kept; category
     * "studymaterial" takes a separate branch from the rest.
     */
    public static void loadNotices(Context context, NoticeDownloadAdapter noticeDownloadAdapter, ArrayList list, ProgressDialog progressDialog, String type, String category) {
        final String url = AppConfig.baseUrl + "latestnoticetest/userapi";
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // The list is cleared only when a reply arrives, so after a network failure it
                // keeps whatever it held before.
                list.clear();
                progressDialog.dismiss();

                try {
                    // A reply that is not a JSON array, or an object missing any of the keys read
                    // below, jumps to the catch and triggers the error broadcast.
                    JSONArray jsonArray = new JSONArray(response);
                    // at most the first 8 notices are shown
                    int min = Math.min(8, jsonArray.length());
                    for (int i = 0; i < min; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String noticeId = jsonObject.getString("noticeID");
                        String noticeTitle = jsonObject.getString("title");
                        String noticeBody = jsonObject.getString("notice");
                        String noticeImage = jsonObject.getString("image");
                        String noticeFor = jsonObject.getString("noticefor");
                        String noticeType = jsonObject.getString("noticetype");
                        String branchName = jsonObject.getString("branchname");
                        String senderName = jsonObject.getString("sendername");
                        String startDate = jsonObject.getString("startdate");
                        String insertDate = jsonObject.getString("insert_date");
                        String download = jsonObject.getString("download");
                        String videoLink = jsonObject.getString("videolink");
                        String submission = jsonObject.getString("submission");


                        if  (category.equals("studymaterial")) {
                            if (type.equals(noticeType)) {
                                list.add(new Notice(noticeId, noticeTitle, noticeBody, noticeImage, noticeFor, noticeType, branchName, senderName, startDate, insertDate,download,videoLink,submission));
                            } else {
                                list.add(new Notice(noticeId, noticeTitle, noticeBody, noticeImage, noticeFor, noticeType, branchName, senderName, startDate, insertDate,download,videoLink,submission));
                            }
                        } else {

                            // With type "all", only the four listed notice types are kept. For
                            // example, a notice of type "holiday" is dropped when type is "all"
                            // but kept by the next branch when type is "holiday".
                            if (type.equals("all") && (noticeType.equals("teacher") || noticeType.equals("student") || noticeType.equals("other") || noticeType.equals("reminder"))) {
                                list.add(new Notice(noticeId, noticeTitle, noticeBody, noticeImage, noticeFor, noticeType, branchName, senderName, startDate, insertDate, download, videoLink, submission));

                            } else if (type.equals(noticeType)) {
                                list.add(new Notice(noticeId, noticeTitle, noticeBody, noticeImage, noticeFor, noticeType, branchName, senderName, startDate, insertDate, download, videoLink, submission));
                            }


                        }
                    }

                    // The adapter is notified before the empty check, so the view reflects the
                    // cleared list even when nothing matched.
                    noticeDownloadAdapter.notifyDataSetChanged();
                    // When no notice matched the filter, the same "reloadnotices" error broadcast
                    // as a parse failure is sent, letting receivers treat "nothing to show" and
                    // "bad reply" alike.
                    if (list.size() == 0) {
                        Intent intent = new Intent("reloadnotices");
                        intent.putExtra("error","true");
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent("reloadnotices");
                    intent.putExtra("error","true");
                    context.sendBroadcast(intent);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the dialog. No broadcast is sent and the list is
                // left unchanged.
                progressDialog.dismiss();
            }
        }) {
            public Map getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("clientID", "");
                hashMap.put("userID", AppConfig.userId);
                hashMap.put("userType", AppConfig.userType);
                // The same type used for local filtering is also sent to the server.
                hashMap.put("type", type);
                return hashMap;
            }

            {
                // Volley DefaultRetryPolicy: 10 000 ms timeout, up to 2 retries, backoff
                // multiplier 1, so every attempt keeps the same 10 s timeout.
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Fills TimetableEntry.entries from a class-routine response and sets AppConfig.introText.
     * "viewTimeTable" is broadcast when done.
     */
    private static void parseTimetable(ProgressDialog progressDialog, Context context, String response) {
        // Dismissed before parsing so the dialog closes even when the reply cannot be parsed.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The intro text is stored before the timetable is read, so it is kept even if a later
            // entry fails to parse.
            AppConfig.introText = jsonObject.getString("intro");
            JSONArray timetable = jsonObject.getJSONArray("timetable");
            // Entries are appended to the shared static list, so the caller must clear it first
            // (loadClassRoutine does) or rows from an earlier reply remain.
            for (int i = 0; i < timetable.length(); i++) {
                JSONObject entry = timetable.getJSONObject(i);
                String routineId = entry.getString("class_routine_id");
                String classId = entry.getString("class_id");
                String subjectId = entry.getString("subject_id");
                // endPadding starts as "0" and doubles as the zero used for the start minutes. It
                // is cleared below only when the end minutes have more than one character.
                String endPadding = "0";
                // single-digit minutes get a leading zero
                String startPadding = entry.getString("time_start_min").length() == 1 ? endPadding : "";
                String timeStart = entry.getString("time_start");
                String startTime = timeStart + ":" + startPadding + entry.getString("time_start_min");
                // Example: time_end "10" with time_end_min "5" gives "10:05", while time_end_min
                // "30" keeps the empty padding and gives "10:30".
                if (entry.getString("time_end_min").length() != 1) {
                    endPadding = "";
                }
                String timeEnd = entry.getString("time_end");
                String endTime = timeEnd + ":" + endPadding + entry.getString("time_end_min");
                String day = entry.getString("day");
                String endingAmPm = entry.getString("ending_ampm");
                String subjectName = entry.getString("subjectName");
                String period = entry.getString("period");
                // A name whose text is "null" in any letter case is shown as empty instead of the
                // word.
                if (subjectName.equalsIgnoreCase("null")) {
                    subjectName = "";
                }
                String className = entry.getString("className");
                if (className.equalsIgnoreCase("null")) {
                    className = "";
                }
                String teacherName = entry.getString("teachername");
                if (teacherName.equalsIgnoreCase("null")) {
                    teacherName = "";
                }
                // Only "1" maps to AM. Any other value, including "0" or an empty string, maps to
                // PM.
                String amPm = endingAmPm.equalsIgnoreCase("1") ? "AM" : "PM";
                String time = entry.getString("time");
                TimetableEntry.entries.add(new TimetableEntry(routineId, classId, subjectId, startTime, endTime, day, period, subjectName, className, teacherName, amPm, time));
            }
            // Sent only after every entry parsed. On an exception no broadcast goes out, and any
            // entries appended before the failure stay in the list.
            context.sendBroadcast(new Intent("viewTimeTable"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts how often one weekday occurs in a month. month is 1-based (1 = January) and dayOfWeek
     * is a Calendar constant such as Calendar.SUNDAY. Example: year 2024, month 3, SUNDAY walks 31
     * days and matches the 3rd, 10th, 17th, 24th and 31st, returning 5.
     */
    public int countWeekdays(int year, int month, int dayOfWeek) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. The first of the month is set before
        // asking for the month's length.
        cal.set(year, month - 1, 1);
        // Get the number of days in that month
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int count = 0;
        for (int day = 1; day <= days; day++) {
            cal.set(year, month - 1, day);
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == weekDay)
                count++;
        }
        return count;
    }
    /**
     * Requests the user's attendance, counts present, absent and leave days, adds week-off and
     * holiday days for thisMonth/thisYear, and broadcasts the four totals. thisMonth is 1-based,
     * as countWeekdays expects.
     */
    public void loadAttendance(Context context, ProgressDialog progressDialog, int thisMonth,int thisYear) {
        // The counters are instance fields and are reset before the request, so a broadcast
        // reflects only this reply and not totals from an earlier call.
        holidayCount = 0;
        leaveCount = 0;
        absentCount = 0;
        presentCount = 0;
        progressDialog.show();

        final String url = AppConfig.baseUrl + "fetch_attendance/userapi";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any "error" value other than "false" skips all counting, but the broadcast
                    // below still goes out, carrying the zeroed counts.
                    if (jsonObject.getString("error").equalsIgnoreCase("false")) {
                        JSONArray attendance = jsonObject.getJSONArray("attandence");
                        JSONArray weekOffs = jsonObject.getJSONArray("weekoff");
                        JSONArray holidays = jsonObject.getJSONArray("holiday");
                        // Fetched although its value is not kept. A reply without an "event" array
                        // throws into the catch, and then no broadcast is sent.
                        jsonObject.getJSONArray("event");

                        int index = 0;
                        while (true) {
                            if (index >= attendance.length()) {
                                break;
                            }

                            JSONObject attendanceItem = attendance.getJSONObject(index);
                            String stdStatus = attendanceItem.getString("status");
                            // Status "1" counts as present, "2" as absent and "H" as leave. Any
                            // other status is not counted anywhere.
                            if (stdStatus.equals("1")) {
                                presentCount++;
                            } else if (stdStatus.equals("2")) {
                                absentCount++;
                            } else if (stdStatus.equals("H")) {
                                leaveCount++;
                            }
                            index++;
                        }

                        int weekOffIndex = 0;
                        while (weekOffIndex < weekOffs.length()) {
                            // Week-off values are taken as 1-based days with Monday as 1, mapped
                            // through weekdayMap. A value outside 1–7 throws an
                            // ArrayIndexOutOfBoundsException into the catch, so no broadcast is
                            // sent.
                            int weekOff = Integer.parseInt(weekOffs.get(weekOffIndex).toString());
                            int weekday = weekdayMap[weekOff-1];
                            // Example: week-off value 7 maps to Calendar.SUNDAY; for March 2024
                            // countWeekdays returns 5, so 5 days are added.
                            int weekdayCount = countWeekdays(thisYear, thisMonth, weekday);
                            holidayCount += weekdayCount;
                            weekOffIndex++;
                        }
                        // Each entry in the holiday array adds exactly one day on top of the
                        // week-off days.
                        holidayCount += holidays.length();

                    }

                    // The receiver reads the counts under the extras "present", "absent", "leave"
                    // and "holidays".
                    Intent intent= new Intent("attandanceUI");
                    intent.putExtra("present", presentCount);
                    intent.putExtra("absent", absentCount);
                    intent.putExtra("leave", leaveCount);
                    intent.putExtra("holidays", holidayCount);
                    context.sendBroadcast(intent);



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            protected Map getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("userID", AppConfig.userId);
                hashMap.put("userType", AppConfig.userType);
                hashMap.put("thismonth", "");
                hashMap.put("thisyear", "");
                return hashMap;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Requests dashboard totals for the given client, branch and user, saves them to prefs and
     * broadcasts "dashboarddata" for receivers to reload from prefs.
     */
    public void loadDashboard(Context context,PreferencesStore prefs, ProgressDialog progressDialog,int clientId, int branchId, int userId) {
        progressDialog.show();
        String url = AppConfig.baseUrl + "dashboarddata/userapi";
        // Index 0 of the cached data is compared with the current client ID. On a match the dialog
        // is dismissed at once, so cached figures stay usable while the refresh runs.
        // Integer.parseInt throws NumberFormatException if AppConfig.clientId is not an integer.
        if (prefs.getDashboardData()[0] == Integer.parseInt(AppConfig.clientId)) {
            progressDialog.dismiss();
        }
        Request<String> stringRequest = new StringRequest(Request.Method.POST,url,new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                handleResponse(response);


            }
            public void handleResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getInt throws for a missing or non-numeric key; the catch then skips both
                    // the save and the broadcast, leaving the previous cached values in place.
                    int stdCount = jsonObject.getInt("total_student");
                    int stdPresentCount = jsonObject.getInt("student_attendance");
                    int stdAbsentCount = jsonObject.getInt("student_absent");
                    int stdLeaveCount = jsonObject.getInt("student_leave");

                    int instructorCount  = jsonObject.getInt("total_teacher");
                    int instructorPresentCount = jsonObject.getInt("teacher_attendance");
                    int instructorAbsentCount = jsonObject.getInt("teacher_absent");
                    int instructorLeaveCount = jsonObject.getInt("teacher_leave");

                    int sentSmsCount  = jsonObject.getInt("total_sms");
                    int maxSmsCount  = jsonObject.getInt("max_sms");

                    int totalExpense  = jsonObject.getInt("totalexpense");
                    int monthlyIncome  = jsonObject.getInt("totalIncome");
                    int todayIncome  = jsonObject.getInt("perdayincome");

                    // Saved before the broadcast so receivers reading prefs in response see the
                    // new values.
                    prefs.saveDashboardData(clientId,branchId,instructorCount,instructorPresentCount,instructorAbsentCount,instructorLeaveCount,stdCount,stdPresentCount,stdAbsentCount,stdLeaveCount,sentSmsCount,maxSmsCount,totalExpense,monthlyIncome,todayIncome);

                    Intent intent= new Intent("dashboarddata");
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // The ints are sent as decimal strings, e.g. 42 becomes "42".
                params.put("clientID", clientId +"");
                params.put("branchID", branchId+"");
                params.put("userID", userId+"");

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };

        // This call replaces the policy set in the initializer block, so this request uses the 10
        // s timeout with 1 retry rather than 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));




        Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Posts to the fee endpoint, totals the twelve monthly fees of every fee row plus route fare,
     * splits them into paid and due by the paid-month list, and broadcasts "feeStatusUI". A
     * network error sends no broadcast, so receivers keep their previous values.
     */
    public void loadFeeStatus(Context context,String url,ProgressDialog progressDialog) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "demandslipnew/userapi", new Response.Listener<String>() {
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Fetched only for its presence check: a reply without "feemonth" throws, and
                    // the zero-valued broadcast in the catch is sent.
                    jsonObject.getJSONArray("feemonth");
                    JSONArray allList = jsonObject.getJSONArray("allList");
                    JSONObject studentDue = jsonObject.getJSONObject("stddue");
                    JSONArray allFees = jsonObject.getJSONArray("allfees");
                    JSONArray allPaidMonth = jsonObject.getJSONArray("allpaidmonth");
                    // Discount and route fare come from the first row of allList only; an empty
                    // array throws into the catch.
                    JSONObject feeDetails = allList.getJSONObject(0);
                    int discount = feeDetails.getInt("discount_amt");
                    int routeFare = feeDetails.getInt("route_fare");
                    int dueAmount = studentDue.getInt("dueamt");
                    // Paid months arrive as one comma-separated string in the first allpaidmonth
                    // row. The HashSet drops duplicates, so "1,1,2" counts as two paid months.
                    Set<String> set = new HashSet<>(Arrays.asList(allPaidMonth.getJSONObject(0).getString("monthname").split(",")));
                    ArrayList paidMonths = new ArrayList(set);
                    ArrayList monthFees = new ArrayList();
                    int feeIndex = 0;
                    int paidTotal = 0;
                    int feeTotal = 0;
                    int dueTotal = 0;
                    // Every fee row is summed, and each row contributes twelve monthly amounts to
                    // the paid, due and overall totals.
                    while (feeIndex < allFees.length()) {
                        // Cleared per row so get(month) reads this row's twelve values at indexes
                        // 0–11.
                        monthFees.clear();
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month1")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month2")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month3")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month4")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month5")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month6")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month7")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month8")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month9")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month10")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month11")));
                        monthFees.add(Integer.valueOf(allFees.getJSONObject(feeIndex).getInt("month12")));
                        // Example: paid months "1,2,3" and a row charging 100 per month give
                        // paidTotal 300, dueTotal 900 and feeTotal 1200.
                        for (int month = 0; month < 12; month++) {
                            // paid month names are 1-based
                            if (paidMonths.contains((month + 1) + "")) {
                                paidTotal += ((Integer) monthFees.get(month)).intValue();
                            } else {
                                dueTotal += ((Integer) monthFees.get(month)).intValue();
                            }
                            feeTotal += ((Integer) monthFees.get(month)).intValue();
                        }
                        feeIndex++;
                    }
                    // Continuing the example with route fare 50: totalFee = 1200 + 600 = 1800,
                    // paid = 3 × 50 + 300 = 450, currentDue = 900 + 9 × 50 = 1350. Paid plus
                    // currentDue equals totalFee whenever every paid month is one of 1–12.
                    int totalFee = feeTotal + (routeFare * 12);
                    int paid = (paidMonths.size() * routeFare) + paidTotal;
                    int currentDue = dueTotal + (12 - paidMonths.size()) * routeFare;
                    Intent intent = new Intent("feeStatusUI");
                    intent.putExtra("totalFee",totalFee);

                    // lastDue is the server's own due amount, passed through unchanged and
                    // separate from the currentDue computed here.
                    intent.putExtra("lastDue",dueAmount);

                    intent.putExtra("currentDue",currentDue);

                    intent.putExtra("paid",paid);

                    intent.putExtra("discountfee",discount);
                    context.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure still sends "feeStatusUI", with every figure 0, so the
                    // receiver always gets all five extras.
                    Intent intent = new Intent("feeStatusUI");
                    intent.putExtra("totalFee",0);

                    intent.putExtra("lastDue",0);

                    intent.putExtra("currentDue",0);

                    intent.putExtra("paid",0);

                    intent.putExtra("discountfee",0);
                    context.sendBroadcast(intent);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            public Map getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("classID", AppConfig.classId);
                hashMap.put("studentID", AppConfig.userId);
                hashMap.put("branchID", AppConfig.branchId);
                hashMap.put("clientID", AppConfig.clientId);
                return hashMap;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Clears the shared timetable list, then posts the class-routine request; a reply is handed to
     * parseTimetable, which fills the list and broadcasts "viewTimeTable".
     */
    public void loadClassRoutine(Context context, String first, String second, String third, ProgressDialog progressDialog) {
        final String url = AppConfig.baseUrl + "class_routine/userapi";
        progressDialog.show();
        // Cleared before the request so parseTimetable appends to an empty list. After a network
        // failure the list stays empty.
        TimetableEntry.entries.clear();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                parseTimetable(progressDialog, context, response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            public Map getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("userType", AppConfig.userType);
                hashMap.put("userID", AppConfig.userId);
                return hashMap;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };

        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Uses the same class-routine endpoint as loadClassRoutine but keeps only the intro text from
     * the reply. It also empties the timetable list, leaving it empty afterwards.
     */
    public void loadIntro(Context context, String first, String second, String third, ProgressDialog progressDialog) {
        String url = AppConfig.baseUrl + "class_routine/userapi";
        progressDialog.show();
        TimetableEntry.entries.clear();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only AppConfig.introText is set. No broadcast is sent, so readers must check
                    // the field themselves.
                    AppConfig.introText = jsonObject.getString("intro");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            public Map getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("userType", AppConfig.userType);
                hashMap.put("userID", AppConfig.userId);
                return hashMap;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Posts the login request and, on success, stores session data in AppConfig and preferences,
     * registers the device, saves role-specific details chosen by the "layout" value, and restarts
     * through ActivityUtils.
     */
    public void login(final String stdId, final String loginClientId, final String loginUserType, final String loginBranchId, final Context context) {

        Request<String> loginRequest = new StringRequest(Request.Method.POST, AppConfig.baseUrl + "login/userapi", new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                handleResponse(string);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Any "error" value other than "true" is treated as success. A "true" reply
                    // does nothing further and no restart happens.
                    if (!jsonObject.getString("error").equals("true")) {

                        String apiKey = jsonObject.getString("apiKey");
                        String theme = jsonObject.getString("theme");
                        String website = jsonObject.getString("website");
                        String backupSite = jsonObject.getString("backupsite");

                        JSONObject user = jsonObject.getJSONObject("user");

                        String instituteName = user.getString("institutename");
                        String instituteCode = user.getString("institutecode");
                        String instituteBanner = user.getString("institutebanner");
                        String shortName = user.getString("instituteshortname");
                        String instituteProfile = user.getString("instituteprofile");
                        String clientID = user.getString("clientID");
                        user.getString("notice");
                        String userID = user.getString("userID");
                        user.getString("auth");
                        String userImage = user.getString("userImage");
                        String firstName = user.getString("firstName");
                        String lastName = user.getString("lastName");
                        String userType = user.getString("userType");
                        String layout = user.getString("layout");
                        String branchID = user.getString("branchID");
                        String email = user.getString("email");
                        String phone = user.getString("phone");
                        String userRole = user.getString("userRole");

                        AppConfig.instituteName = instituteName;
                        AppConfig.baseUrl = website + "/";
                        AppConfig.userRole = userRole;
                        AppConfig.branchId = branchID;


                        preferences = new PreferencesStore(context);
                        // The display name is firstName and lastName joined by one space.
                        preferences.saveLoginDetails(email,"",userType,firstName +" "+lastName, userImage,userID,apiKey,website,backupSite,theme,clientID,userRole,branchID,phone);
                        preferences.saveSchoolLogoDetail(instituteName,instituteCode,instituteBanner,instituteProfile,shortName);

                        // Called after the login details are saved, with the userType from this
                        // reply.
                        AppConfig.registerDevice(context,userType);
                        // Layout "administrator", "instructor" or "student" decides which extra
                        // details are saved. Any other layout saves none but still reaches the
                        // restart.
                        if (layout.equals("administrator")) {
                            preferences.saveAdminDetails(instituteName, instituteCode, instituteBanner,instituteProfile);

                        } else if (layout.equals("instructor")) {
                            String designation = user.getString("designation");
                            String username = user.getString("username");
                            String sex = user.getString("sex");
                            preferences.saveTeacherDetails(instituteName, instituteCode, designation, username,instituteBanner,instituteProfile,sex);

                        } else if (layout.equals("student")) {
                            String classId = user.getString("class_id");
                            String className = user.getString("class_name");
                            String sectionId = user.getString("section_id");
                            String username = user.getString("username");
                            String sex = user.getString("sex");
                            String dob = user.getString("birthday");
                            String fatherName = user.getString("father_name");
                            String motherName = user.getString("mother_name");

                            AppConfig.sectionId = sectionId;
                            AppConfig.classId = classId;
                            String bDay = "";
                            // An empty birthday is saved as an empty string. A non-empty value not
                            // in yyyy-MM-dd form throws ParseException into the catch, skipping
                            // the restart after AppConfig and the earlier saves have already been
                            // applied.
                            if (!dob.isEmpty()) {
                                Date date = isoDateFormat.parse(dob);
                                bDay = displayDateFormat.format(date);
                            }
                            preferences.saveStudentDetails(instituteName,instituteCode,classId,className,username,sex,instituteBanner,instituteProfile,bDay,fatherName,motherName,firstName);
                        }
                        // Reached only when every read and save above succeeded.
                        ActivityUtils.restart();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // stdId is sent as the user ID together with the given type, client and branch.
                params.put("userID", stdId);
                params.put("userType", loginUserType);
                params.put("clientID", loginClientId);
                params.put("branchID", loginBranchId);

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000,2,1));
            }
        };
        // Replaces the initializer's policy, so login uses 1 retry instead of 2.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));

        Volley.newRequestQueue(context).add(loginRequest);
    }


    /**
     * Copies stored session values from preferences into AppConfig at startup, but only when the
     * values at indexes 11, 0 and 13 are all non-empty.
     */
    public void restoreSession(Context context) {

        preferences = new PreferencesStore(context);

        String[] appData = preferences.getAppData();
        // All three checks must pass; if any of these entries is empty, AppConfig is left
        // untouched.
        if (!appData[11].isEmpty()) {
            if (!appData[0].isEmpty()) {
                if (!appData[13].isEmpty()) {

                    AppConfig.userId = appData[0];
                    AppConfig.userType = appData[1];
                    AppConfig.userRole = appData[2];
                    AppConfig.branchId = appData[3];
                    AppConfig.clientId = appData[4];
                    AppConfig.apiKey = appData[5];
                    AppConfig.domainName = appData[6];
                    AppConfig.instituteName = appData[7];
                    AppConfig.primaryColor = appData[8];
                    AppConfig.instituteProfile = appData[9];
                    AppConfig.backupSite = appData[10];
                    // Indexes 11 and 13–18 are parsed as numbers. A non-numeric value throws out
                    // of this method, since nothing here catches it, leaving AppConfig partly
                    // filled.
                    AppConfig.screenInches = Double.parseDouble(appData[11]);
                    // Boolean.parseBoolean never throws: any text other than "true" (any case)
                    // gives false.
                    AppConfig.showNotice = Boolean.parseBoolean(appData[12]);
                    AppConfig.logoWidth = Integer.parseInt(appData[13]);
                    AppConfig.logoHeight = Integer.parseInt(appData[14]);
                    AppConfig.cardWidth = Integer.parseInt(appData[15]);
                    AppConfig.panelWidth = Integer.parseInt(appData[16]);
                    AppConfig.panelHeight = Integer.parseInt(appData[17]);
                    AppConfig.panelTopOffset = Integer.parseInt(appData[18]);

                }
            }
        }


    }

    /**
     * Maps a 1-based week-off number from the attendance reply (value - 1 as index) to a Calendar
     * day, with Monday first and Sunday at index 6.
     */
    int[] weekdayMap =  {
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY
    };
    /**
     * Filled by loadAttendance and reset at the start of each call.
     */
    int presentCount = 0;
    int absentCount = 0;
    int leaveCount = 0;
    int holidayCount = 0;
    /**
     * Shows a full-width dialog with attendance totals passed in by the caller. Its button opens
     * AttendanceActivity and closes the dialog.
     */
    public void showReportDetails(Context context, String type, int sTotal, int sPresent,int sAbsent,int sLeave) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reportdetails);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width and height are copied into the window attributes after setContentView so the
        // dialog spans the screen width and wraps its height.
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout stdAttendanceLayout = dialog.findViewById(R.id.studentLayout);
        TextView txtTotalStudent = dialog.findViewById(R.id.txtTotalStudent);
        TextView txtLabel = dialog.findViewById(R.id.txtLabel);
        TextView txtPresentCount = dialog.findViewById(R.id.txtStdPresentCount);
        TextView txtAbsentCount = dialog.findViewById(R.id.txtStdAbsentCount);
        TextView txtLeaveCount = dialog.findViewById(R.id.txtStdLeaveCount);

        TextView txtAttendanceTitle = dialog.findViewById(R.id.txtstdtitle);

        ImageView btnView = dialog.findViewById(R.id.btnView);
        ImageView btnViewAttendance = dialog.findViewById(R.id.btnviewattendace);

        // This dialog shares its layout with showDashboardReport; here the attendance-list button
        // is hidden and the view button is shown instead.
        btnViewAttendance.setVisibility(View.GONE);
        btnView.setVisibility(View.VISIBLE);

        txtLabel.setText("Total Working days:");


        // Only "student" and "teacher" reveal the attendance block and fill it. Other types leave
        // the layout as the XML defines it and set no numbers.
        if (type.equals("student") || type.equals("teacher") ) {
            stdAttendanceLayout.setVisibility(View.VISIBLE);
            if (type.equals("student")) {

                txtAttendanceTitle.setText("Attendance");

                txtTotalStudent.setText(sTotal+"");
                txtPresentCount.setText(sPresent+"");
                txtAbsentCount.setText(sAbsent+"");
                txtLeaveCount.setText(sLeave+"");



            } else if (type.equals("teacher")) {

                txtAttendanceTitle.setText("Attendance");

                txtTotalStudent.setText(sTotal+"");
                txtPresentCount.setText(sPresent+"");
                txtAbsentCount.setText(sAbsent+"");
                txtLeaveCount.setText(sLeave+"");


            }
        }


        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started before dismissing, using the context passed in.
                Intent intent = new Intent(context, AttendanceActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the same report layout filled from cached dashboard data. type picks one section:
     * student or teacher attendance, SMS usage, or income and expense. Buttons open MainActivity
     * with a relative URL extra.
     */
    public void showDashboardReport(Context context,String type,PreferencesStore preferences) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reportdetails);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout stdAttendanceLayout = dialog.findViewById(R.id.studentLayout);
        LinearLayout smsAttendanceLayout = dialog.findViewById(R.id.smsLayout);
        LinearLayout expenseLayout = dialog.findViewById(R.id.expenseLayout);

        TextView txtTotalStudent = dialog.findViewById(R.id.txtTotalStudent);
        TextView txtPresentCount = dialog.findViewById(R.id.txtStdPresentCount);
        TextView txtAbsentCount = dialog.findViewById(R.id.txtStdAbsentCount);
        TextView txtLeaveCount = dialog.findViewById(R.id.txtStdLeaveCount);

        TextView txtAttendanceTitle = dialog.findViewById(R.id.txtstdtitle);

        TextView txtSmsTitle = dialog.findViewById(R.id.txtSmsTitle);
        TextView txtsmsBalance = dialog.findViewById(R.id.txtsmsBalance);
        TextView txtmaxSms = dialog.findViewById(R.id.txtmaxsms);
        TextView txtSentSms = dialog.findViewById(R.id.txtsentsms);


        TextView txtTotalExpense = dialog.findViewById(R.id.txttotalexpense);
        TextView txtMonthlyIncome = dialog.findViewById(R.id.txtmonthlyincome);
        TextView txtTodayIncome = dialog.findViewById(R.id.txttodayincome);
        TextView txtRevenue = dialog.findViewById(R.id.txtrevenue);

        ImageView btnreport = dialog.findViewById(R.id.btnViewReport);
        ImageView btnViewAttendance = dialog.findViewById(R.id.btnviewattendace);

        // Values are read by index: 2–5 teacher total, present, absent and leave; 6–9 the same for
        // students; 10 sent SMS; 11 SMS limit; 12 total expense; 13 monthly income; 14 today's
        // income.
        int[] dashboardData = preferences.getDashboardData();



        if (type.equals("student") || type.equals("teacher") ) {
            stdAttendanceLayout.setVisibility(View.VISIBLE);
            if (type.equals("student")) {

                txtAttendanceTitle.setText("Students");

                txtTotalStudent.setText(dashboardData[6]+"");
                txtPresentCount.setText(dashboardData[7]+"");
                txtAbsentCount.setText(dashboardData[8]+"");
                txtLeaveCount.setText(dashboardData[9]+"");

                btnViewAttendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("url", "viewstudentattendance/attendance");
                        context.startActivity(intent);
                    }
                });

            } else if (type.equals("teacher")) {

                txtAttendanceTitle.setText("Teachers");

                txtTotalStudent.setText(dashboardData[2]+"");
                txtPresentCount.setText(dashboardData[3]+"");
                txtAbsentCount.setText(dashboardData[4]+"");
                txtLeaveCount.setText(dashboardData[5]+"");

                btnViewAttendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("url", "viewteacherattendance/attendance");
                        context.startActivity(intent);
                    }
                });


            }
        } else if (type.equals("sms")) {
            smsAttendanceLayout.setVisibility(View.VISIBLE);
            String title = "SMS Count";
            txtSmsTitle.setText(title);
            txtSentSms.setText(dashboardData[10]+"");
            // Balance is limit minus sent. Example: limit 1000 and 250 sent shows 750.
            txtsmsBalance.setText((dashboardData[11]-dashboardData[10])+"");
            txtmaxSms.setText(dashboardData[11]+"");

        } else if (type.equals("expense")) {


            expenseLayout.setVisibility(View.VISIBLE);

            // Each amount is prefixed with the string resource Rs and a space.
            txtTotalExpense.setText(context.getResources().getString(R.string.Rs)+" "+dashboardData[12]);
            txtMonthlyIncome.setText(context.getResources().getString(R.string.Rs)+" "+dashboardData[13]);
            txtTodayIncome.setText(context.getResources().getString(R.string.Rs)+" "+dashboardData[14]);
            // Revenue is monthly income minus total expense. Example: income 5000 and expense 7000
            // shows -2000.
            txtRevenue.setText(context.getResources().getString(R.string.Rs)+" "+(dashboardData[13]-dashboardData[12]));

            // A negative revenue is drawn in absent_color. Zero or more is drawn in white.
            if ((dashboardData[13]-dashboardData[12])<0) {
                txtRevenue.setTextColor(ContextCompat.getColor(context,R.color.absent_color));
            } else {
                txtRevenue.setTextColor(ContextCompat.getColor(context,R.color.white));
            }


            // Only the expense section wires this button. For other types it keeps no click
            // handler.
            btnreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("url", "dayfeereport/account");
                    context.startActivity(intent);
                }
            });

        }



        // Shown whatever the type. An unrecognised type shows the dialog with no section made
        // visible here.
        dialog.show();
    }





}
