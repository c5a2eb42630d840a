/*
 * Shows the first onboarding slide and fetches server settings for the slides. onCreate binds the
 * views, hides the back arrow, posts checkForUpdates, and sets FLAG_SECURE only when
 * AppConfig.secureScreen already reads "true". The right arrow and the continue button open
 * SlidetwoActivty, and skip runs routeToHome. checkForUpdates stores the reply's week title and
 * screen-lock setting in AppConfig and the preferences store, while routeToHome marks the slides
 * as seen, loads the saved login details into AppConfig by user type, queues directLogin when
 * online and opens the matching home screen.
 */
package com.draletor.group.iris.SliderActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

public class SlideOneActivty extends AppCompatActivity {
    /**
     * Assigned in onCreate before any listener is set; used by routeToHome and by both Volley
     * callbacks.
     */
    PreferencesStore session;
    FrameLayout rootLayout;
    ImageView leftArrowView;
    ImageView rightArrowView;
    /**
     * One list per class, shared through the static field by every instance; the update callback
     * clears it on each response.
     */
    static ArrayList<String> cachedItems = new ArrayList<>();
    Button skipButton;
    Button continueButton;
    Button gotItButton;
    ImageView imageView;

    //verify an internet connection
    private boolean hasInternetConnection() {
        // A null active network and a network that is present but not connected are both treated
        // as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            // The Snackbar stays on rootLayout with no timeout. The false result only lets the
            // caller skip the login request.
            Snackbar.make(rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
            return false;
        }
    }

    /**
     * Branches on the stored user type. An empty value opens LoginActivity. "administrator",
     * "instructor" and "student" each copy the stored details into AppConfig and open
     * Admin_HomeActivity, Teacher_HomeActivity or Student_HomeActivity. Any other value starts no
     * activity, although the slide status is still saved first.
     */
    private void routeToHome() {
        //mark the slides as displayed
        session.saveSlideStatus("displayed");

        String usertype = session.getLoginUserType();
        // Not part of the else-if chain, but an empty string matches none of the three names, so
        // LoginActivity is the only screen started.
        if (usertype.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }

        if (usertype.equals("administrator")) {
            // Index order every branch relies on: 0 username, 1 image path, 2 user id, 3 API key,
            // 4 domain name. Fewer than five entries throws ArrayIndexOutOfBoundsException.
            String[] logindetails = session.getLoginDetails();

            // The role name the server expects; "administrator" is sent as "admin".
            String UserType = "admin";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            // The request is only queued here. The home screen starts at once, and the session id
            // is saved whenever the reply arrives.
            if (hasInternetConnection()) {
                directLogin();
            }

            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        } else if (usertype.equals("instructor")) {
            String[] logindetails = session.getLoginDetails();

            // "instructor" goes to the server as "teacher"; otherwise this branch matches the
            // administrator one.
            String UserType = "teacher";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            if (hasInternetConnection()) {
                directLogin();
            }

            Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        } else if (usertype.equals("student")) {
            String[] logindetails = session.getLoginDetails();

            String UserType = "student";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            if (hasInternetConnection()) {
                directLogin();
            }

            // The username and image path go to the home screen as extras; everything else is read
            // from AppConfig.
            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        }
    }

    /**
     * Builds the URL from AppConfig, e.g. baseUrl + "directlogin/userapi/7/student" for user 7. It
     * posts apikey as the only form field and saves the session_id and cookie_id from the JSON
     * reply. AppConfig.userId, userType and apiKey must already be set by routeToHome.
     */
    private void directLogin() {
        String URL = AppConfig.baseUrl + "directlogin/userapi/" + AppConfig.userId + "/" + AppConfig.userType;
        Log.e("splash url", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // A missing key, or a reply that is not a JSON object, throws; the catch
                    // prints it and the stored session stays as it was.
                    String sessionid = object.getString("session_id");
                    String cookiename = object.getString("cookie_id");

                    //save the session id and cookie id
                    session.saveSessionId(sessionid, cookiename);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("login activity", error.toString());
                // Any Volley error ends here, whether an HTTP error, no connection, or a timeout
                // after all retries.
                Toast.makeText(getApplicationContext(), "Something went worng!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apikey", AppConfig.apiKey);
                return params;
            }

            {
                // Initial timeout 10000 ms, 2 retries, multiplier 1. The timeout doubles on each
                // retry, 10 s then 20 s then 40 s, for at most three attempts.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };
        // Each call builds a fresh request queue from this activity.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the package name to checkupdate/userapi and keeps the week title and screen-lock flag
     * from the reply. AppConfig.weekTitle is set before screenlock is read, so a reply without
     * screenlock still updates the title but stores nothing in the preferences.
     */
    public void checkForUpdates(final Context context) {
        String URL = AppConfig.baseUrl + "checkupdate/userapi";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("responsewee", response);
                // Cleared on every successful response, before parsing begins.
                cachedItems.clear();

                try {
                    JSONObject object = new JSONObject(response);

                    // A missing weektitle throws here, leaving both AppConfig and the preferences
                    // store unchanged.
                    String title = object.getString("weektitle");
                    AppConfig.weekTitle = title;

                    String screenlock = object.getString("screenlock");
                    // Stored before AppConfig is updated. Only the exact strings "true" and
                    // "false" change AppConfig.secureScreen, and any other value leaves it as it
                    // was.
                    session.saveScreenCheck(title, screenlock);
                    if (screenlock.equals("false")) {
                        AppConfig.secureScreen = "false";
                    }

                    if (screenlock.equals("true")) {
                        AppConfig.secureScreen = "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; AppConfig keeps its previous values.
                Log.e("appversion", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server picks the settings by this package name.
                params.put("packageName", context.getPackageName());
                return params;
            }

            {
                // Same policy as directLogin: at most three attempts, with the timeout doubling
                // each time.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };

        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes first so that the findViewById calls below find the views.
        setContentView(R.layout.activity_slide_one_activty);

        session = new PreferencesStore(this);

        imageView = (ImageView) findViewById(R.id.imageview);
        skipButton = (Button) findViewById(R.id.btnSkip);
        continueButton = (Button) findViewById(R.id.btncontinue);
        gotItButton = (Button) findViewById(R.id.btnGotit);
        rootLayout = findViewById(R.id.rootLayout);
        leftArrowView = (ImageView) findViewById(R.id.btnLeftArrow);
        rightArrowView = (ImageView) findViewById(R.id.btnRightArrow);
        // This is the first slide, so there is nothing to go back to.
        leftArrowView.setVisibility(View.GONE);

        //Validating screen lock
        int flag = android.view.WindowManager.LayoutParams.FLAG_SECURE;

        // Sent before the flag check below, but its reply is only handled later on the main
        // thread.
        checkForUpdates(this);

        // The request above is asynchronous, so this reads AppConfig.secureScreen as it stood before
        // the response. A value from this reply only affects windows that check it later.
        if (AppConfig.secureScreen.equals("true")) {
            // Applies FLAG_SECURE to this window only.
            getWindow().setFlags(flag, flag);
        }

        rightArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target as the continue button.
                Intent intent = new Intent(getApplicationContext(), SlidetwoActivty.class);
                startActivity(intent);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SlidetwoActivty.class);
                startActivity(intent);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping still records the slides as displayed, inside routeToHome.
                routeToHome();
            }
        });
    }
}
