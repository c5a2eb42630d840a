/*
 * Loads the user's saved lesson plans with a POST carrying the ids held in AppConfig and parses
 * each reply item into a SavedPlan. It also builds a matching text row and shows those rows in a
 * plain list. Both lists are filled in one loop, so list position i is entry i of lessonPlans,
 * which LessonPlan reads through the "index" extra. onCreate binds the views first because the
 * reply handler writes to planList and noDataText. It then calls DashboardLoader.restoreSession
 * before loadLessonPlans, whose getParams reads AppConfig.
 */
package com.draletor.group.iris;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;

/**
 * The saved lesson plans, one row each (class, subject, lesson and dates), from lesson/userapi
 * with request_type "lessonplan". A tap opens LessonPlan in view mode with the row's "index" into
 * lessonPlans.
 */
public class ViewLessonPlan extends AppCompatActivity implements View.OnClickListener {

    /**
     * The plans last loaded, in list order; LessonPlan reads the one at its "index" extra.
     */
    public static ArrayList<SavedPlan> lessonPlans = new ArrayList<>();

    ListView planList;
    TextView noDataText;
    ImageButton backButton;
    Button homeButton;
    /**
     * The text of each row, kept in the same order as lessonPlans; it is an instance list, so it
     * starts empty for each screen.
     */
    ArrayList<String> rows = new ArrayList<>();

    /**
     * One saved plan, with the fields of LessonPlan's save and the class, subject and lesson names.
     */
    public static class SavedPlan {
        /**
         * Every field keeps the reply's string as given; the dates are not parsed.
         */
        public String lessonId, className, subjectName, lessonTitle, startDate, endDate;
        public String holidays, periods, amountTaught, oralWritten, assignment, notes, remarks;
    }

    private void bindViews() {
        planList = findViewById(R.id.listview);
        noDataText = findViewById(R.id.txtNoData);
        backButton = findViewById(R.id.backbtn);
        homeButton = findViewById(R.id.btnHome);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), LessonPlan.class);
                // The position is valid as an index only while lessonPlans still matches the list
                // on screen, which holds because both are rebuilt together in onResponse.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    private void loadLessonPlans() {
        // A non-cancelable dialog blocks the screen until the reply or error arrives; both
        // listeners dismiss it first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = AppConfig.baseUrl + "lesson/userapi";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("response", response);
                        // Both lists are cleared together so that they stay aligned and a reload
                        // replaces the rows instead of appending to them.
                        lessonPlans.clear();
                        rows.clear();
                        try {
                            // The reply must be an object with a "lessonplan" array; if that array
                            // is missing, the catch leaves both lists empty.
                            JSONArray plans = new JSONObject(response).getJSONArray("lessonplan");
                            for (int i = 0; i < plans.length(); i++) {
                                JSONObject item = plans.getJSONObject(i);
                                SavedPlan plan = new SavedPlan();
                                // getString throws on any missing key, which ends the loop in the
                                // catch. The failing plan is never added because add comes after
                                // every read. If the third item lacks "remarks", two rows show.
                                plan.lessonId = item.getString("curriculumID");
                                plan.className = item.getString("class_name");
                                plan.subjectName = item.getString("subject_name");
                                plan.lessonTitle = item.getString("title");
                                plan.startDate = item.getString("start_date");
                                plan.endDate = item.getString("end_date");
                                plan.holidays = item.getString("holidaysno");
                                plan.periods = item.getString("periodsno");
                                plan.amountTaught = item.getString("amounttaught");
                                plan.oralWritten = item.getString("oralwritten");
                                plan.assignment = item.getString("assignment");
                                plan.notes = item.getString("teachernotes");
                                plan.remarks = item.getString("remarks");
                                lessonPlans.add(plan);
                                // A row has three lines: class "5", subject "Maths" and title
                                // "Fractions" give "5 - Maths", then "Fractions", then the start
                                // date, " to " and the end date.
                                rows.add(plan.className + " - " + plan.subjectName + "\n"
                                        + plan.lessonTitle + "\n"
                                        + plan.startDate + " to " + plan.endDate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new adapter is set on every reply, including after a parse error, so
                        // the list shows exactly the rows parsed.
                        planList.setAdapter(new ArrayAdapter<>(ViewLessonPlan.this,
                                android.R.layout.simple_list_item_1, rows));
                        // The no-data text shows whenever no plan was parsed, whether the array
                        // was empty or the first item failed.
                        noDataText.setVisibility(lessonPlans.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On a network error the lists and the list view are left unchanged.
                        Toast.makeText(getApplicationContext(),
                                "Your internet is slow or not connected!!",
                                Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // The values are read from AppConfig when Volley builds the body, not when the
                // request object is created.
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                params.put("branchID", AppConfig.branchId);
                params.put("classID", AppConfig.classId);
                // request_type selects the plan listing, and "return" is sent as the string
                // "true".
                params.put("request_type", "lessonplan");
                params.put("return", "true");
                return params;
            }

            {
                // Same policy as the other loaders: 10 s, 2 retries, with the timeout doubling on
                // each retry.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the back and home buttons are registered, so the other ids are ignored.
        switch (v.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.btnHome:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // MainActivity receives an empty "url" extra.
                intent.putExtra("url", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lesson_plan);
        bindViews();
        new DashboardLoader().restoreSession(this);
        loadLessonPlans();
    }
}
