/*
 * Drives sign-in for the app. The typed username and password are posted to the server to count
 * how many admin, teacher and student accounts match. The user then picks a role, or is sent
 * straight in when only one role has accounts. The login reply fills shared static settings in
 * AppConfig and saved preferences; then a direct-login call stores session data, a base-path
 * lookup runs, and the role's home screen opens. Fields carry state between steps: responseMessage
 * takes the search reply's message into the role dialog, and selectedUserType takes the role
 * picked in the selector into the forgot-password form.
 */
package com.draletor.group.iris;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.bumptech.glide.Glide;

import app.dashboard.AppConfig;
import app.dashboard.SwipeTouchListener;
import app.storage.PreferencesStore;

public class LoginActivity extends AppCompatActivity {
    static ArrayList pendingItems = new ArrayList();
    /**
     * Set to the chosen role each time showUserTypeDialog or its buttons call loginUser; it starts
     * empty until then.
     */
    private String userType = "";
    private String searchUrl;
    /**
     * Filled by the search_type reply in checkUserTypes and read by showUserTypeDialog to show the
     * server's text when no account matched.
     */
    String responseMessage;

    /**
     * Parses the birthday from the login reply as year-month-day; only the student branch of
     * loginUser uses it, together with displayDateFormat. Volley delivers responses on the main
     * thread, so the callbacks shown never use these shared formatters concurrently.
     */
    DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Renders the parsed birthday as two-digit day, short month name and four-digit year before it
     * is saved.
     */
    DateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * onCreate, checkUserTypes and loginUser each reassign this with a fresh PreferencesStore
     * before writing through it.
     */
    PreferencesStore dbHelper;
    /**
     * Shared by showUserTypeDialog and showUserTypeSelector, and each call replaces it with a new
     * dialog. The button listeners read the field when clicked, so they dismiss whichever dialog
     * it holds at that moment.
     */
    Dialog userTypeDialog;
    /**
     * Written only by the selector dialog's buttons and read by the forgot-password Send button.
     * It is never reset, so a later forgot-password form reuses the last pick.
     */
    String selectedUserType = "";
    private ProgressDialog progressDialog;
    ImageView backgroundView;
    Button helpButton;
    private FrameLayout rootLayout;
    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private ImageView profileImage;
    private Button loginButton;
    private LinearLayout documentLayout;
    private TextView newUserView;
    private TextView forgotPasswordView;
    private TextView termsView;
    /**
     * Starts false, so the first tap of the toggle switches the password field to plain text.
     */
    private boolean passwordVisible;
    /**
     * Created in onCreate before addValidations registers its rules; validate() is called from the
     * login button.
     */
    private AwesomeValidation validation;

    /**
     * Asks the server for the base path and stores it in AppConfig.basePath. On any network error
     * it falls back to AppConfig.baseUrl, so later code still has a path. loginUser calls it after
     * storing clientId, userId and baseUrl from the login reply, so the request goes to the
     * returned website and carries the new ids.
     */
    private void fetchBaseUrl() {
        final String url_api = AppConfig.baseUrl + "actual_baseurl/userapi";

        StringRequest request = new StringRequest(Request.Method.POST, url_api, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                // The listener is a raw type, so the reply arrives as Object and is cast back to
                // the String that a StringRequest delivers.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.e("response", response);
                try {

                    JSONObject jResponse = new JSONObject(response);
                    // getString throws when the key is missing. The catch then leaves basePath as
                    // it was, whereas the error listener overwrites it.
                    AppConfig.basePath = jResponse.getString("basepath");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Main activity", volleyError.toString());
                AppConfig.basePath = AppConfig.baseUrl;
                Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();
            }

        }) {

            @Override
            protected Map getParams() {

                //Creating Map String Params.
                Map params = new HashMap();
                // Volley reads these params when it sends the request, so they are the values
                // loginUser has just stored.
                params.put("clientID", AppConfig.clientId);
                params.put("userID", AppConfig.userId);
                params.put("datatype", "homework");
                params.put("packageName", getPackageName());

                return params;
            }

            {
                // The instance initializer of the anonymous subclass runs during construction and
                // sets two retries. The setRetryPolicy call made after construction replaces it.
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };

        int socketTimeout = 10000;
        // This is the policy in effect: a 10 second first timeout and one retry. With a backoff
        // multiplier of 1, the timeout grows by its own size, so the retry waits 20 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        // Each call builds and starts a new request queue instead of sharing one.
        Volley.newRequestQueue(LoginActivity.this).add(request);
    }

