/*
 * Shows the second onboarding slide and lets the user go back to the first slide or on to the
 * third. On skip it sends a signed-in user straight to the home screen for their role. On creation
 * it posts the package name to the update endpoint and, if the reply parses, loads the banner2
 * image into the slide's image view. Skipping marks the slides as displayed and copies the saved
 * login details into AppConfig's static fields. When a connection exists, it also posts to the
 * direct-login endpoint, whose reply stores a session id and cookie id through PreferencesStore.
 * Both request URLs start with AppConfig.baseUrl.
 */
package com.draletor.group.iris.SliderActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.draletor.group.iris.Admin_HomeActivity;
import com.draletor.group.iris.LoginActivity;
import com.draletor.group.iris.R;
import com.draletor.group.iris.Student_HomeActivity;
import com.draletor.group.iris.Teacher_HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

public class SlidetwoActivty extends AppCompatActivity {
    // Declare global views
    ImageView slideImage;
    Button skipButton, continueButton, gotItButton;
    /**
     * rootLayout anchors the offline Snackbar in isNetworkAvailable, so it must be bound before
     * that method runs.
     */
    FrameLayout rootLayout;
    ImageView leftArrow, rightArrow;

    // Global session object
    PreferencesStore sessionManager;

    // Update list, cleared on every update check
    static ArrayList updates = new ArrayList();

