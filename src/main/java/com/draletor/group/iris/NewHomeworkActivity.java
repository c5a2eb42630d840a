/*
 * Shows the current user's homework entries in a vertical list fetched from the server. onCreate
 * binds the views, wires the back, home and view-all controls, and then calls loadHomework last,
 * because that method uses the progress dialog, list and empty-text view bound before it.
 * loadHomework posts the user's ids from AppConfig with datatype "homework", clears the shared
 * static Notice.noticeList, refills it from the JSON reply and binds it through a
 * NoticeDownloadAdapter. The back key and the back button both route to the home screen that
 * matches AppConfig.userType.
 */
package com.draletor.group.iris;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import school.menu.AccountItem;
import school.menu.Notice;

import app.adapter.NoticeDownloadAdapter;
import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

public class NewHomeworkActivity extends AppCompatActivity  {

    /**
     * Rebuilt for each parsed entry of a response, so it always wraps the shared static
     * Notice.noticeList.
     */
    NoticeDownloadAdapter homeworkAdapter;
    RecyclerView noticeList;
    TextView titleText, emptyText, viewAllText;
    PreferencesStore prefs;
    /**
     * Made non-cancelable in onCreate, so only the response or error listener closes it.
     */
    private ProgressDialog progressDialog;
    ImageButton backButton;
    Button homeButton;

