/*
 * Shows the third onboarding slide. onCreate secures the window, binds the views and requests the
 * server's slide settings so that banner3 is loaded into the image. The left arrow opens
 * SlidetwoActivty, the right arrow and the continue button open SlideFourActivity, and skip runs
 * routeToHome. routeToHome marks the slides as seen, moves the saved login details into the static
 * AppConfig fields for the stored user type, queues directLogin when a network is up, and opens
 * that type's home screen. Both network methods act only inside Volley callbacks, after their
 * callers have returned.
 */
package com.draletor.group.iris.SliderActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class SlideThreeActivity extends AppCompatActivity {

    /**
     * Created in onCreate; routeToHome and the directLogin reply read it, so they depend on
     * onCreate having run.
     */
    PreferencesStore session;
    /**
     * View the offline Snackbar is attached to.
     */
    FrameLayout rootLayout;
    ImageView leftArrowView;
    ImageView rightArrowView;
    ImageView imageView;
    /**
     * Shared by all instances of this class through the static field; emptied each time an update
     * response arrives.
     */
    static ArrayList<String> cachedItems = new ArrayList<>();
    Button skipButton;
    Button continueButton;
    Button gotItButton;

    //verify an internet connection
    private boolean hasInternetConnection() {
        // Offline means either no active network (null) or one that is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            // Shown with no timeout. Returning false only stops the caller from queuing the login
            // request; it does not stop navigation.
            Snackbar.make(rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
            return false;
        }
    }

    /**
     * Saves the slide status, then picks a branch by the stored user type: "administrator",
     * "instructor" or "student". Each branch sets AppConfig.userType to "admin", "teacher" or
     * "student", copies the id, key and domain, and opens that role's home screen. An empty type
     * opens LoginActivity, and any other value opens nothing.
     */
    private void routeToHome() {
        //mark the slides as displayed
        session.saveSlideStatus("displayed");

        String usertype = session.getLoginUserType();
        // With an empty type none of the later comparisons match, so after LoginActivity starts
        // the method simply ends.
        if (usertype.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }

        if (usertype.equals("administrator")) {
            // Positions used below: 0 username, 1 image path, 2 user id, 3 API key, 4 domain name;
            // the array needs at least five entries.
            String[] logindetails = session.getLoginDetails();

            String UserType = "admin";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            // Queuing the login does not delay the home screen, which starts right after, online
            // or not.
            if (hasInternetConnection()) {
                directLogin();
            }

            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        } else if (usertype.equals("instructor")) {
            String[] logindetails = session.getLoginDetails();

            // The server knows instructors by the role "teacher".
            String UserType = "teacher";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            // As in the other branches, the session id reply may arrive after Teacher_HomeActivity
            // has already started.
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

            // Students are sent to Student_HomeActivity with the same two extras as the other
            // roles.
            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        }
    }

    /**
     * Posts to baseUrl + "directlogin/userapi/<userId>/<userType>", for example ending in
     * directlogin/userapi/15/admin for administrator 15. It sends the API key as a form field and
     * stores the returned session and cookie ids through session.
     */
    private void directLogin() {
        String URL = AppConfig.baseUrl+"directlogin/userapi/"+ AppConfig.userId+"/"+AppConfig.userType;
        Log.e("splash url", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // If either key is absent the JSONException is caught and printed, and
                    // saveSessionId is not called.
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
                // Any failure, including the final timeout after the retries below, shows this
                // toast and logs the error.
                Toast.makeText(getApplicationContext(), "Something went worng!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as the POST form body; the value is read from AppConfig when Volley builds
                // the body.
                params.put("apikey", AppConfig.apiKey);
                return params;
            }

            {
                // Runs as the request is constructed: 10000 ms first timeout, 2 retries,
                // multiplier 1, so the waits are 10, 20 and 40 seconds over at most three
                // attempts.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };
        // A new queue is made per call from this activity.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the package name to checkupdate/userapi, reads the reply as a JSON object and loads
     * its banner3 URL into imageView with Glide. The context argument provides the package name,
     * Glide's lifecycle and the request queue.
     */
    public void checkForUpdates(final Context context) {
        String URL = AppConfig.baseUrl+"checkupdate/userapi";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Emptied on every successful response, before any parsing.
                cachedItems.clear();

                try {
                    JSONObject object = new JSONObject(response);

                    // These reads run in order and any missing key throws, so the image is
                    // requested only when all keys through newfeatures are present and featureID
                    // is an integer.
                    String appversion = object.getString("appversion");

                    String apppackagename = object.getString("packageName");

                    String splashscreen = object.getString("splashscreen");

                    String loginbackground = object.getString("loginbackground");

                    String title = object.getString("title");

                    String primarycolor = object.getString("primarycolor");

                    String secondarycolor = object.getString("secondarycolor");

                    String banner1 = object.getString("banner1");

                    String banner2 = object.getString("banner2");

                    String banner3 = object.getString("banner3");

                    String banner4 = object.getString("banner4");

                    String banner5 = object.getString("banner5");

                    String insert_date = object.getString("insert_date");

                    String modified_date = object.getString("modified_date");

                    String feature_id = object.getString("featureID");
                    // A non-integer featureID throws NumberFormatException, so the banner is not
                    // requested.
                    int value = Integer.parseInt(feature_id);

                    String newfeatures = object.getString("newfeatures");

                    // load this slide's banner into the image view
                    Glide.with(context).asBitmap().load(banner3).into(imageView);

                    // A newfeatures value that is not a JSON array throws here, after the banner
                    // request has already been made.
                    JSONArray jArray = object.getJSONArray("newfeatures");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the banner is simply not loaded; only a log line is written.
                Log.e("appversion", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Identifies the app to the update endpoint.
                params.put("packageName", context.getPackageName());
                return params;
            }

            {
                // Same retry policy as directLogin.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };

        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the findViewById calls.
        setContentView(R.layout.activity_slide_three);

        Window w = getWindow(); // keep the screen out of screenshots and recordings
        // Applied on every launch of this slide, independent of AppConfig.secureScreen.
        w.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        session = new PreferencesStore(this);

        imageView = (ImageView) findViewById(R.id.imageview);
        skipButton = (Button) findViewById(R.id.btnSkip);
        continueButton = (Button) findViewById(R.id.btncontinue);
        gotItButton = (Button) findViewById(R.id.btnGotit);
        rootLayout = findViewById(R.id.rootLayout);
        leftArrowView = (ImageView) findViewById(R.id.btnLeftArrow);
        rightArrowView = (ImageView) findViewById(R.id.btnRightArrow);

        // Called after imageView is bound, since the reply writes into it.
        checkForUpdates(this);

        rightArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same destination as the continue button.
                Intent intent = new Intent(getApplicationContext(), SlideFourActivity.class);
                startActivity(intent);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SlideFourActivity.class);
                startActivity(intent);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip leaves the slides through routeToHome, which marks them as displayed.
                routeToHome();
            }
        });

        leftArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back by starting SlidetwoActivty, without finishing this activity.
                Intent intent = new Intent(getApplicationContext(), SlidetwoActivty.class);
                startActivity(intent);
            }
        });
    }
}