    // -------------------------
    // Network Availability Check
    // -------------------------
    private boolean isNetworkAvailable() {
        // Only the active default network is checked; a null NetworkInfo means there is no default
        // network at all.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            // Besides returning false, the check shows an indefinite Snackbar that stays on screen
            // until it is dismissed or replaced by another Snackbar.
            Snackbar.make(rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slidetwo_activty);

        // Marks the window secure, so the system blocks screenshots and shows the content only on
        // secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Initialize views
        sessionManager = new PreferencesStore(this);
        // Views are looked up before the update check is queued, because its asynchronous reply
        // loads into slideImage and the listeners below need non-null buttons.
        slideImage = findViewById(R.id.imageview);
        skipButton = findViewById(R.id.btnSkip);
        continueButton = findViewById(R.id.btncontinue);
        gotItButton = findViewById(R.id.btnGotit);
        rootLayout = findViewById(R.id.rootLayout);
        leftArrow = findViewById(R.id.btnLeftArrow);
        rightArrow = findViewById(R.id.btnRightArrow);

        // Call app update check function
        checkAppUpdate(this);

        // Slide navigation listeners
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow and the continue button both open the third slide; this activity
                // is not finished, so back returns here.
                startActivity(new Intent(getApplicationContext(), SlideThreeActivity.class));
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SlideThreeActivity.class));
            }
        });

        // Skip button logic for navigation by role
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip leads to a home screen or to login rather than to the next slide.
                navigateByRole();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left arrow starts a new instance of the first slide instead of finishing
                // this one.
                startActivity(new Intent(getApplicationContext(), SlideOneActivty.class));
            }
        });
    }

    // -------------------------
    // Navigate based on user role after slides
    // -------------------------
    private void navigateByRole() {
        // The status is saved before the role check, so the slides count as displayed even when
        // the user type is empty and login opens instead.
        sessionManager.saveSlideStatus("displayed");
        String userType = sessionManager.getLoginUserType();
        // An empty user type matches none of the role branches below, so only the login screen
        // starts.
        if (userType.isEmpty()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

        // Login details are read by position: 0 username, 1 image path, 2 user id, 3 API key, 4
        // domain name, so the array needs at least five entries.
        if (userType.equals("administrator")) {
            String[] details = sessionManager.getLoginDetails();
            // The role sent to the server differs from the stored one: administrator becomes
            // admin, instructor becomes teacher, and student stays student.
            AppConfig.userType = "admin";
            AppConfig.userId = details[2];
            AppConfig.apiKey = details[3];
            AppConfig.domainName = details[4];
            // The direct login is only queued; the home screen starts right after without waiting
            // for the session id, and it also starts when offline.
            if (isNetworkAvailable()) performDirectLogin();

            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
            intent.putExtra("imgpath", details[1]);
            intent.putExtra("username", details[0]);
            startActivity(intent);

        } else if (userType.equals("instructor")) {
            String[] details = sessionManager.getLoginDetails();
            AppConfig.userType = "teacher";
            AppConfig.userId = details[2];
            AppConfig.apiKey = details[3];
            AppConfig.domainName = details[4];
            if (isNetworkAvailable()) performDirectLogin();
            Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);
            intent.putExtra("imgpath", details[1]);
            intent.putExtra("username", details[0]);
            startActivity(intent);

        } else if (userType.equals("student")) {
            String[] details = sessionManager.getLoginDetails();
            AppConfig.userType = "student";
            AppConfig.userId = details[2];
            AppConfig.apiKey = details[3];
            AppConfig.domainName = details[4];
            if (isNetworkAvailable()) performDirectLogin();

            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
            intent.putExtra("imgpath", details[1]);
            intent.putExtra("username", details[0]);
            startActivity(intent);
        }
    }

    // -------------------------
    // Direct API login (get session key)
    // -------------------------
    private void performDirectLogin() {
        // The path carries the user id and mapped role that navigateByRole set just before; for
        // example, user id 42 as teacher gives baseUrl + directlogin/userapi/42/teacher.
        String directURL = AppConfig.baseUrl + "directlogin/userapi/" + AppConfig.userId + "/" + AppConfig.userType;
        Log.e("splash url here", directURL);

        StringRequest sr = new StringRequest(Request.Method.POST, directURL,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The reply must be a JSON object holding both session_id and cookie_id.
                        // If either is missing, getString throws, the catch only prints it, and no
                        // session is saved.
                        String resp = (String) response;
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            String sessionId = jsonObject.getString("session_id");
                            String cookieId = jsonObject.getString("cookie_id");
                            sessionManager.saveSessionId(sessionId, cookieId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("login activity", error.toString());
                        // Any network or HTTP failure left after the retries ends here with a
                        // generic toast, and nothing is stored.
                        Toast.makeText(getApplicationContext(), "Something went worng!!", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley sends these as a form-encoded POST body, so the API key travels in the body
            // rather than in the URL.
            protected Map getParams() {
                Map params = new HashMap();
                params.put("apikey", AppConfig.apiKey);
                return params;
            }

            {
                // Set in an instance initializer: a 10 s first timeout and up to 2 retries. The
                // 1.0 multiplier adds the current timeout on each retry, giving waits of 10, 20
                // and 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };
        // A new request queue is created for each call rather than shared.
        Volley.newRequestQueue(this).add(sr);
    }

    // -------------------------
    // Check for app updates
    // -------------------------
    public void checkAppUpdate(final Context context) {
        // Only the package name identifies the app to the update endpoint.
        String appVersionUrl = AppConfig.baseUrl + "checkupdate/userapi";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appVersionUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String resp = (String) response;
                // The list is cleared as soon as any reply arrives, before parsing can fail.
                updates.clear();
                try {
                    // Each getString throws if its key is absent, and parseInt throws on a
                    // non-numeric featureID. Any such failure skips the image load, because all of
                    // this parsing runs before it.
                    JSONObject d = new JSONObject(resp);
                    String appversion       = d.getString("appversion");
                    String packageName      = d.getString("packageName");
                    String splashscreen     = d.getString("splashscreen");
                    String loginbackground  = d.getString("loginbackground");
                    String title            = d.getString("title");
                    String primarycolor     = d.getString("primarycolor");
                    String secondarycolor   = d.getString("secondarycolor");
                    String banner1          = d.getString("banner1");
                    String banner2          = d.getString("banner2");
                    String banner3          = d.getString("banner3");
                    String banner4          = d.getString("banner4");
                    String banner5          = d.getString("banner5");
                    String inserted_date    = d.getString("insert_date");
                    String modified_date    = d.getString("modified_date");
                    int featureID           = Integer.parseInt(d.getString("featureID"));
                    String newfeatures      = d.getString("newfeatures");
                    // Of the parsed fields, only banner2 is used; it is loaded as a bitmap into
                    // the slide image with the caller's context.
                    Glide.with(context)
                            .asBitmap().load(banner2)
                            .into(slideImage);
                    // newfeatures is read a second time, as an array, after the image load has
                    // been queued, so a failure here no longer stops the banner.
                    JSONArray jsonArray = d.getJSONArray("newfeatures");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Update-check failures are only logged, and the slide keeps the image
                        // from its layout.
                        Log.e("appversion", error.toString());
                    }
                }) {
            protected Map getParams() {
                Map params = new HashMap();
                params.put("packageName", context.getPackageName());
                return params;
            }
            {
                // Same retry policy as the direct login: three tries at most, with waits of 10, 20
                // and 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };
        Volley.newRequestQueue(context).add(strReq);
    }
}