    /**
     * Returns true only when an active network reports connected. Otherwise it also shows an
     * indefinite snackbar, which stays until dismissed or replaced, so callers need not show their
     * own message. It uses rootLayout, so it must not run before initViews.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;

        } else {
            Snackbar.make(rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
            return false;
        }

    }

    /**
     * Starts an endless alpha pulse on the view and returns the same view, so the caller can
     * reassign or chain it. offTimeDuration becomes the length of each pass and blinkRate the
     * delay before the animation starts. onCreate passes 1000 and 100: after 100 ms the alpha runs
     * from 0.4 toward its end value over one second, then reverses over the next second, forever.
     */
    public static View blinkView(View viewToBlink, int offTimeDuration, int blinkRate) {

        Animation animation1 = new AlphaAnimation(0.4f, 1.5f);
        animation1.setDuration(offTimeDuration);
        animation1.setStartOffset(blinkRate);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(Animation.INFINITE);
        viewToBlink.startAnimation(animation1);
        return viewToBlink;
    }

    /**
     * Posts to a URL built from the user id and role, with no body parameters, and saves the
     * reply's session_id and cookie_id through PreferencesStore. loginUser does not wait for it:
     * the home screen is started in the same callback, before this reply can be delivered on the
     * main thread.
     */
    private void directLogin(final String userId, final String userType) {

        // Built from AppConfig.baseUrl at call time, which loginUser has already replaced with the
        // website from the login reply.
        String url_login = AppConfig.baseUrl + "directlogin/userapi/" + userId + "/" + userType;
        Log.e("url to dirct login", url_login);

        StringRequest request = new StringRequest(Request.Method.POST, url_login, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                try {

                    PreferencesStore dbHelper = new PreferencesStore(getApplicationContext());
                    JSONObject jResponse = new JSONObject(response);

                    // Both keys must be present; a missing one throws before anything is saved,
                    // and the exception is only printed.
                    dbHelper.saveSessionId(jResponse.getString("session_id"), jResponse.getString("cookie_id"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("login activity", volleyError.toString());
                Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();

            }
        }) {

            {
                // This is the only policy set on this request: a 10 second first timeout and two
                // retries. With multiplier 1 the timeout doubles each time, so the attempts wait
                // 10, 20 and 40 seconds.
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);

                setRetryPolicy(policy);
            }
        };

        Volley.newRequestQueue(LoginActivity.this).add(request);
    }

    /**
     * First step of login, reached from the login button only after validation passes and a
     * network is up. It shows the progress dialog, stores the typed credentials, and posts them to
     * search_type to learn how many accounts of each role match. When the reply's error field
     * reads false, it passes the three totals to showUserTypeDialog. Otherwise, or when parsing
     * fails, the progress dialog closes and nothing else happens.
     */
    private void checkUserTypes() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // getParams and the response listener capture these final copies, so the values sent and
        // reused are those typed at click time.
        final String username, password;

        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();

        searchUrl = AppConfig.baseUrl + "search_type/userapi";
        Log.e("login_url", searchUrl);
        dbHelper = new PreferencesStore(getApplicationContext());
        // Saved before the request is sent, so the credentials are stored even when the search
        // fails.
        dbHelper.saveLoginCheck(username, password);

