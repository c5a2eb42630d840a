/*
 * Runs a two-step form that registers a teacher or staff user with the school server. onCreate
 * binds the views and seeds each spinner list with a placeholder at index 0. It then asks the
 * server for the branch and department lists, and picking a department fetches that department's
 * designations. Spinner listeners and the Next and Save clicks copy input into shared String
 * fields. Save sends those fields either as a Volley form POST or, when an image was picked, as a
 * Retrofit multipart upload. Either path ends in a dialog that opens MainActivity when the
 * server's "error" field is "false".
 */
package com.draletor.group.iris.forms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.FilterItemAdapter;
import app.adapter.SpinnerAdapter;

import app.dashboard.AppConfig;
import app.dashboard.FileUtils;

import app.storage.PreferencesStore;

import school.menu.MenuRecord;
import school.menu.SpinnerItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.ApiService;

public class AddTeacher extends AppCompatActivity  implements View.OnClickListener {
    /**
     * Raw lists behind the five spinners: branchList holds MenuRecord entries, and the other four
     * hold SpinnerItem entries. Each gets a placeholder at index 0 before its adapter is built,
     * which is why every listener ignores pos 0.
     */
    ArrayList branchList=new ArrayList<>(),userTypeList=new ArrayList<>(),departmentList=new ArrayList<>(),designationList=new ArrayList<>(),staffRoleList=new ArrayList<>();
    EditText nameEdit,userNameEdit,shortCodeEdit,dojEdit,passwordEdit,countryEdit,mobileEdit,emailEdit,registrationNoEdit,qualificationEdit;
    Spinner userTypeSpinner,branchSpinner,departmentSpinner,designationSpinner,staffSpinner;
    RadioGroup genderGroup;
    /**
     * Form values shared between the listeners, onClick and both submit paths; a field that is
     * still null goes out as the text "null", because each one is joined to an empty string before
     * sending.
     */
    String userType,branchId,dateOfJoining,qualification;
    /**
     * staffRole starts as an empty string, so a user who never picks a staff role sends an empty
     * value instead of "null".
     */
    private String departmentId,designation,staffRole="";
    private String fullName,username,registrationNo,password,country,mobile,email;
    LinearLayout firstLayout,secondLayout,rootLayout,staffLayout;
    Button nextButton,saveButton,changeImageButton,homeButton,stepBackButton,stepOneButton,stepTwoButton;
    AwesomeValidation validator;
    ProgressDialog progressDialog;
    PreferencesStore sessionHelper;
    RadioButton maleButton,femaleButton;
    /**
     * imageUri is saved and restored with the instance state; imagePath decides in Save whether
     * the multipart path is taken.
     */
    private Uri imageUri;
    private String imagePath;
    ImageView profileImage;
    ImageButton headerBackButton;
    TextView titleText;
    /**
     * Matched in onActivityResult so that only the image chooser's result is handled there.
     */
    private final int imageRequestCode = 101;


    /**
     * Parallel arrays: entry i of designationNames is shown in the user-type spinner and entry i
     * of designationKeys becomes userType. onCreate indexes the keys by the names' length, so both
     * arrays must keep the same length and order.
     */
    String[] designationNames={"Vice President","Dean","Director","Principal","Vice Principal","Teacher","Staff"};
    String[] designationKeys={"vicepresident","dean","director","Principal","viceprincipal","teacher","staff"};

    FilterItemAdapter branchAdapter;
    /**
     * Default sent when no gender was read yet; Next overwrites it from the radio group.
     */
    String gender="male";

    public AddTeacher() {
    }

    /**
     * Builds a multipart request that carries the image file under the part name key, plus one
     * text part per form field with the same values submitRegistration posts. The progress dialog
     * opened here is closed in either Retrofit callback.
     */
    private void uploadImage(String userProfile,String key) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Uploading files..");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The path comes from onActivityResult, and the file is read from disk only when
            // OkHttp writes the body.
            File file = new File(userProfile);
            RequestBody reqImageFile = RequestBody.create(MediaType.parse("image/*"), file);

