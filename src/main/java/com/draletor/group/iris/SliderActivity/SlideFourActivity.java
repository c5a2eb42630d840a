/*
 * Shows the last onboarding slide. onCreate secures the window, binds the views and calls
 * checkForUpdates, which loads the server's banner4 image into imageView; the left arrow goes back
 * to SlideThreeActivity and the got-it button runs routeToHome. routeToHome marks the slides as
 * seen, copies the stored login details for the saved user type into the static AppConfig fields,
 * queues directLogin when a network is up, and opens the matching home screen. directLogin and
 * checkForUpdates both post through Volley and act only in their callbacks, which run after
 * onCreate or routeToHome has already returned.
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

public class SlideFourActivity extends AppCompatActivity {

    /**
     * Set in onCreate; routeToHome and the directLogin reply both read it, so neither may run
     * before onCreate.
     */
    PreferencesStore session;
    /**
     * Anchor view for the offline Snackbar shown by hasInternetConnection.
     */
    FrameLayout rootLayout;
    ImageView leftArrowView;
    ImageView rightArrowView;
    ImageView imageView;
    /**
     * Static, so every instance of this class shares one list; the update callback clears it on
     * each successful response.
     */
    static ArrayList<String> cachedItems = new ArrayList<>();
    Button skipButton;
    Button continueButton;
    Button gotItButton;

    //verify an internet connection
    private boolean hasInternetConnection() {
        // Asks the system connectivity service for the active network; no network at all gives
        // null, and a network that exists but is not connected also counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            // LENGTH_INDEFINITE has no timeout, so the notice stays on rootLayout until it is
            // dismissed or replaced; the caller carries on with its own flow after a false result.
            Snackbar.make(rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
            return false;
        }
    }

    /**
     * Maps the stored user type to a server role and a home screen: "administrator" becomes
     * "admin", "instructor" becomes "teacher" and "student" stays "student". An empty type opens
     * LoginActivity, and any other value starts no activity. The slide status is saved first in
     * every case.
     */
    private void routeToHome() {
        //mark the slides as displayed
        session.saveSlideStatus("displayed");

        String usertype = session.getLoginUserType();
        // This check is separate from the chain below, but an empty string equals none of the
        // three names, so LoginActivity is the only screen started.
        if (usertype.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }

        if (usertype.equals("administrator")) {
            // The stored details are read by position: 0 username, 1 image path, 2 user id, 3 API
            // key, 4 domain name. An array with fewer than five entries throws
            // ArrayIndexOutOfBoundsException.
            String[] logindetails = session.getLoginDetails();

            // This short role name becomes the last segment of the directLogin URL.
            String UserType = "admin";
            AppConfig.userType = UserType;

            String UserId = logindetails[2];
            AppConfig.userId = UserId;

            String apikey = logindetails[3];
            AppConfig.apiKey = apikey;

            String DomainName = logindetails[4];
            AppConfig.domainName = DomainName;

            // directLogin only queues the request, so the home screen below starts without waiting
            // for a session id. When offline, the Snackbar shows and the home screen still starts.
            if (hasInternetConnection()) {
                directLogin();
            }

            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
            // Only the username and image path travel as extras; the id, key and domain reach the
            // home screen through AppConfig.
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        } else if (usertype.equals("instructor")) {
            String[] logindetails = session.getLoginDetails();

            // Same steps as the administrator branch, except that the server role is "teacher".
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

            // For students the stored name and the server role are the same; only the target
            // activity differs.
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

            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
            intent.putExtra("imgpath", logindetails[1]);
            intent.putExtra("username", logindetails[0]);
            startActivity(intent);
        }
    }

    /**
     * Posts to baseUrl + "directlogin/userapi/" + userId + "/" + userType, with the API key as the
     * only form field. For example, id 42 and type "teacher" give a path ending in
     * directlogin/userapi/42/teacher. It relies on routeToHome having filled those AppConfig
     * fields first.
     */
    private void directLogin() {
        String URL = AppConfig.baseUrl+"directlogin/userapi/"+ AppConfig.userId+"/"+AppConfig.userType;
        Log.e("splash url", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // Both keys must be present. A missing key, or a reply that is not a JSON
                    // object, throws; the catch prints the error and no session is saved.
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
                // Reached for any Volley failure, including a timeout after the retries set below
                // are used up.
                Toast.makeText(getApplicationContext(), "Something went worng!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the POST form body, reading AppConfig.apiKey when it
                // builds the body rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("apikey", AppConfig.apiKey);
                return params;
            }

            {
                // Instance initializer: the first timeout is 10000 ms, with 2 retries and a
                // backoff multiplier of 1. Each retry therefore doubles the timeout, to 20000 and
                // then 40000 ms, for at most three attempts.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };
        // Each call creates a new request queue from this activity.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the app's package name to checkupdate/userapi and parses the reply as one JSON object;
     * this slide uses only its banner4 URL. The context given supplies the package name, the Glide
     * target lifecycle and the request queue.
     */
    public void checkForUpdates(final Context context) {
        String URL = AppConfig.baseUrl+"checkupdate/userapi";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs on every successful response, even one that later fails to parse.
                cachedItems.clear();

                try {
                    JSONObject object = new JSONObject(response);

                    // Each getString throws if its key is missing. The banner load below therefore
                    // happens only if every key up to newfeatures is present and featureID parses;
                    // otherwise the catch prints the error and no image is requested.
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
                    // A featureID such as "4a" or an empty string throws NumberFormatException
                    // here, which the same catch handles.
                    int value = Integer.parseInt(feature_id);

                    String newfeatures = object.getString("newfeatures");

                    // load this slide's banner into the image view
                    Glide.with(context).asBitmap().load(banner4).into(imageView);

                    // Runs after the banner request is queued, so a newfeatures value that is not
                    // an array throws here without undoing the image load.
                    JSONArray jArray = object.getJSONArray("newfeatures");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; imageView is left untouched.
                Log.e("appversion", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageName", context.getPackageName());
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };

        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.activity_slide_four);

        Window w = getWindow(); // keep the screen out of screenshots and recordings
        // On this slide the flag is applied unconditionally, during onCreate and before the window
        // is shown.
        w.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        session = new PreferencesStore(this);

        imageView = (ImageView) findViewById(R.id.imageview);
        skipButton = (Button) findViewById(R.id.btnSkip);
        continueButton = (Button) findViewById(R.id.btncontinue);
        gotItButton = (Button) findViewById(R.id.btnGotit);
        rootLayout = findViewById(R.id.rootLayout);
        leftArrowView = (ImageView) findViewById(R.id.btnLeftArrow);
        rightArrowView = (ImageView) findViewById(R.id.btnRightArrow);
        // This is the last slide, so the forward arrow is hidden and the got-it button is the way
        // onward.
        rightArrowView.setVisibility(View.GONE);

        // Called after imageView is bound, because the response callback writes into it.
        checkForUpdates(this);

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through routeToHome also records the slides as displayed.
                routeToHome();
            }
        });

        leftArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SlideThreeActivity without finishing this activity.
                Intent intent = new Intent(getApplicationContext(), SlideThreeActivity.class);
                startActivity(intent);
            }
        });
    }
}
