/*
 * Lists the current user's notices in a vertical list loaded from the server, using the same
 * endpoint and parsing as the homework screen but with datatype "notice". onCreate sets the window
 * flags, binds and wires the back, home and view-all controls, and starts loadNotices last.
 * loadNotices clears the shared static Notice.noticeList, fills it from the JSON array in the
 * reply and shows it through a NoticeDownloadAdapter tagged "notice". The empty-notice text is
 * shown when the reply holds no readable entry.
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

public class NewNoticeActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter for every parsed entry; it always wraps the static
     * Notice.noticeList.
     */
    NoticeDownloadAdapter noticeAdapter;
    RecyclerView noticeList;
    TextView titleText, emptyText, viewAllText;
    PreferencesStore prefs;
    /**
     * Not cancelable by the user; it is closed only in the response or error listener.
     */
    private ProgressDialog progressDialog;
    ImageButton backButton;
    Button homeButton;




    /**
     * Asynchronous: it returns before the reply arrives, and the callbacks run later on the main
     * thread.
     */
    private void loadNotices(){
        int socketTimeout = 10000;
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Clears the static menu item list on each load, shared with any other code that reads it.
        AccountItem.itemList.clear();

        // Same endpoint as the homework screen; "datatype" in getParams picks notices.
        String url = AppConfig.baseUrl + "allnotice/userapi";

        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                // The empty message appears here for a body of exactly "[]", and from the catch
                // below for a body that yields no entry. An empty array written otherwise, "[ ]",
                // leaves it hidden.
                if(response.equals("[]")) emptyText.setVisibility(View.VISIBLE);
                // The list is emptied before parsing, so each reply fully replaces the previous
                // contents.
                Notice.noticeList.clear();
                progressDialog.dismiss();
                try{

                    // Anything other than a JSON array throws here and lands in the catch with an
                    // empty list.
                    JSONArray noticeArray = new JSONArray(response) ;


                    for (int i = 0; i < noticeArray.length(); i++) {

                        // A missing key makes getString throw and stops the loop. For example, if
                        // entry three of five lacks "submission", entries one and two stay shown
                        // and four and five are dropped.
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

                        // Setting a fresh adapter after each entry redraws the list with every
                        // entry read so far. When the array is empty, no adapter is attached by
                        // this handler.
                        noticeAdapter = new NoticeDownloadAdapter(NewNoticeActivity.this, Notice.noticeList,"notice");
                        noticeList.setAdapter(noticeAdapter);
                        noticeAdapter.notifyDataSetChanged();


                    }
                }catch (Exception ex){
                    // A parse failure is printed. When no entry was read, the empty message shows.
                    ex.printStackTrace();
                    if(Notice.noticeList.isEmpty()) emptyText.setVisibility(View.VISIBLE);
                }

            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed first, so a timeout or a lost connection leaves a usable
                // screen showing the toast.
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
                // Asks the shared endpoint for notices instead of homework.
                params.put("datatype", "notice");

                return params;
            }

            // 10 s for the first attempt and 2 retries. The 1.0 multiplier doubles the timeout on
            // each retry. The policy set below, with one retry, replaces it.
            {
                setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        2,
                        1.0f));
            }

        };

        // The first attempt waits 10 s, and the single retry waits 20 s after the 1.0 multiplier
        // adds the timeout to itself. Then the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1.0f));
        // A new request queue is made for each load.
        Volley.newRequestQueue(this).add(stringRequest);
    }



    @Override
    public void onBackPressed() {
        // The screen is finished first; the home activity for the user type is then launched.
        super.onBackPressed();
        // Independent, case-insensitive checks: "Teacher" matches the teacher branch. An unknown
        // type launches nothing.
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
        setContentView(R.layout.activity_new_notice);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Only the exact string "true" sets FLAG_SECURE, which keeps screenshots and recordings of
        // the window blank.
        if(AppConfig.secureScreen.equals("true"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        progressDialog= new ProgressDialog(this);
        progressDialog.setCancelable(false);
        noticeList = (RecyclerView)findViewById(R.id.newnoticelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        noticeList.setLayoutManager(layoutManager);

        titleText = (TextView) findViewById(R.id.txttitle);
        prefs = new PreferencesStore(this);

        // Called before the title is filled in, and the title is taken from
        // AppConfig.instituteName.
        prefs.getAdminDetails();
      titleText.setText(AppConfig.instituteName);
        backButton = (ImageButton) findViewById(R.id.backbtn);
        homeButton = (Button) findViewById(R.id.btnHome);
        emptyText = (TextView) findViewById(R.id.txt);
        // Set early, but the view is made visible only by the response handler.
        emptyText.setText("No Notice Found !");
        viewAllText = (TextView) findViewById(R.id.viewallTest);
        // Opens the home screen without finishing this one, unlike the back key.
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


        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Asks MainActivity to open the full notice board path.
                intent.putExtra("url", "viewnoticeboard/noticeboard");
                startActivity(intent);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays open under MainActivity because finish is not called.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
            }
        });


        // Started last, once the dialog, list and empty-text view exist.
        loadNotices();
    }
}