    /**
     * Queues one POST request and returns at once; the list is filled later on the response
     * callback.
     */
    private void loadHomework(){
        int socketTimeout = 10000;
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Empties the shared static menu list on every load; any code reading AccountItem.itemList
        // sees it empty until something refills it.
        AccountItem.itemList.clear();

        // Homework and notices use the same endpoint; the "datatype" parameter sent from getParams
        // selects which.
        String url = AppConfig.baseUrl + "allnotice/userapi";

        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                // The exact body "[]" shows the empty message here, and the catch below shows it
                // for a body that yields no entry. An empty array written otherwise, "[ ]", leaves
                // it hidden.
                if(response.equals("[]")) emptyText.setVisibility(View.VISIBLE);
                // Clearing before parsing makes a reload replace the list rather than append to
                // it.
                Notice.noticeList.clear();
                progressDialog.dismiss();
                try{

                    // A body that is not a JSON array throws here with the list already cleared,
                    // so the catch shows the empty message.
                    JSONArray noticeArray = new JSONArray(response) ;


                    for (int i = 0; i < noticeArray.length(); i++) {

                        // getString throws when any of the thirteen keys is missing, which ends
                        // the loop. Entries read before it stay listed and the rest are skipped.
                        // For example, with three entries where the second lacks "videolink", only
                        // the first is shown.
                        JSONObject jsonObject = noticeArray.getJSONObject(i);
                        String noticeid = jsonObject.getString("noticeID");
                        String title = jsonObject.getString("title");
                        String notice = jsonObject.getString("notice");
                        String image = jsonObject.getString("image");
                        String noticefor = jsonObject.getString("noticefor");
                        String noticetype = jsonObject.getString("noticetype");
                        String branchname = jsonObject.getString("branchname");
                        String sendername = jsonObject.getString("sendername");
                        String date = jsonObject.getString("startdate");
                        String time = jsonObject.getString("insert_date");
                        String download = jsonObject.getString("download");
                        String videoLink = jsonObject.getString("videolink");
                        String submission = jsonObject.getString("submission");

                        Notice.noticeList.add(new Notice(noticeid, title, notice, image,
                                noticefor,noticetype,branchname,sendername,
                                date,time,download,videoLink, submission));

                        // The adapter is recreated and reattached after each added entry, so the
                        // visible list grows with every entry parsed. An empty array never reaches
                        // this line.
                        homeworkAdapter = new NoticeDownloadAdapter(NewHomeworkActivity.this, Notice.noticeList, "homework");
                        noticeList.setAdapter(homeworkAdapter);
                        homeworkAdapter.notifyDataSetChanged();


                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // When no entry was read, the empty message shows.
                    if(Notice.noticeList.isEmpty()) emptyText.setVisibility(View.VISIBLE);
                }

            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closing the dialog makes the screen usable again after a timeout or a network
                // failure. The list keeps whatever it showed before.
                progressDialog.dismiss();
                Log.e("Main activity", error.toString());
                Toast.makeText(getApplicationContext(),
                        "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map getParams() {

                Map params = new HashMap();
                params.put("userType", AppConfig.userType);
                params.put("userID", AppConfig.userId);
                params.put("branchID", AppConfig.branchId);
                params.put("section_id", AppConfig.sectionId);
                params.put("clientID", AppConfig.clientId);
                params.put("class_id", AppConfig.classId);
                // Selects homework entries from the shared endpoint; the notice screen sends
                // "notice" here.
                params.put("datatype", "homework");

                return params;
            }

            // The timeout is 10 000 ms for the first attempt, with 2 retries. A backoff multiplier
            // of 1.0 doubles it on each retry. The policy set below, with one retry, replaces it.
            {
                setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        2,
                        1.0f));
            }

        };

        // With 10 000 ms, one retry and multiplier 1.0, the first attempt waits 10 s and the retry
        // 20 s. After that, the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1.0f));
        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this screen, and the matching home activity is then started.
        super.onBackPressed();
        // The three checks are independent and ignore case, so "Admin" and "ADMIN" both match. A
        // user type that matches none starts nothing and only leaves this screen.
        if (AppConfig.userType.equalsIgnoreCase("admin")) {
            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);

            startActivity(intent);
        }
        if (AppConfig.userType.equalsIgnoreCase("teacher")) {
            Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);

            startActivity(intent);
        }
        if (AppConfig.userType.equalsIgnoreCase("student")) {
            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);

            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_homework);
        // Hides the status bar, and the next line keeps the soft keyboard closed when the screen
        // opens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The comparison is exact and case-sensitive, so only "true" turns it on. FLAG_SECURE
        // blocks screenshots and screen recording of this window.
        if(AppConfig.secureScreen.equals("true"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        progressDialog= new ProgressDialog(this);
        progressDialog.setCancelable(false);
        noticeList = (RecyclerView)findViewById(R.id.newnoticelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        noticeList.setLayoutManager(layoutManager);

        titleText = (TextView) findViewById(R.id.txttitle);
        backButton = (ImageButton) findViewById(R.id.backbtn);


        prefs = new PreferencesStore(this);

        // Runs before the title is set; the title text itself comes from AppConfig.instituteName.
        prefs.getAdminDetails();

        titleText.setText(AppConfig.instituteName);

        homeButton = (Button) findViewById(R.id.btnHome);
        emptyText = (TextView) findViewById(R.id.txt);
        viewAllText = (TextView) findViewById(R.id.viewallTest);
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // The extra gives the path MainActivity opens, which here is the full assignment
                // list.
                intent.putExtra("url", "homework/assignment");
                startActivity(intent);
            }
        });
        // Unlike the back key, this button does not call finish, so this screen stays on the back
        // stack under the home screen.
        backButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {



                                              if (AppConfig.userType.equalsIgnoreCase("admin")) {
                                                  Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
                                                  startActivity(intent);
                                              }
                                              if (AppConfig.userType.equalsIgnoreCase("teacher")) {
                                                  Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);
                                                  startActivity(intent);
                                              }
                                              if (AppConfig.userType.equalsIgnoreCase("student")) {
                                                  Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
                                                  startActivity(intent);
                                              }
                                          }
                                      }
        );
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so it remains beneath MainActivity.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
            }
        });

        // The text is set here, but only the response handler makes the view visible.
        emptyText.setText("No Homework Found !");
        // Called last, after every view and the dialog it uses have been bound.
        loadHomework();

    }


}