        Request request = new StringRequest(Request.Method.POST, searchUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.e("response", response);
                // Dismissed before parsing, so a malformed reply cannot leave the blocking dialog
                // on screen.
                progressDialog.dismiss();

                try {

                    JSONObject jResponse = new JSONObject(response);
                    responseMessage = jResponse.getString("message");

                    // Only a case-insensitive match on the text false continues; any other value
                    // ends the flow with no message.
                    if (jResponse.getString("error").equalsIgnoreCase("false")) {
                        JSONObject adminObject = jResponse.getJSONObject("admin");
                        int admin_count = adminObject.getInt("total");

                        JSONObject teacherObject = jResponse.getJSONObject("teacher");
                        int teacher_count = teacherObject.getInt("total");

                        JSONObject studentObject = jResponse.getJSONObject("student");
                        int student_count = studentObject.getInt("total");
                        // The typed username and password are passed on, so loginUser sends the
                        // same credentials that were searched.
                        showUserTypeDialog(admin_count, teacher_count, student_count, username, password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path also closes the progress dialog, since it is not cancelable by
                // the user.
                progressDialog.dismiss();
                Log.e("login activity", volleyError.toString());
                Toast.makeText(getApplicationContext(), "Check Your Internet Connection", Toast.LENGTH_LONG).show();
            }

        }) {

            @Override
            protected Map getParams() {

                //Creating Map String Params.
                Map params = new HashMap();
                params.put("email", username);
                params.put("password", password);
                params.put("packageName", getPackageName());

                return params;
            }

            {
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        // Replaces the two-retry policy from the initializer, leaving one retry: 10 seconds for
        // the first attempt and 20 for the retry.
        request.setRetryPolicy(policy);
        Volley.newRequestQueue(LoginActivity.this).add(request);

    }

    /**
     * Chooses the role from the three account totals. When no account matched, it shows the server
     * message. When exactly one role has accounts, it logs in at once with that role. When two or
     * three roles have accounts, it opens the picker with the buttons for empty roles hidden. For
     * example, totals of 0, 3 and 1 hide the admin button and offer teacher and student. A
     * negative total matches no branch, so nothing is shown.
     */
    private void showUserTypeDialog(int admin_count, int teacher_count, int student_count, final String username, final String password) {
        userTypeDialog = new Dialog(this);
        userTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userTypeDialog.setContentView(R.layout.layout_usertype);
        // Not cancelable, so touching outside does not close it; the back-key listener below
        // closes it instead.
        userTypeDialog.setCancelable(false);
        userTypeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Copies the window's current attributes, then widens them to full width with a height
        // that fits the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(userTypeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        userTypeDialog.getWindow().setAttributes(lp);
        LinearLayout btnAdmin = (LinearLayout) userTypeDialog.findViewById(R.id.btnAdmin);
        LinearLayout btnTeacher = (LinearLayout) userTypeDialog.findViewById(R.id.btnTeacher);
        LinearLayout btnStudent = (LinearLayout) userTypeDialog.findViewById(R.id.btnStudent);

        if (admin_count == 0 && teacher_count == 0 && student_count == 0) {
            userTypeDialog.dismiss();

            // Uses the responseMessage set by checkUserTypes just before this call.
            Snackbar snackbar = Snackbar.make(rootLayout, responseMessage, Snackbar.LENGTH_LONG);
            // Get the Snackbar's layout view
            View snackbarView = snackbar.getView();
            // Change snackbar background color
            snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // snackbar_text is the message view inside the Material snackbar layout; it is looked
            // up here to center the text.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Show snackbar
            snackbar.show();
        } else if (admin_count == 0 && teacher_count == 0 && student_count > 0) {
            userType = "student";
            loginUser(username, password, "student", getPackageName());
            userTypeDialog.dismiss();
        } else if (admin_count == 0 && teacher_count > 0 && student_count == 0) {
            userType = "teacher";
            loginUser(username, password, "teacher", getPackageName());
            userTypeDialog.dismiss();
        } else if (admin_count == 0 && teacher_count > 0 && student_count > 0) {
            btnAdmin.setVisibility(View.GONE);
            userTypeDialog.show();
        } else if (admin_count > 0 && teacher_count == 0 && student_count == 0) {
            userType = "admin";
            loginUser(username, password, "admin", getPackageName());
            userTypeDialog.dismiss();
        } else if (admin_count > 0 && teacher_count == 0 && student_count > 0) {
            btnTeacher.setVisibility(View.GONE);
            userTypeDialog.show();
        } else if (admin_count > 0 && teacher_count > 0 && student_count == 0) {
            btnStudent.setVisibility(View.GONE);
            userTypeDialog.show();
        } else if (admin_count > 0 && teacher_count > 0 && student_count > 0) {
            userTypeDialog.show();
        }

        // Listeners are attached in every case but only matter when the dialog is shown. Each one
        // starts the login request for its role and then closes the dialog.
        btnAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "admin";
                loginUser(username, password, "admin", getPackageName());
                userTypeDialog.dismiss();
            }
        });

        btnTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "teacher";
                loginUser(username, password, "teacher", getPackageName());
                userTypeDialog.dismiss();
            }
        });

        btnStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType = "student";
                loginUser(username, password, "student", getPackageName());
                userTypeDialog.dismiss();
            }
        });
        userTypeDialog.setOnKeyListener(
                new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Dismisses on key release and returns false, so the event is not
                        // consumed; this is what lets back close the non-cancelable dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });

    }

    /**
     * Reuses the role layout as a picker for the forgot-password form. Each button records a role
     * code in selectedUserType and writes a readable label into the given field. Unlike
     * showUserTypeDialog, all three buttons stay visible and no request is sent.
     */
    private void showUserTypeSelector(final EditText txtUserType) {
        userTypeDialog = new Dialog(this);
        userTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userTypeDialog.setContentView(R.layout.layout_usertype);
        userTypeDialog.setCancelable(false);
        userTypeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(userTypeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        userTypeDialog.getWindow().setAttributes(lp);
        LinearLayout btnAdmin = (LinearLayout) userTypeDialog.findViewById(R.id.btnAdmin);
        LinearLayout btnTeacher = (LinearLayout) userTypeDialog.findViewById(R.id.btnTeacher);
        LinearLayout btnStudent = (LinearLayout) userTypeDialog.findViewById(R.id.btnStudent);

        btnAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored code (admin, teacher or student) is what requestForgotPassword sends;
                // the label in the field is for display only.
                selectedUserType = "admin";
                txtUserType.setText("Admin");
                userTypeDialog.dismiss();
            }
        });

        btnTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUserType = "teacher";
                txtUserType.setText("Faculty/Staff");
                userTypeDialog.dismiss();
            }
        });

        btnStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUserType = "student";
                txtUserType.setText("Student/Parents");
                userTypeDialog.dismiss();
            }
        });
        userTypeDialog.setOnKeyListener(
                new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });

        userTypeDialog.show();
    }

    /**
     * Binds the layout's views to fields and creates the progress dialog. onCreate calls it right
     * after setContentView, and everything that touches these fields, including
     * isNetworkAvailable, relies on it having run.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rootlayout);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only the request callbacks close it.
        progressDialog.setCancelable(false);
        usernameInput = findViewById(R.id.txtUsername);
        passwordInput = findViewById(R.id.txtPassword);
        forgotPasswordView = findViewById(R.id.txtForgotPassword);
        termsView = findViewById(R.id.txtTerms);
        loginButton = findViewById(R.id.loginBtn);
        passwordToggle = findViewById(R.id.passwordTogglebtn);
        documentLayout = findViewById(R.id.btnDocument);
        newUserView = findViewById(R.id.btnNewUser);
        helpButton = findViewById(R.id.btnHelp);
        profileImage = findViewById(R.id.profile_image);
    }

    /**
     * Registers the checks that validation.validate() runs when the login button is pressed. The
     * username needs at least two characters and the password at least six, so a five-character
     * password such as abcde fails with the invalid_password message.
     */
    private void addValidations() {
        validation.addValidation(this, R.id.txtUsername, ".{2,}", R.string.notblank);
        validation.addValidation(this, R.id.txtPassword, ".{6,}", R.string.invalid_password);
    }

    /**
     * Builds the forgot-password form. Tapping the role field opens showUserTypeSelector, and Send
     * checks the role, then the username, before calling requestForgotPassword and closing the
     * form.
     */
    private void showForgotPasswordDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_forgot_password);
        final EditText txtUserType = dialog.findViewById(R.id.txtUserType);
        final EditText txtUsername = dialog.findViewById(R.id.txtuserName);
        Button btnSend = dialog.findViewById(R.id.btnSend);
        txtUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserTypeSelector(txtUserType);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = txtUsername.getText().toString();
                // The role is checked first, so when both are empty only the role field gets the
                // error.
                if (selectedUserType.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please fill this field", Toast.LENGTH_LONG).show();
                    txtUserType.setError("this field cann't be empty");
                } else if (userName.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please fill this field", Toast.LENGTH_LONG).show();
                    txtUsername.setError("this field cann't be empty");
                } else {
                    // The form closes at once, and the progress dialog shown by
                    // requestForgotPassword covers the wait.
                    requestForgotPassword(userName, selectedUserType);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the username and role code and shows the server's message as a toast. Errors close the
     * progress dialog and show a connection message.
     */
    private void requestForgotPassword(final String username, final String userType) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String url = AppConfig.baseUrl + "forgotpassword/userapi";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jResponse = new JSONObject(response);
                    // A reply without a message key throws and is only printed, so the user sees
                    // nothing.
                    Toast.makeText(getApplicationContext(), jResponse.getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Log.e("Forgot password", volleyError.toString());
                Toast.makeText(getApplicationContext(), "Your internet is slow or not connected!!", Toast.LENGTH_LONG).show();
            }

        }) {

            @Override
            protected Map getParams() {

                //Creating Map String Params.
                Map params = new HashMap();
                params.put("username", username);
                params.put("userType", userType);
                return params;
            }

            {
                // This is the only policy on this request: two retries after a 10 second timeout,
                // with each retry doubling the wait.
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };

        Volley.newRequestQueue(LoginActivity.this).add(request);
    }

    /**
     * Sends the credentials, chosen role and package name to login. On a reply whose error is not
     * exactly true, it copies the returned ids, keys and URLs into AppConfig and preferences. The
     * layout field then picks one of three branches: administrator, instructor or student. Each
     * branch starts directLogin when online, saves role details, calls fetchBaseUrl and opens that
     * role's home screen. A layout with any other value saves the common details but opens
     * nothing. A missing key or an unparsable birthday throws and shows the Something went wrong
     * toast.
     */
    public void loginUser(final String username, final String password, final String userType, final String packageName) {

        String url_login = AppConfig.baseUrl + "login/userapi";

        Request loginRequest = new StringRequest(Request.Method.POST, url_login, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The response carries the API key, so its body is not logged
                Log.e("utliresponse", "login response received");
                try {

                    JSONObject jResponse = new JSONObject(response);
                    // Only the exact text true counts as failure here, and on failure the user is
                    // shown nothing.
                    if (!jResponse.getString("error").equals("true")) {

                        String api_key = jResponse.getString("apiKey");
                        String theme = jResponse.getString("theme");
                        String website = jResponse.getString("website");
                        String backup_website = jResponse.getString("backupsite");
                        JSONObject userObject = jResponse.getJSONObject("user");
                        //Getting content from user object//
                        String instituteName = userObject.getString("institutename");
                        String instituteCode = userObject.getString("institutecode");
                        String institutebanner = userObject.getString("institutebanner");
                        String instituteshortname = userObject.getString("instituteshortname");
                        String instituteprofile = userObject.getString("instituteprofile");
                        String clientID = userObject.getString("clientID");
                        String notice = userObject.getString("notice");
                        String user_id = userObject.getString("userID");
                        String auth = userObject.getString("auth");
                        String userImage = userObject.getString("userImage");
                        String firstName = userObject.getString("firstName");
                        String lastName = userObject.getString("lastName");

                        String user_Type = userObject.getString("userType");
                        String layout = userObject.getString("layout");
                        String branch_id = userObject.getString("branchID");
                        String user_email = userObject.getString("email");
                        String user_phone = userObject.getString("phone");
                        String userRole = userObject.getString("userRole");

                        // AppConfig.baseUrl becomes the returned website plus a slash, so
                        // directLogin and fetchBaseUrl below go to that site rather than the one
                        // this request used.
                        AppConfig.clientId = clientID;
                        AppConfig.userId = user_id;
                        AppConfig.apiKey = api_key;
                        AppConfig.domainName = theme;
                        AppConfig.instituteProfile = instituteprofile;
                        AppConfig.instituteName = instituteName;
                        AppConfig.baseUrl = website + "/";
                        AppConfig.userRole = userRole;
                        AppConfig.branchId = branch_id;
                        AppConfig.instituteName = instituteName;
                        AppConfig.baseUrl = website + "/";
                        AppConfig.userRole = userRole;
                        AppConfig.branchId = branch_id;
                        dbHelper = new PreferencesStore(getApplicationContext());
                        // The reply's email fills the first slot and the second is passed as an
                        // empty string; first and last names are joined with one space.
                        dbHelper.saveLoginDetails(user_email, "", user_Type, firstName + " " + lastName, userImage, user_id, api_key, website, backup_website, theme, clientID, userRole, branch_id, user_phone);
                        dbHelper.saveSchoolLogoDetail(instituteName, instituteCode, institutebanner, instituteprofile, instituteshortname);

                        // Registers with the role passed into this method, not the userType field
                        // of the reply.
                        AppConfig.registerDevice(LoginActivity.this, userType);

                        if (layout.equals("administrator")) {

                            //here call direct login
                            if (isNetworkAvailable()) {

                                // When offline, isNetworkAvailable shows its snackbar and the
                                // session call is skipped, but the home screen still opens.
                                directLogin(user_id, "admin");
                            }
                            AppConfig.userType = "admin";

                            dbHelper.saveAdminDetails(instituteName, instituteCode, institutebanner, instituteprofile);

                            Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
                            intent.putExtra("imgpath", userImage);
                            intent.putExtra("username", firstName + " " + lastName);
                            // In this branch the email extra is the username typed at login.
                            intent.putExtra("email", username);
                            intent.putExtra("password", password);

                            //Now fetch base url to call base server info
                            fetchBaseUrl();

                            startActivity(intent);
                        } else if (layout.equals("instructor")) {
                            //here call direct login
                            if (isNetworkAvailable()) {

                                directLogin(user_id, "teacher");
                            }

                            AppConfig.userType = "teacher";
                            // Instructor replies must also carry designation, username and sex; a
                            // missing one throws before the home screen opens.
                            String designation = userObject.getString("designation");
                            String teacherUsername = userObject.getString("username");
                            String sex = userObject.getString("sex");

                            dbHelper.saveTeacherDetails(instituteName, instituteCode, designation, teacherUsername, institutebanner, instituteprofile, sex);

                            Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);
                            intent.putExtra("imgpath", userImage);
                            intent.putExtra("username", firstName + " " + lastName);
                            // Here the email extra is the username from the reply rather than the
                            // typed one.
                            intent.putExtra("email", teacherUsername);
                            intent.putExtra("password", password);
                            //Now fetch base url to call base server info
                            fetchBaseUrl();
                            startActivity(intent);
                        } else if (layout.equals("student")) {
                            //here call direct login
                            if (isNetworkAvailable()) {
                                directLogin(user_id, "student");
                            }
                            AppConfig.userType = "student";

                            String classId = userObject.getString("class_id");
                            String className = userObject.getString("class_name");
                            // This local username shadows the method parameter, so the email extra
                            // below is the reply's username.
                            String username = userObject.getString("username");
                            String sex = userObject.getString("sex");
                            String birthDate = userObject.getString("birthday");
                            String fatherName = userObject.getString("father_name");
                            String motherName = userObject.getString("mother_name");
                            String secId = userObject.getString("section_id");

                            // Set before the birthday is parsed, so they stay set even if parsing
                            // then throws.
                            AppConfig.sectionId = secId;
                            AppConfig.classId = classId;

                            //convert date format
                            String formattedDate = "";
                            // An empty birthday is saved as an empty string. Any other value must
                            // match year-month-day, or parse throws and the catch shows the error
                            // toast.
                            if (!birthDate.isEmpty()) {
                                Date date = inputDateFormat.parse(birthDate);
                                formattedDate = displayDateFormat.format(date);
                            }

                            dbHelper.saveStudentDetails(instituteName, instituteCode, classId, className, username, sex, institutebanner, instituteprofile, formattedDate, fatherName, motherName, firstName);
                            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
                            intent.putExtra("imgpath", userImage);
                            intent.putExtra("username", firstName + " " + lastName);
                            intent.putExtra("email", username);
                            intent.putExtra("password", password);
                            intent.putExtra("firstName", firstName);
                            //Now fetch base url to call base server info
                            fetchBaseUrl();
                            startActivity(intent);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures here are only logged, and the user gets no message.
                Log.e("login activity", volleyError.toString());

            }
        }) {

            @Override
            protected Map getParams() {

                //Creating Map String Params.
                Map params = new HashMap();
                params.put("email", username);
                params.put("password", password);
                params.put("userType", userType);
                params.put("packageName", packageName);

                return params;
            }

            {
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);

                setRetryPolicy(policy);
            }
        };
        //making the request to add post
        int socketTimeout = 10000;//10 seconds
        // Replaces the initializer's policy with one retry: 10 seconds for the first attempt, then
        // 20.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        loginRequest.setRetryPolicy(policy);

        // Queued with the application context, while the other requests use the activity.
        Volley.newRequestQueue(getApplicationContext()).add(loginRequest);
    }

    /**
     * Runs the default back handling, then ends the whole process with System.exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
        if (userTypeDialog != null && userTypeDialog.isShowing()) {
            userTypeDialog.dismiss();
        }
    }

    /**
     * Sets up the full-screen login screen. It reads stored screen flags, binds views, loads the
     * background and logo with Glide, registers validations, checks for an update on Sundays, and
     * wires every button. The title and fullscreen window features are requested before
     * setContentView, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login1);

        dbHelper = new PreferencesStore(getApplicationContext());
        //secure the window when the stored flag is set
        String[] screenCheck = dbHelper.getScreenCheck();
        // The array from getScreenCheck is read at index 0 for weekTitle and index 1 for the
        // secure flag as text.
        AppConfig.weekTitle = screenCheck[0];
        AppConfig.secureScreen = screenCheck[1];
        // Only the exact text true sets FLAG_SECURE, which blocks screenshots and hides the
        // content in the recent-apps view.
        if (AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        initViews();

        backgroundView = (ImageView) findViewById(R.id.imageview);
        dbHelper = new PreferencesStore(this);
        String[] checkdata = dbHelper.getCheckData();
        // Index 1 of the stored check data is loaded as the background; the placeholder shows
        // until it loads or if loading fails.
        Glide.with(this).asBitmap().load(checkdata[1]).placeholder(R.drawable.login_bg).into(backgroundView);

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        addValidations();

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK matches SUNDAY one day a week, so the update check runs only when this
        // screen opens on a Sunday.
        if (day == Calendar.SUNDAY) {
            AppConfig.checkForUpdate(this);
        }

        profileImage.setPadding(10, 10, 10, 10);
        // Uses the institute profile already held in AppConfig and shows the app logo if that
        // image fails to load. With no profile set, the logo is shown center-cropped.
        if (AppConfig.instituteProfile != null && !AppConfig.instituteProfile.isEmpty()) {
            Glide.with(this).load(AppConfig.instituteProfile).error(R.drawable.app_logo).into(profileImage);
        } else {
            Glide.with(this).load(R.drawable.app_logo).centerCrop().into(profileImage);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SlidesActivity.class);
                startActivity(intent);
            }
        });
        newUserView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SignUp.class);
                startActivity(i);
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(i);
            }
        });
        // blinkView returns the same button, so this assignment keeps the field pointing at it.
        helpButton = (Button) blinkView(helpButton, 1000, 100);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between masked and plain text and swaps the icon to match.
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.ic_visibility_off_black_24dp);
                    passwordVisible = false;
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(R.drawable.ic_visibility_black_24dp);
                    passwordVisible = true;
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                // validate runs first and short-circuits, so the network check and its snackbar
                // happen only for valid input.
                if (validation.validate() && isNetworkAvailable()) {
                    checkUserTypes();
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewpage/mobile/terms-and-conditions");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 101 is handled; any other code is ignored.
            case 101: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();

                }

            }

        }

    }

    @Override

    protected void onResume() {

        super.onResume();

        // Reattached on every resume, replacing the previous listener; only a left swipe does
        // anything.
        rootLayout.setOnTouchListener((new SwipeTouchListener(this) {

            @Override
            public void onSwipeLeft() {
                // A swipe shows the school's front site, without a session.
                startActivity(new Intent(getApplicationContext(), FruntedwebView.class)
                        .putExtra("url", "").putExtra("isSwipe", true));
            }

            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeUp() {

            }

        }));

    }
}