            // The part's file name is the last segment of the path, and the part name is the key
            // passed in, which is "userimage" from the Save click.
            MultipartBody.Part profileImage = MultipartBody.Part.createFormData(key, file.getName(), reqImageFile);


            // Each value is wrapped as a text/plain part and passed positionally to addTeacher, so
            // the argument order in that call must follow that method's parameters.
            RequestBody clientID = RequestBody.create(MediaType.parse("text/plain"), "" +AppConfig.clientId);
            RequestBody branchID = RequestBody.create(MediaType.parse("text/plain"), "" +branchId);

            RequestBody userName = RequestBody.create(MediaType.parse("text/plain"), "" +username);
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "" +fullName);
            RequestBody emailID = RequestBody.create(MediaType.parse("text/plain"), "" +email);
            RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), "" +password);
            RequestBody mobileNumber = RequestBody.create(MediaType.parse("text/plain"), "" +mobile);
            RequestBody location = RequestBody.create(MediaType.parse("text/plain"), "" +country);
            RequestBody departmentID = RequestBody.create(MediaType.parse("text/plain"), "" +departmentId);
            RequestBody des = RequestBody.create(MediaType.parse("text/plain"), "" +designation);
            RequestBody registrationNumber = RequestBody.create(MediaType.parse("text/plain"), "" +registrationNo);
            RequestBody sex = RequestBody.create(MediaType.parse("text/plain"), "" +gender);
            RequestBody user = RequestBody.create(MediaType.parse("text/plain"), "" +userType);
            RequestBody qualify = RequestBody.create(MediaType.parse("text/plain"), "" +qualification);
            RequestBody date = RequestBody.create(MediaType.parse("text/plain"), "" +dateOfJoining);
            RequestBody staff = RequestBody.create(MediaType.parse("text/plain"), "" +staffRole);


            ApiService apiService = new Retrofit.Builder()
                    .baseUrl(AppConfig.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies are handled on the main thread, where the dialogs are shown; Retrofit
                    // picks that thread by itself only on a Dalvik/ART VM.
                    .callbackExecutor(ContextCompat.getMainExecutor(this))
                    .build().create(ApiService.class);

            // The call is queued asynchronously; this method returns at once with the dialog still
            // showing.
            Call call = apiService.addTeacher(clientID, branchID,userName, name,emailID,pass,mobileNumber,location,departmentID,des,registrationNumber,sex,user,qualify,date,staff,profileImage);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, retrofit2.Response response) {
                    progressDialog.dismiss();

                    // The reply is read as submitRegistration reads it: "error" equal to "false"
                    // shows the success dialog; any other reply only closes the progress dialog.
                    try {
                        JSONObject object = new JSONObject(String.valueOf(response.body()));
                        if (object.getString("error").equals("false")) {
                            showSuccessDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network or conversion failure only closes the dialog and logs, leaving the
                    // user on the form to press Save again.
                    progressDialog.dismiss();
                    Log.e("error", "retrofit failed" + t.toString());
                }

            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the registration as url-encoded form fields to teacher_add/userapi when no image was
     * chosen, using the field names listed in getParams.
     */
    private void submitRegistration() {


        String url = AppConfig.baseUrl + "teacher_add/userapi";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading files..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("resposne",response);
                        progressDialog.dismiss();
                        try {
                            // A reply that is not JSON, or that lacks "error", throws here; the
                            // exception is only printed, and the form stays open with the dialog
                            // already closed.
                            JSONObject object=new JSONObject(response);
                            String error=object.getString("error");
                            if(error.equals("false")){
                                showSuccessDialog();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached after the retry policy gives up or on an HTTP error status; only
                        // the dialog is closed.
                        progressDialog.dismiss();
                    }
                }
        ) {

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("clientID", ""+AppConfig.clientId);
                params.put("branchID", ""+branchId);
                params.put("username", ""+username);
                params.put("name", ""+fullName);
                params.put("email", ""+ email);
                params.put("password", ""+ password);
                params.put("mobile", ""+ mobile);
                params.put("country", ""+country);
                params.put("departmentID", ""+ departmentId);
                params.put("designation",""+ designation);
                params.put("regno",""+ registrationNo);
                params.put("gender", ""+gender);
                params.put("userType", ""+ userType);
                params.put("qualification",""+ qualification);
                params.put("doj",""+ dateOfJoining);
                params.put("staffRole",""+staffRole);

                return params;
            }

            {
                // Instance initializer of the anonymous request, so the policy is in place before
                // the request reaches the queue.
                int socketTimeout = 10000;
                // The first attempt waits 10000 ms and there are 2 retries with a backoff multiplier
                // of 1, so up to 3 attempts of 10 s, 20 s and 40 s; a timed-out POST is sent
                // again, so the server can receive the same registration more than once.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };
        // A new request queue is created for each call.
        Volley.newRequestQueue(this).add(postRequest);

    }

    /**
     * These four rules are all that validator.validate() checks when Next is pressed. The name
     * pattern allows letters and spaces with at most one dot: "Ann B. Cole" passes, but "A.B.
     * Cole" fails on the second dot. Username and date of joining need at least 2 characters, and
     * the password needs at least 6.
     */
    private void setupValidation() {
        validator.addValidation(this, R.id.txtName, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);
        validator.addValidation(this, R.id.txtUserName, ".{2,}", R.string.notblank);
        validator.addValidation(this, R.id.txtDOJ, ".{2,}", R.string.notblank);
        validator.addValidation(this, R.id.txtPassword, ".{6,}", R.string.invalid_password);
    }

    private void setupBranchSpinner() {
        // Built only after fetchList has appended the server's branches, so the adapter sees the
        // placeholder plus every record.
        branchAdapter = new FilterItemAdapter(AddTeacher.this, branchList,"branch");
        branchSpinner.setAdapter(branchAdapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Index 0 is the "Select Branch" placeholder; picking it leaves branchId at its
                // earlier value, or null.
                if (pos > 0) {

                    MenuRecord item = (MenuRecord) branchList.get(pos);
                    branchId = item.name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Opens the picker on today's date and writes the choice into two forms at once. Picking day 5
     * of the third month gives monthOfYear 2, so dayValue is "05" and monthValue is "03". The
     * field then shows "05-03-" plus the year, while dateOfJoining holds the year followed by
     * "-03-05".
     */
    private void showDatePicker(final EditText dateField) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(AddTeacher.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1 before zero-padding.
                        String dayValue = ""+dayOfMonth, monthValue = ""+(monthOfYear+1);
                        if(dayValue.length()==1){
                            dayValue="0"+dayValue;
                        }
                        if(monthValue.length()==1){
                            monthValue="0"+monthValue;
                        }
                        // Shown as dd-MM-yyyy, sent as yyyy-MM-dd
                        dateField.setText(dayValue + "-"
                                + monthValue + "-" + year);
                        dateOfJoining=year+ "-"
                                + monthValue + "-"+dayValue;
                        // Clears any "not blank" error the validator left on the field, since the
                        // field is filled by the picker rather than by typing.
                        dateField.setError(null);


                    }
                }, year, month, day);
        datePickerDialog.show();
    }


    /**
     * Selecting a department stores its id and requests that department's designations; the reply
     * rebuilds designationList and its adapter.
     */
    private void setupDepartmentSpinner() {
        SpinnerAdapter adapter = new SpinnerAdapter(AddTeacher.this, departmentList,"department");
        departmentSpinner.setAdapter(adapter);
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) {
                    SpinnerItem item = (SpinnerItem) departmentList.get(pos);
                    departmentId= item.departmentId;
                    // Each new selection sends one more request; whichever reply arrives last
                    // decides which designations the spinner lists.
                    fetchList("designation","teacher_add");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Rebuilt after each designation reply, because fetchList replaces the list contents and then
     * calls this method.
     */
    private void setupDesignationSpinner() {
        SpinnerAdapter adapter = new SpinnerAdapter(AddTeacher.this, designationList,"designation");
        designationSpinner.setAdapter(adapter);
        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Index 0 is the "Select Designation" placeholder that fetchList re-inserts each
                // time.
                if (pos > 0) {
                    SpinnerItem item = (SpinnerItem) designationList.get(pos);
                    designation = item.designation;
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Sends one POST to url plus "/userapi" and parses the reply according to type. The same type
     * chooses the extra request parameters in getParams. "branch" adds no request_type,
     * "department" adds one, and "designation" adds request_type and the current departmentId. A
     * failed request or a parse error leaves the affected spinner with only its placeholder.
     */
    private void fetchList(final String type,String url) {
        String finalUrl=AppConfig.baseUrl +url+ "/userapi";
        StringRequest postRequest = new StringRequest(Request.Method.POST,finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("resposne",response);
                        try {
                            JSONObject object=new JSONObject(response);
                            // Branch records are appended after the placeholder that onCreate put
                            // at index 0, so list positions match the spinner's pos.
                            if(type.equals("branch")){
                                JSONArray array=object.getJSONArray("branch_list");
                                for(int i=0;i<array.length();i++){
                                    JSONObject record=array.getJSONObject(i);
                                    String branchId=record.getString("branchID");
                                    String clientID=record.getString("clientID");
                                    String branchName=record.getString("branchname");
                                    String branchCode=record.getString("branchcode");
                                    String branchPhno=record.getString("branchphone");
                                    String branchemailID=record.getString("branchemail");
                                    String alternatePh=record.getString("alternateno");
                                    String branchAddress=record.getString("branchaddress");
                                    MenuRecord branch=new MenuRecord(branchId,clientID,branchName,branchCode,branchPhno
                                            ,branchemailID,alternatePh,branchAddress);
                                    branchList.add(branch);
                                }
                                setupBranchSpinner();
                                if(branchList.size()==0){
                                    branchSpinner.setVisibility(View.GONE);
                                }
                            }
                            if(type.equals("department")){
                                // Department records are appended after the onCreate placeholder,
                                // in server order.
                                JSONArray array=object.getJSONArray("department");
                                for(int i=0;i<array.length();i++){
                                    JSONObject record=array.getJSONObject(i);
                                    String departmentId=record.getString("departmentID");
                                    String departmentName=record.getString("department_name");
                                    SpinnerItem department=new SpinnerItem(departmentId,departmentName,"department");
                                    departmentList.add(department);
                                }
                                setupDepartmentSpinner();
                            }
                            if(type.equals("designation")){
                                // Unlike the other lists, this one is cleared and its placeholder
                                // re-added, because designations are fetched again for every
                                // department chosen.
                                designationList.clear();
                                designationList.add(new SpinnerItem("","","Select Designation","designation"));
                                JSONArray array=object.getJSONArray("designation");
                                for(int i=0;i<array.length();i++){
                                    JSONObject record=array.getJSONObject(i);
                                    String designationId=record.getString("designationsID");
                                    String departmentId=record.getString("departmentID");
                                    String designationName=record.getString("designations");
                                    SpinnerItem designation=new SpinnerItem(departmentId,designationId,designationName,"designation");
                                    designationList.add(designation);
                                }
                                setupDesignationSpinner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // The user, user type and client values come from AppConfig, so every list is
                // scoped to the current session's client.
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                if(type.equals("department")) {
                    params.put("request_type", "department");
                }
                if(type.equals("designation")) {
                    // departmentId is read when the request body is built, which happens after the
                    // department listener has set it.
                    params.put("departmentID", departmentId);
                    params.put("request_type", "designation");
                }
                return params;
            }

            {
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };
        Volley.newRequestQueue(this).add(postRequest);

    }

    /**
     * On OK the dialog opens MainActivity with the "viewteacher/teacher" url extra and finishes
     * this activity, so Back does not return to the submitted form.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("Teacher registered successfully.");
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewteacher/teacher");
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Called once from onCreate and again each time the staff user type is chosen; each call sets
     * a new adapter over the same fixed list.
     */
    private void setupStaffSpinner() {
        SpinnerAdapter adapter = new SpinnerAdapter(AddTeacher.this, staffRoleList,"staff");
        staffSpinner.setAdapter(adapter);
        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Index 0 is the "Select Staff Role" placeholder; the other three entries are
                // fixed in onCreate.
                if (pos > 0) {

                    SpinnerItem item = (SpinnerItem) staffRoleList.get(pos);
                    staffRole = item.staffRole;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The chosen entry's key becomes userType, and only the "staff" key shows the staff-role
     * section.
     */
    private void setupUserTypeSpinner() {
        SpinnerAdapter adapter = new SpinnerAdapter(AddTeacher.this, userTypeList,"usertype");
        userTypeSpinner.setAdapter(adapter);
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Skipping the placeholder keeps userType null until a real type is picked, which
                // is what the Next check tests.
                if (pos > 0) {

                    SpinnerItem item = (SpinnerItem) userTypeList.get(pos);
                    userType = item.userTypeKey;
                    if(userType.equals("staff")){
                        staffLayout.setVisibility(View.VISIBLE);
                        setupStaffSpinner();
                    }else{
                        staffLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must run after setContentView, since every lookup is made in the inflated layout. It also
     * makes this activity the click handler for the buttons and the date field.
     */
    public void bindViews(){
        registrationNoEdit=(EditText)findViewById(R.id.txtRegistrationNo);
        nameEdit=(EditText)findViewById(R.id.txtName);
        userNameEdit=(EditText)findViewById(R.id.txtUserName);
        shortCodeEdit=(EditText)findViewById(R.id.txtShortCode);
        userTypeSpinner=(Spinner)findViewById(R.id.userTypeSpnr);
        dojEdit=(EditText)findViewById(R.id.txtDOJ);
        branchSpinner=(Spinner)findViewById(R.id.branchSpnr);
        maleButton=(RadioButton)findViewById(R.id.btnMale);
        femaleButton=(RadioButton)findViewById(R.id.btnFeMale);
        genderGroup=(RadioGroup)findViewById(R.id.radioGroup);
        passwordEdit=(EditText)findViewById(R.id.txtPassword);
        departmentSpinner=(Spinner)findViewById(R.id.departmentSpnr);
        designationSpinner=(Spinner)findViewById(R.id.designationSpnr);
        countryEdit=(EditText)findViewById(R.id.txtCountry);
        emailEdit=(EditText) findViewById(R.id.txtEmail);
        profileImage=(ImageView)findViewById(R.id.profileImg);
        changeImageButton=(Button)findViewById(R.id.btnChangeImage);
        mobileEdit=(EditText)findViewById(R.id.txtMobile);
        saveButton=(Button)findViewById(R.id.btnSave);
        headerBackButton=(ImageButton)findViewById(R.id.backbtn);
        titleText=(TextView)findViewById(R.id.txttitle);
        homeButton=(Button)findViewById(R.id.btnHome);
        firstLayout=(LinearLayout)findViewById(R.id.firstLayout);
        secondLayout=(LinearLayout)findViewById(R.id.secondLayout);
        nextButton=(Button)findViewById(R.id.btnNext);
        stepBackButton=(Button)findViewById(R.id.btnBack);
        stepOneButton=(Button)findViewById(R.id.btnStepOne);
        stepTwoButton=(Button)findViewById(R.id.btnStepTwo);
        rootLayout=(LinearLayout)findViewById(R.id.rootLayout);
        qualificationEdit=(EditText)findViewById(R.id.txtQualification);
        staffSpinner=(Spinner)findViewById(R.id.staffSpnr);
        staffLayout=(LinearLayout)findViewById(R.id.lblstaff);
        homeButton.setOnClickListener(this);
        headerBackButton.setOnClickListener(this);
        changeImageButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        stepBackButton.setOnClickListener(this);
        // Tapping the date field opens the picker instead of relying on typed text.
        dojEdit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the image chooser's result, and only when it returned data. If resolving
        // the path throws, imagePath keeps its earlier value.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && data != null) {
            try{
                imageUri=data.getData();
                // The resolved file path is what Save checks to choose the multipart upload.
                imagePath = FileUtils.getPath(this, imageUri);
                profileImage.setImageURI(imageUri);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * setBackgroundTintList on the step buttons needs API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.btnHome:
                // Opens MainActivity with an empty url extra without finishing this activity.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
                break;
            case R.id.btnChangeImage:
                // Asks any app that can supply an image through a chooser, and the result comes
                // back under imageRequestCode.
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(
                        Intent.createChooser(photoPickerIntent, "Select Picture"),
                        imageRequestCode);
                break;
            case R.id.btnSave:
                // Hides the keyboard opened from the mobile field before the progress dialog
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);

                // Step-two text fields are read here, while step-one values were already copied on
                // Next.
                qualification=qualificationEdit.getText().toString();
                country=countryEdit.getText().toString();
                email=emailEdit.getText().toString();
                mobile=mobileEdit.getText().toString();
                // With no picked image path the form-field POST is used; otherwise the multipart
                // upload carries the image as "userimage".
                if(imagePath==null) {
                    submitRegistration();
                }else{
                    uploadImage(imagePath,"userimage");
                }
                break;
            case R.id.btnNext:
                // validate() marks the failing fields and returns false, and the form stays on
                // step one until all four rules pass.
                if (validator.validate()) {
                    // userType is set only by a non-placeholder selection, so this stops a form
                    // that passed validation but never had a user type chosen.
                    if(userType==null){
                        Snackbar.make(rootLayout, "Please select Usertype", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    fullName=nameEdit.getText().toString();
                    // The username carries the short code as its suffix
                    username=userNameEdit.getText().toString()+shortCodeEdit.getText().toString();
                    registrationNo=registrationNoEdit.getText().toString();
                    password=passwordEdit.getText().toString();
                    // Any checked id other than the female button, including none, yields "male".
                    gender=genderGroup.getCheckedRadioButtonId()==R.id.btnFeMale?"female":"male";

                    // Switches to step two and moves the highlight from the first step indicator
                    // to the second.
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.VISIBLE);
                    stepTwoButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    stepOneButton.setBackgroundTintList(getResources().getColorStateList(R.color.fillcolor));
                }

                break;

            case R.id.btnBack:
                // Returns to step one without clearing anything; the copied values are replaced on
                // the next Next.
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
                stepTwoButton.setBackgroundTintList(getResources().getColorStateList(R.color.fillcolor));
                stepOneButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                break;
            case R.id.txtDOJ:
                showDatePicker(dojEdit);
                break;
            default:
                break;
        }
    }

    /**
     * The order of setup matters. Views must be bound before the validator rules refer to their
     * ids, and every placeholder is added before its adapter or fetch. That way server records and
     * fixed entries start at index 1, which matches the pos > 0 checks in the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        bindViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        validator = new AwesomeValidation(ValidationStyle.BASIC);
        setupValidation();
        sessionHelper=new PreferencesStore(this);
        // Index 4 of the stored school details is the institute's short name, used as the short
        // code.
        String[]profileData=sessionHelper.getSchoolLogoDetail();
        String shortCode=profileData[4];
        // The leading dot becomes part of the username that Next builds from the two fields.
        shortCodeEdit.setText("."+shortCode);
        // Only step one is visible at start.
        secondLayout.setVisibility(View.GONE);

        // Added before the fetch, so the branch records appended by the reply follow the
        // placeholder.
        branchList.add(new MenuRecord("", "", "Select Branch", "", "", "", "", ""));
        fetchList("branch","getbranchlist");
        userTypeList.add(new SpinnerItem("Select UserType",""));
        // Fills the user-type list from the parallel name and key arrays after its placeholder.
        for(int i=0;i<designationNames.length;i++){
            userTypeList.add(new SpinnerItem(designationNames[i],designationKeys[i]));
        }

        setupUserTypeSpinner();
        staffRoleList.add(new SpinnerItem("Select Staff Role"));
        staffRoleList.add(new SpinnerItem("Maid"));
        staffRoleList.add(new SpinnerItem("Security Gaurd"));
        staffRoleList.add(new SpinnerItem("Gardener"));
        setupStaffSpinner();

        // The department placeholder goes in before the fetch, so the reply appends after it.
        departmentList.add(new SpinnerItem("","Select DepartMent","department"));
        fetchList("department","teacher_add");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the Uri under the same "file_uri" key that onSaveInstanceState writes.
        imageUri = (Uri) savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only the picked image Uri; the form's String fields are not written to the
        // bundle.
        outState.putParcelable("file_uri", imageUri);
    }
}
