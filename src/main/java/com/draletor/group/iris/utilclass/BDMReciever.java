/*
 * Logs a user in from values carried by a broadcast. onReceive creates a PreferencesStore and
 * passes the userID, userType, clientID and branchID extras to loginUser, which clears all stored
 * login, app, logo and dashboard data and then posts those four values to the login API with
 * Volley. A successful reply is written back into the store, split by layout into admin, teacher
 * or student details, and SplashScreen is started. The store and the two date formats are fields
 * shared by these steps.
 */
package com.draletor.group.iris.utilclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draletor.group.iris.SplashScreen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

public class BDMReciever extends BroadcastReceiver {
    PreferencesStore database;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("reciever", "message");
        // A new store is made on each broadcast and kept in the field so the response callback can
        // write to it.
        database = new PreferencesStore(context);
        loginUser(context,intent.getStringExtra("userID"), intent.getStringExtra("userType"),
                intent.getStringExtra("clientID"),intent.getStringExtra("branchID"));

    }

    private void loginUser(Context context,final String userID, final String userType, final String clientID,final String branchID) {

        // Built from AppConfig.baseUrl, so it follows whatever base is set at the moment of the
        // call.
        String REQUEST_URL = AppConfig.baseUrl + "login/userapi";

        // Stored data is wiped before the request is sent, so it stays empty if the request fails
        // or the reply reports an error.
        database.saveLoginDetails("", "", "", "", "", "", "", "", "", "","","","","");
        database.saveAppData("", "","", "", "", "", "", "", "", "","", "", false,"","","","","","");
        database.saveSchoolLogoDetail("", "", "", "", "");
        database.saveDashboardData(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);


        Request strReq = new StringRequest(Request.Method.POST,
                REQUEST_URL, new Response.Listener() {
            @Override
            public void onResponse(Object responseBody) {

                // Volley's StringRequest delivers the body as a String, so the cast holds.
                handleResponse((String)responseBody);
            }

            public void handleResponse(String response) {
                Log.e("bdm reciever", "response received");
                String err;

                try {
                    JSONObject jObj = new JSONObject(response);
                    err = jObj.getString("error");

                    // Only a reply whose error field is the string "true" is ignored; any other
                    // value is treated as success.
                    if (!err.equals("true")) {

                        // Each getString here throws on a missing key, which jumps to the catch
                        // and skips every save after it as well as the SplashScreen start.
                        String apiKey = jObj.getString("apiKey");
                        String theme = jObj.getString("theme");
                        String website = jObj.getString("website");
                        String backupSite = jObj.getString("backupsite");

                        JSONObject user = jObj.getJSONObject("user");

                        String institutename = user.getString("institutename");
                        String instituteCode = user.getString("institutecode");
                        String instituteshortname = user.getString("instituteshortname");
                        String institutebanner = user.getString("institutebanner");
                        String instituteprofile = user.getString("instituteprofile");
                        String clientID = user.getString("clientID");
                        String notice = user.getString("notice");
                        String userID = user.getString("userID");
                        String auth = user.getString("auth");
                        String userImage = user.getString("userImage");
                        String fname = user.getString("firstName");
                        String lname = user.getString("lastName");
                        String userType = user.getString("userType");
                        String layout = user.getString("layout");
                        String branchID =user.getString("branchID");
                        String eMail = user.getString("email");
                        String phone = user.getString("phone");
                        String userRole = user.getString("userRole");

                        // The second argument is saved as an empty string, and the full name joins
                        // first and last name with one space.
                        database.saveLoginDetails(eMail, "", userType, fname + " " + lname, userImage, userID, apiKey,
                                website, backupSite, theme, clientID, userRole, branchID,phone);


                        database.saveSchoolLogoDetail(institutename, instituteCode, institutebanner, instituteprofile, instituteshortname);

                        // Only the administrator layout changes AppConfig.userType; a layout other
                        // than the three listed saves no role details but still starts
                        // SplashScreen.
                        if (layout.equals("administrator")) {
                            AppConfig.userType = "admin";
                            database.saveAdminDetails(institutename, instituteCode, institutebanner, instituteprofile);
                        } else if (layout.equals("instructor")) {
                            String designation = user.getString("designation");
                            String username = user.getString("username");
                            String gender = user.getString("sex");
                            database.saveTeacherDetails(institutename, instituteCode, designation, username, institutebanner, instituteprofile, gender);

                        } else if (layout.equals("student")) {
                            String classId = user.getString("class_id");
                            String className = user.getString("class_name");
                            String username = user.getString("username");
                            String gender = user.getString("sex");
                            String dob = user.getString("birthday");
                            String fatherName = user.getString("father_name");
                            String motherName = user.getString("mother_name");
                            String stdName = user.getString("firstName");

                            String STDDob = "";

                            // An empty birthday stays empty; otherwise a value such as 2010-04-05
                            // is saved as "05 Apr 2010" in an English default locale. A value not
                            // in yyyy-MM-dd form makes parse throw, skipping the student save and
                            // SplashScreen.
                            if (!dob.isEmpty()) {
                                Date convertdDate = apiDateFormat.parse(dob);
                                STDDob = displayDateFormat.format(convertdDate);
                            }

                            database.saveStudentDetails(institutename, instituteCode, classId, className, username, gender,
                                    institutebanner, instituteprofile, STDDob, fatherName, motherName,fname);

                        }

                        Intent intent=new Intent(context, SplashScreen.class);
                        // NEW_TASK is needed because the start comes from a receiver's context
                        // rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows this toast; the stored data stays cleared.
                Toast.makeText(context, "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Posts the four values from the broadcast as form parameters under the same key
            // names.
            @Override
            protected Map getParams() {

                // Posting parameters to login url
                Map params = new HashMap();

                params.put("userID", userID);
                params.put("userType",userType);
                params.put("clientID", clientID);

                params.put("branchID", branchID);

                return params;
            }

            {
                // Runs when the request object is built; the policy set on strReq right after
                // construction replaces it.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };

        // This is the policy in effect: a 10000 ms timeout, one retry and a multiplier of 1.0, so
        // up to two attempts of 10 s each.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        // Adding request to request queue
        Volley.newRequestQueue(context).add(strReq);

    }

    /**
     * apiDateFormat reads the server's yyyy-MM-dd birthday and displayDateFormat writes it back as
     * day, short month name and year.
     */
    DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
}
