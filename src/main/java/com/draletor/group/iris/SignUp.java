/*
 * Runs the registration screen. The user first picks a role (institute, teacher/staff or
 * student/parents) in a dialog, which sets userRole and shows or hides the fields that role needs.
 * For teacher and student roles, the institute code is posted to the server, either from the
 * search button or when the code field loses focus. The reply fills the class spinner and the
 * username suffix. The register button rebuilds the validation rules, checks the role, the form,
 * the network and the class choice, then posts every field to the registration endpoint, and
 * Volley delivers both replies to listeners on the main thread.
 */
package com.draletor.group.iris;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.SimpleTextAdapter;
import app.dashboard.AppConfig;
import school.menu.ClassInfo;

/**
 * The listeners below are anonymous inner classes that read and write this activity's fields, so a
 * value set in one callback, such as selectedClassId from the spinner, is what the register click
 * later checks.
 */
public class SignUp extends AppCompatActivity {


    /**
     * Empty until a role is chosen in the user type dialog, then "admin", "teacher" or "student";
     * it decides the validation rules, the checks run on register and how the username is built.
     */
    private String userRole = "";
    /**
     * Set only by the class spinner and empty until a class is picked, which blocks teacher and
     * student registration; it is sent as std_class whatever the role.
     */
    private String selectedClassId = "";
    /**
     * Filled from the class lookup reply and shown with a leading dot in the short code field.
     */
    private String instituteShortName;

    private Spinner classSpinner;

    Button registerButton, searchButton;
    EditText firstNameInput, lastNameInput, userNameInput, instituteNameInput, countryInput, emailInput, contactNoInput, passwordInput;
    EditText instituteCodeInput, shortCodeInput, stateInput, cityInput, bdmCodeInput, userTypeInput;
    TextInputLayout firstNameLayout, lastNameLayout, userNameLayout, instituteNameLayout,
            countryLayout, emailLayout, contactNoLayout, passwordLayout,
            instituteCodeLayout, shortCodeLayout, stateLayout, cityLayout, bdmCodeLayout;
    LinearLayout schoolCodeContainer, classIdLayout;
    ScrollView scrollView;

    AwesomeValidation validation;
    ProgressDialog progressDialog;

    /**
     * Code last sent by the search button. The focus listener compares against it but never
     * updates it, so leaving the field with a different code reloads the classes on each focus
     * loss until search is pressed.
     */
    private String lastSearchedCode = "";
    /**
     * Kept in step with classNames: index 0 holds a placeholder pair ("" and "select class"), then
     * one entry per class from the server. Only its size is read when a class is picked.
     */
    private final ArrayList classIds = new ArrayList<>();
    private final ArrayList classNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        this.setTitle("Registration Form");

        // Must run after setContentView, because every listener below is attached to views it
        // looks up.
        bindViews();

        // secureScreen is compared as a string. FLAG_SECURE blocks screenshots and hides the window
        // content in the recent apps list.
        if (AppConfig.secureScreen.equals("true"))
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        validation = new AwesomeValidation(ValidationStyle.BASIC);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request runs; each response and
        // error path dismisses it.
        progressDialog .setCancelable(false);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            ((InputMethodManager) SignUp.this.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(SignUp.this.passwordInput.getWindowToken(), 0);
                // The old errors are cleared and a fresh validator gets the rules on every click,
                // so they do not pile up across attempts and the institute name is checked only
                // while the role is Institute.
                validation.clear();
                validation = new AwesomeValidation(ValidationStyle.BASIC);
                addValidations();

                // The checks run in order: a role must be chosen, every field rule must pass, then
                // a network must be up. The first failure stops the click with its own message.
                if (userRole.isEmpty() == true) {
                    Toast.makeText(getApplicationContext(), "Please select user type!", Toast.LENGTH_LONG).show();
                } else if (validation.validate()) {
                    if (isNetworkAvailable()) {
                        // Admins register without an institute code or class. Teachers and
                        // students need both, and a class can only be picked after a code has been
                        // looked up.
                        if (userRole.equalsIgnoreCase("teacher")||userRole.equalsIgnoreCase("student")){
                            String instituteCode = instituteCodeInput.getText().toString();
                            if (instituteCode!=null && !instituteCode.isEmpty())  {
                                if (!selectedClassId.isEmpty()) {
                                    registerUser();
                                }else Toast.makeText(getApplicationContext(), "Please select class", Toast.LENGTH_LONG).show();
                            }else instituteCodeLayout.setError("Please fill this field");

                        }else registerUser();
                    }
                }

            }
        });

        // Looks up the classes for the typed code when the field loses focus, so pressing search
        // is not required.
        instituteCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

               //attempt to read the text field when focus has changed
                if(!hasFocus && !lastSearchedCode.equalsIgnoreCase(instituteCodeInput.getText().toString()) ) {
                    // Both lists are emptied before the placeholder pair is added back, so entries
                    // from an earlier code do not stay behind.
                    if (classIds.size() > 0 || classNames.size() > 0) {
                        classIds.clear();
                    }
                    classNames.clear();
                    classIds.add("");
                    classNames.add("select class");
                    // The class row is shown before the reply arrives. A reply that rejects the
                    // code hides it again.
                    classIdLayout.setVisibility(View.VISIBLE);

                    loadClassesForInstitute();
                }
            }
        });

        // An explicit lookup that also records the code in lastSearchedCode, which stops the focus
        // listener from repeating the same lookup.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSearchedCode = instituteCodeInput.getText().toString();
                // An empty code only shows an error; no request is sent.
                if (lastSearchedCode.isEmpty()) {
                    instituteCodeLayout.setError("plz enter school code");
                }else {
                    instituteCodeLayout.setError("");
                    if (classIds.size() > 0 || classNames.size() > 0) {
                        classIds.clear();
                    }
                    classNames.clear();

                    classIds.add("");
                    classNames.add("select class");
                    classIdLayout.setVisibility(View.VISIBLE);

                    loadClassesForInstitute();
                }

            }
        });

        // Tapping the user type field reopens the role dialog, so the role can be changed at any
        // time before registering.
        userTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUserTypeDialog();
            }
        });
        //assigning hidden views hided on form
        classIdLayout.setVisibility(View.GONE);
// displaying dialog for user type selection
        showUserTypeDialog();
    }


    /**
     * Posts the trimmed institute code. On a reply whose error is "false", it rebuilds
     * ClassInfo.classes and the class lists, shows the short code and wires the spinner; any other
     * error value marks the code as not found. Parse exceptions are only printed, and the rows
     * read before the failure stay in the lists.
     */
    private void loadClassesForInstitute() {

        // A new dialog replaces the field, so registerUser later reuses this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Plz wait, loading data from server...");
        progressDialog.show();

        // Read once and captured by getParams, so edits made while the request is in flight are
        // not sent.
        final String instituteCode = instituteCodeInput.getText().toString().trim();
        String url = AppConfig.baseUrl+"get_class_institute_code/userapi/";

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("response", response);
                        if (response!=null) {
                            JSONObject jObj = null;
                            try {
                                jObj = new JSONObject(response);
                                // The error value is read as a string and compared ignoring case,
                                // so "false" and "FALSE" both count as success.
                                if(jObj.getString("error").equalsIgnoreCase ("false"))
                                {
                                    JSONArray jJSONarray = jObj.getJSONArray("data");
                                    // ClassInfo.classes is a static list. It is cleared here so
                                    // the spinner holds only this institute's classes and no
                                    // placeholder, unlike classIds and classNames, which start
                                    // with one.
                                    ClassInfo.classes.clear();
                                    if (jJSONarray.length() > 0) {
                                        for (int i = 0; i < jJSONarray.length(); i++) {
                                            JSONObject jObjData = jJSONarray.getJSONObject(i);
                                            classIds.add(jObjData.getString("class_id"));
                                            classNames.add(jObjData.getString("name"));
                                            instituteShortName = jObjData.getString("instituteShortName");
                                            // Overwritten on every row, so the last row's short
                                            // name is the one kept.
                                            instituteCodeLayout.setError("");
//adding data to class model to bind with spinner
                                             ClassInfo.classes.add(new ClassInfo(jObjData.getString("class_id"),"", jObjData.getString("name"),""));

                                        }

                                    }

                                    shortCodeLayout.setVisibility(View.VISIBLE);
                                    // With a short name of "xyz" the field shows ".xyz", which
                                    // registerUser appends to the username for teachers and
                                    // students.
                                    shortCodeInput.setText("."+instituteShortName);
                                    //binding class Ids to spinner control
                                    SimpleTextAdapter adapter = new SimpleTextAdapter(getApplicationContext(), ClassInfo.classes);
                                    // The adapter and listener are built fresh on every successful
                                    // lookup rather than updated in place.
                                    classSpinner.setAdapter(adapter);
                                    classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            if(classIds.size()>0){
                                                // The spinner's adapter is built on
                                                // ClassInfo.classes, so position indexes that
                                                // list, not classIds. classIds only gates the read.
                                                selectedClassId=ClassInfo.classes.get(position).classId;
                                            }

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                }else {
                                    // The short code is cleared along with hiding its row, so no
                                    // suffix from an earlier institute is appended to the
                                    // username.
                                    instituteCodeLayout.setError("institute not found");
                                    shortCodeInput.setText("");
                                    shortCodeLayout.setVisibility(View.GONE);
                                    classIdLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        else{
                            instituteCodeLayout.setError("institute not found");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed first so the form is usable again; the Volley error
                // text is shown in a snackbar anchored to the scroll view.
                progressDialog.dismiss();
                Log.e("registerActivity", error.toString());
                Snackbar.make(scrollView, error.toString(), Snackbar.LENGTH_LONG)
                        .show();

            }
        }) {
            @Override
            protected Map getParams() {
                // The only form value sent is the code captured above.
                Map params = new HashMap();
                params.put("institute_code", instituteCode);
                return params;
            }

            {
                // A 10 s first timeout with up to 2 retries. With a backoff multiplier of 1,
                // Volley doubles the timeout on each retry, giving attempts of 10 s, 20 s and 40
                // s. The registration request sets no policy and keeps Volley's defaults.
                final int MY_SOCKET_TIMEOUT_MS = 10000;
                int DEFAULT_MAX_RETRIES = 2;
                float DEFAULT_BACKOFF_MULT =1.0f;
                setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                        DEFAULT_MAX_RETRIES,
                        DEFAULT_BACKOFF_MULT));
            }

        };

        //Adding request to the queue
        Volley.newRequestQueue(this).add(strRequest);

    }

    /**
     * Returns whether an active network is connected. When it is not, it also shows a snackbar
     * that stays until dismissed, and the register click ends there.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        Boolean net = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        if (!net) {
            Snackbar.make(scrollView, "No internet connection!",
                    Snackbar.LENGTH_INDEFINITE)
                    .show();
        }
        return net;
    }

    /**
     * getParams reads this field when Volley sends the request, so it holds whatever the latest
     * registerUser call set.
     */
    String username= null;
    /**
     * Expects the role and field checks to have passed already. It trims every field, builds the
     * username, posts all values whatever the role, and on success shows the server message and
     * clears the text fields.
     */
    private void registerUser() {

            // Reuses the field's progress dialog, which may be the one created by the last class
            // lookup.
            progressDialog.setMessage("Uploading...");
            progressDialog.show();

            final String firstName = firstNameInput.getText().toString().trim();
            final String lastName = lastNameInput.getText().toString().trim();

            // Example: a student types "jdoe" and the short code field holds ".xyz", so the
            // username becomes "jdoe.xyz"; an admin's username is sent as typed.
            if (userRole.equalsIgnoreCase("admin")) {
                username = userNameInput.getText().toString().trim();
            } else
                username = userNameInput.getText().toString().trim() + shortCodeInput.getText().toString().trim();

            // Fields hidden for the current role are still read and sent, often as empty strings.
            final String schoolName = instituteNameInput.getText().toString().trim();
            final String country = countryInput.getText().toString().trim();
            final String state = stateInput.getText().toString().trim();

            final String city = cityInput.getText().toString().trim();
            final String email = emailInput.getText().toString().trim();
            final String contactNo = contactNoInput.getText().toString().trim();
            final String schoolCode = instituteCodeInput.getText().toString().trim();
            // The password is trimmed like the other fields, so leading and trailing spaces are
            // dropped before sending.
            final String password = passwordInput.getText().toString().trim();
            final String bdmCode = bdmCodeInput.getText().toString().trim();

            //Creating a string request
            String url = AppConfig.baseUrl+"registration/userapi";

            Response.Listener<String> response = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    Log.e("repsonse", response);

                    try {
                        JSONObject reply = new JSONObject(response);
                        // Only "true", in any case, is treated as a failure; any other value goes
                        // to the success branch.
                        if (reply.getString("error").equalsIgnoreCase("true")) {
                            String errorMessage = "";
                            errorMessage = reply.getString("message");
                            Snackbar.make(scrollView, errorMessage,Snackbar.LENGTH_LONG).show();
                        } else {
                            String msg = reply.getString("message");
                            // The dialog shows the server text. The text fields are then emptied,
                            // while the role, BDM code and class choice stay set.
                            showMessageDialog(msg);
                            firstNameInput.setText("");
                            lastNameInput.setText("");
                            userNameInput.setText("");
                            instituteNameInput.setText("");

                            countryInput.setText("");
                            emailInput.setText("");
                            contactNoInput.setText("");
                            passwordInput.setText("");
                            instituteCodeInput.setText("");
                            shortCodeInput.setText("");
                            stateInput.setText("");
                            cityInput.setText("");
                        }

                    } catch (Exception ex) {
                        // A reply that is not JSON, or that lacks the error or message key, ends
                        // here and is only printed; the progress dialog was already dismissed, so
                        // the screen is not blocked.
                        ex.printStackTrace();
                    }

                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed first so the form is usable again; the raw error text goes to a
                    // toast.
                    progressDialog.dismiss();
                    Log.e("error", ""+error);
                    Toast.makeText(getApplicationContext(), ""+error, Toast.LENGTH_LONG).show();

                }
            };

            // Built after both listeners so they can be passed in; no retry policy is set, unlike
            // the class lookup.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response, errorListener) {
                @Override
                protected Map<String, String> getParams() {

                    // Keys are the names the registration endpoint reads. std_class carries the
                    // class last picked, or an empty string if none was picked.
                    Map<String, String> params = new HashMap<>();
                    params.put("first_name", firstName);
                    params.put("last_name", lastName);
                    params.put("username", username);
                    params.put("school_name", schoolName);
                    params.put("country", country);
                    params.put("state", state);
                    params.put("city", city);
                    params.put("role", userRole);
                    params.put("email", email);
                    params.put("school_code", schoolCode);
                    params.put("contact_no", contactNo);
                    params.put("std_class", selectedClassId);
                    params.put("user_password", password);
                    params.put("bdmcode", bdmCode);
                    return params;
                }
            };

            //Adding the string request to the queue
            Volley.newRequestQueue(SignUp.this).add(stringRequest);
        }



    /**
     * Shows the full-width, untitled role picker. Each of the three choices sets userRole and the
     * role text, shows or hides that role's fields, then closes the dialog.
     */
    private void showUserTypeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_usertype);
        // Outside touches and the default back handling do not close it. The key listener below
        // closes it on back instead, which leaves userRole as it was.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Copies the current window attributes so that only the width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        LinearLayout btnAdmin, btnTeacher, btnStudent;
        TextView txtAdmin, txtTeacher, txtStudent, txtSelect;

        btnAdmin = (LinearLayout) dialog.findViewById(R.id.btnAdmin);
        btnTeacher = (LinearLayout) dialog.findViewById(R.id.btnTeacher);
        btnStudent = (LinearLayout) dialog.findViewById(R.id.btnStudent);

        txtAdmin = (TextView) dialog.findViewById(R.id.txtAdmin);
        txtTeacher = (TextView) dialog.findViewById(R.id.txtTeacher);
        txtStudent = (TextView) dialog.findViewById(R.id.txtStudent);
        txtSelect = (TextView) dialog.findViewById(R.id.txtselect);
        txtSelect.setText("Select to ADD");
        txtAdmin.setText("Institute\n");
        txtTeacher.setText("Teacher/Staff\n");
        txtStudent.setText("Student/Parents\n");

        btnAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Institute sign-up: the code, class and short code rows are hidden, and the
                // institute name and BDM code rows are shown.
                userRole = "admin";
                userTypeInput.setText("New Institute");
                instituteCodeLayout.setVisibility(View.GONE);
                classIdLayout.setVisibility(View.GONE);
                instituteNameLayout.setVisibility(View.VISIBLE);
                bdmCodeLayout.setVisibility(View.VISIBLE);

                shortCodeLayout.setVisibility(View.GONE);
                schoolCodeContainer.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        btnTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teacher and student choices show the code field and search row; the class and
                // short code rows stay as they are until a code is looked up.
                userRole = "teacher";
                userTypeInput.setText("New Teacher/Staff");
                instituteCodeLayout.setVisibility(View.VISIBLE);
                instituteNameLayout.setVisibility(View.GONE);
                bdmCodeLayout.setVisibility(View.GONE);
                schoolCodeContainer.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });
        btnStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same layout changes as the teacher choice; only the role value and label differ.
                userRole = "student";
                userTypeInput.setText("New Student/Parents");
                instituteCodeLayout.setVisibility(View.VISIBLE);
                instituteNameLayout.setVisibility(View.GONE);
                bdmCodeLayout.setVisibility(View.GONE);
                schoolCodeContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        //backpress listener
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Acts on key up only, so one back press closes the dialog once. Returning false
                // leaves the event to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();

                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Looks up every view by id. Each cast must match the view type in the layout, or it fails at
     * runtime.
     */
    private void bindViews(){
        firstNameLayout = (TextInputLayout) findViewById(R.id.lblFirstName);
        lastNameLayout = (TextInputLayout) findViewById(R.id.lblLastName);
        userNameLayout = (TextInputLayout) findViewById(R.id.lblUserName);
        instituteNameLayout = (TextInputLayout) findViewById(R.id.lblInstituteName);
        countryLayout = (TextInputLayout) findViewById(R.id.lblCountry);
        emailLayout = (TextInputLayout) findViewById(R.id.lblEmail);
        contactNoLayout = (TextInputLayout) findViewById(R.id.lblContactNo);
        passwordLayout = (TextInputLayout) findViewById(R.id.lblPassword);
        instituteCodeLayout = (TextInputLayout) findViewById(R.id.lblInstituteCode);
        classIdLayout = (LinearLayout) findViewById(R.id.lblClassID);
        shortCodeLayout = (TextInputLayout) findViewById(R.id.lblShortCode);
        stateLayout = (TextInputLayout) findViewById(R.id.lblState);
        cityLayout = (TextInputLayout) findViewById(R.id.lblCity);
        bdmCodeLayout= (TextInputLayout) findViewById(R.id.lblBdmCode);

        firstNameInput = (EditText) findViewById(R.id.txtFirstName);
        lastNameInput = (EditText) findViewById(R.id.txtLastName);
        userNameInput = (EditText) findViewById(R.id.txtUserName);
        instituteNameInput = (EditText) findViewById(R.id.txtInstituteName);
        countryInput = (EditText) findViewById(R.id.txtCountry);
        emailInput = (EditText) findViewById(R.id.txtEmail);
        contactNoInput = (EditText) findViewById(R.id.txtContactNo);
        passwordInput = (EditText) findViewById(R.id.txtPassword);
        instituteCodeInput = (EditText) findViewById(R.id.txtInstituteCode);
        shortCodeInput = (EditText) findViewById(R.id.txtShortCode);
        stateInput = (EditText) findViewById(R.id.txtState);
        cityInput = (EditText) findViewById(R.id.txtCity);
        bdmCodeInput= (EditText) findViewById(R.id.txtBdmCode);
        classSpinner = (Spinner) findViewById(R.id.spinnerClassID);
        schoolCodeContainer = (LinearLayout) findViewById(R.id.schoolcodelayout);
        searchButton = (Button) findViewById(R.id.btnsearch);
        userTypeInput=(EditText) findViewById(R.id.txtUserType);
        // scrollView is the anchor for every snackbar on this screen.
        scrollView = (ScrollView) findViewById(R.id.linearLayout);
        registerButton = (Button) findViewById(R.id.registerBtn);


    }
    /**
     * Adds one rule per field to the current validator; the register click calls it on a fresh
     * instance each time.
     */
    private void addValidations()
    {    validation.addValidation(SignUp.this, R.id.txtFirstName,
                "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);

        // The name pattern allows letters and spaces with at most one dot: "Mary Ann" and "J. R"
        // pass, while "A.B.C" and "O'Neil" fail. The same pattern serves first name, last name and
        // country.
        validation.addValidation(SignUp.this, R.id.txtLastName,
                "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);

        validation.addValidation(SignUp.this, R.id.txtCountry,
                "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_countryname);

        // Requires at least two characters of any kind; the same rule covers state and city.
        validation.addValidation(SignUp.this, R.id.txtUserName,
                ".{2,}", R.string.notblank);

        validation.addValidation(SignUp.this, R.id.txtEmail,
                android.util.Patterns.EMAIL_ADDRESS, R.string.invalid_email);
        // At least six characters, with no other rule.
        validation.addValidation(SignUp.this, R.id.txtPassword,
                ".{6,}", R.string.invalid_password);
        // An optional leading +, then 10 to 13 digits: "+911234567890" passes with 12 digits,
        // while "12345" and "123-456-7890" fail.
        validation.addValidation(SignUp.this, R.id.txtContactNo,
                "^[+]?[0-9]{10,13}$", R.string.invalid_phone);

        validation.addValidation(SignUp.this, R.id.txtState,
                ".{2,}", R.string.notblank);
        validation.addValidation(SignUp.this, R.id.txtCity,
                ".{2,}", R.string.notblank);
        // The institute name is checked only for admins, since the other roles hide that field.
        if (userRole.equals("admin"))
            validation.addValidation(SignUp.this, R.id.txtInstituteName, ".{2,}", R.string.notblank);

    }

    /**
     * Shows the server's success message in a dialog that only OK closes. OK does nothing else, so
     * the screen stays open with the cleared form.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUp.this);
        builder.setTitle("Greenfield School");
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
