/*
 * Shows a help and feedback form that can send a message with up to five picked images attached.
 * onCreate restores the session, binds the views and requests the support phone and WhatsApp
 * numbers. For a logged-in user it also prefills the institute and name from stored preferences.
 * Pressing Send copies the trimmed field values into instance fields and checks that the required
 * ones are filled. submitFeedback then either sends a plain Volley POST when nothing is attached,
 * or starts a multipart upload whose outcome arrives through the UploadHelper callbacks onResponse
 * and onFailure. Both success paths show the server's "message" and close the screen.
 */
package com.draletor.group.iris;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.dashboard.FileUtils;
import app.dashboard.UploadHelper;
import app.storage.PreferencesStore;

/**
 * One onClick handles every button and link by view id. The UploadHelper.UploadListener methods
 * receive upload results once this activity is registered with uploader.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener, UploadHelper.UploadListener {
    EditText nameField,emailField,messageField,phoneField,cityField,instituteNameField;
    TextInputLayout nameLayout,emailLayout,messageLayout,phoneLayout,
            cityLayout,instituteNameLayout;
    LinearLayout rootLayout,attachmentLayout;

    Button btnSend;
    private String fileName;
    //retain granted uri
    private Uri fileUri;

    Button btnHome,btnAttachment;
    ImageButton backButton;
    TextView titleText,callUsText,fileNameText, whatsappText;
    private String name;
    private String email;
    private String message;
    private String phone;
    private String city;
    private String instituteName;
    ProgressDialog progressDialog;
    /**
     * Ties the image picker started in onClick to the check in onActivityResult.
     */
    private final int requestCode = 101;
    DashboardLoader helper;
    /**
     * supportPhone and whatsappNumber stay null until fetchContactInfo succeeds. classId and
     * className are set in onCreate only for students.
     */
    String supportPhone,whatsappNumber,classId,className;

    //upload helper
    private final UploadHelper uploader = new UploadHelper();
    PreferencesStore sessionStore;

    /**
     * Holds the String paths returned by FileUtils.getPath. New picks are appended, and the list
     * is cleared only after a successful upload response.
     */
    ArrayList selectedFiles = new ArrayList();  //ArrayList for getting all the files to be attached
    private void initViews() {
        nameField = (EditText) findViewById(R.id.txtName);
        emailField = (EditText) findViewById(R.id.txtEmail);
        whatsappText = (TextView) findViewById(R.id.txtwhatsapp);
        messageField = (EditText) findViewById(R.id.txtMessage);
        phoneField = (EditText) findViewById(R.id.txtPhone);
        cityField = (EditText) findViewById(R.id.txtCity);

        nameLayout = (TextInputLayout) findViewById(R.id.lblName);
        emailLayout = (TextInputLayout) findViewById(R.id.lblEmail);
        messageLayout = (TextInputLayout) findViewById(R.id.lblMessage);
        phoneLayout = (TextInputLayout) findViewById(R.id.lblPhone);
        cityLayout = (TextInputLayout) findViewById(R.id.lblCity);

        btnSend = (Button) findViewById(R.id.btnSend);
        backButton = (ImageButton) findViewById(R.id.backbtn);
        btnHome = (Button)findViewById(R.id.btnHome);
        titleText = (TextView)findViewById(R.id.txttitle);
        callUsText = (TextView)findViewById(R.id.txtCallus);
        btnAttachment = (Button)findViewById(R.id.btnAttachment);
        fileNameText = (TextView)findViewById(R.id.txtFileName);
        instituteNameField = (EditText)findViewById(R.id.txtInstituteName);
        instituteNameLayout = (TextInputLayout) findViewById(R.id.lblInstituteName);
        attachmentLayout = (LinearLayout)findViewById(R.id.attachmentLayout);
        rootLayout = (LinearLayout)findViewById(R.id.rootLayout);

        setClickListeners();
    }
    private void setClickListeners() {
        btnSend.setOnClickListener(this);
        // With no userId the Home button is hidden and never gets a listener.
        if(AppConfig.userId == null || AppConfig.userId.isEmpty()){
            btnHome.setVisibility(View.GONE);
        }else {
            btnHome.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        callUsText.setOnClickListener(this);
        whatsappText.setOnClickListener(this);
        btnAttachment.setOnClickListener(this);

    }
    /**
     * On success it sets AppConfig.basePath and the two contact numbers used by the call and
     * WhatsApp links. On a network error basePath falls back to AppConfig.baseUrl and the numbers
     * stay unset.
     */
    private void fetchContactInfo() {
        String url = AppConfig.baseUrl+ "actual_baseurl/userapi";
        Log.e("urlstring",url);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseResponse(response);
                    }
                    public void parseResponse(String response) {
                        Log.e("responsecontact",response);
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            String basePath = rootObject.getString("basepath");
                            String supportContact = rootObject.getString("support_contact");
                            String wp_contact = rootObject.getString("wp_contact");
                            AppConfig.basePath = basePath;
                            supportPhone = supportContact;
                            whatsappNumber = wp_contact;

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Main activity",error.toString());
                AppConfig.basePath = AppConfig.baseUrl;
                Toast.makeText(getApplicationContext(),"Your internet is slow or not connected!!",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("clientID", AppConfig.clientId);
                params.put("userID",AppConfig.userId);
                params.put("packageName",AppConfig.packageName);
                return params;
            }
            {
                int socketTimeout = 10000;// 10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
                setRetryPolicy(policy);
            }
        };
        // Replaces the policy from the initializer: 10 s, then one retry at 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Passes any non-empty text and clears the field's error; empty text shows the error and
     * fails.
     */
    private boolean validateField(EditText editText,TextInputLayout layout){
        if(editText.getText().toString().length()>0){
            layout.setError("");
            return true;
        }else {
            layout.setError("Please fill this field!!");
            return false;
        }

    }

    /**
     * Uses the name, email, message, phone, city and institute values captured in onClick. On
     * success it clears the inputs and finishes. If the JSON cannot be parsed, the dialog is still
     * dismissed and the screen stays open.
     */
    private void sendFeedbackWithoutFiles(){
        progressDialog.show();
        String urlString = "help/userapi/";
        urlString = AppConfig.baseUrl +urlString;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);

                    }
                    public void parseResponse(String response) {
                        Log.e("response",response);
                        progressDialog.dismiss();
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            String message = rootObject.getString("message");
                            Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
                            nameField.setText("");
                            messageField.setText("");
                            emailField.setText("");
                            phoneField.setText("");
                            cityField.setText("");
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("help activity",error.toString());
                Toast.makeText(getApplicationContext(),"Your internet is slow or not connected!!",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("institutename",instituteName);
                params.put("fname",name);
                params.put("emailid",email);
                params.put("messagebox",message);
                params.put("phone",phone);
                params.put("city",city);

                // Identity fields are sent only when both clientId and userId are set. Class
                // fields are added only for students; the class name is the one read from the
                // stored student details.
                if(!(AppConfig.clientId.isEmpty()) && !(AppConfig.userId.isEmpty())){
                    params.put("clientID",AppConfig.clientId);
                    params.put("userID",AppConfig.userId);
                    params.put("userType",AppConfig.userType);
                    params.put("addedby",AppConfig.userId);
                    if(AppConfig.userType.equals("student")){
                        params.put("classID",AppConfig.classId);
                        params.put("classname",className);
                    }
                }

                return params;
            }
            {
                int socketTimeout = 10000;// 10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
                setRetryPolicy(policy);
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);

    }

    /**
     * The dialog closes and the listener is removed, but selectedFiles is kept, so pressing Send
     * again re-attaches the same files.
     */
    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        progressDialog.dismiss();
        uploader.unregister(this);
        Toast.makeText(getApplicationContext(), "File upload failed!!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(int percent) {
        Log.e("progress",percent + "");
    }

    @Override
    public void onBytesProgress(long uploadedBytes, long totalBytes) {
    }

    @Override
    public void onCancel() {
        Log.e("cancel","");
    }
    /**
     * When several images are picked they arrive as clip data; a single pick arrives through
     * getData. More than five are rejected as a whole, and none of them are added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {

                if (data.getClipData() != null) {
                    if(data.getClipData().getItemCount() > 5) {
                        Snackbar.make(rootLayout, "You can only upload a maximum of 5 images", Snackbar.LENGTH_LONG).show();
                    } else {
                        Log.e("multiple", "true " + data.getClipData());
                        for (int count = 0; count < data.getClipData().getItemCount(); count++) {
                            Uri imagepath = data.getClipData().getItemAt(count).getUri();
                            selectedFiles.add(FileUtils.getPath(this, imagepath));

                        }
                        fileNameText.setText("file selected");
                    }
                } else {

                    //single file
                    fileUri = data.getData();
                    Log.e("uri",fileUri+"");
                    selectedFiles.add(FileUtils.getPath(this, fileUri));
                    fileNameText.setText("file selected");

                }
            }
            // This runs for any OK result and shows the name of the first stored path, not the
            // newest. For "/sdcard/DCIM/a.jpg" it shows "a.jpg". If nothing was stored, get(0)
            // throws and the catch swallows it.
            if (resultCode == RESULT_OK)
            {
                //get name of the file then set the file name to textview
                fileName = ((String) selectedFiles.get(0)).substring(((String) selectedFiles.get(0)).lastIndexOf("/")+1);
                fileNameText.setText(fileName);
                Log.e("name",fileName + " tester");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle("Help/Feedback");
        // Keeps the keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Screenshot protection setting
        if(AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        helper = new DashboardLoader();
        // Runs before initViews and fetchContactInfo, because both read AppConfig.userId and
        // clientId.
        helper.restoreSession(this);

        initViews();
        fetchContactInfo();
        titleText.setText("Tell us what you think!");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        //set user info
        if(AppConfig.clientId.isEmpty() && AppConfig.userId.isEmpty()){
            attachmentLayout.setVisibility(View.GONE);
        }else {
            sessionStore = new PreferencesStore(this);
            String[] instituteInfo = sessionStore.getSchoolLogoDetail();
            instituteNameField.setText(instituteInfo[0]);
            instituteNameField.setFocusable(false);

            String[] loginDetail = sessionStore.getLoginDetails();
            nameField.setText(loginDetail[0]);
            nameField.setFocusable(false);
            if(AppConfig.userType.equals("student")){
                String[] studentInfo = sessionStore.getStudentDetails();
                // Indices 2 and 3 of the stored student details hold the class id and class name
                // sent with the feedback.
                classId = studentInfo[2];
                className = studentInfo[3];
            }

        }

    }

    /**
     * Restores only fileUri under "file_uri"; selectedFiles is not saved, so picked paths do not
     * survive re-creation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * The body is decoded as UTF-8 JSON and its "message" is shown. If parsing fails, the dialog
     * is gone but the files stay queued, the listener stays registered and the screen stays open.
     */
    @Override
    public void onResponse(int code, byte[] body) {
        progressDialog.dismiss();
        try{

            JSONObject jsonObject = new JSONObject(new String(body, StandardCharsets.UTF_8));
            Log.e("response",body.toString());
            Toast.makeText(getApplicationContext(),jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            selectedFiles.clear();
            uploader.unregister(this);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Creates a fresh dialog each time, replacing the one made in onCreate, so the plain send also
     * shows "Uploading files..".
     */
    public void submitFeedback() {
        // register runs on both paths. With no files, the helper is unregistered right after the
        // plain POST is queued.
        uploader.register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading files..");
        progressDialog.setCancelable(false);
        String urlString = "help/userapi/";
        urlString = AppConfig.baseUrl + urlString;
        //check if no file attached
        if(selectedFiles.size() ==0){
            sendFeedbackWithoutFiles();
            uploader.unregister(this);
        }else {
            progressDialog.show();
            try {
                // A random id per upload, given to the helper so it can match service events to
                // this request.
                final String uploadId = UUID.randomUUID().toString();
                uploader.setDelegate(this);
                uploader.setUploadId(uploadId);

                MultipartUploadRequest multipartBuilder = new MultipartUploadRequest(this, uploadId, urlString);


                for (int count = 0; count < selectedFiles.size(); count++) {
                    // Every file goes under the same "attachment[]" field name, so the server
                    // receives them as one array.
                    multipartBuilder.addFileToUpload((String) selectedFiles.get(count), "attachment[]");
                }

                multipartBuilder.addParameter("institutename", instituteName);
                multipartBuilder.addParameter("fname", name);
                multipartBuilder.addParameter("emailid", email);
                multipartBuilder.addParameter("messagebox", message);
                multipartBuilder.addParameter("phone", phone);
                // The message text is sent under both "messagebox" and "message".
                multipartBuilder.addParameter("message", message);
                multipartBuilder.addParameter("city", city);

                if(!(AppConfig.clientId.isEmpty()) && !(AppConfig.userId.isEmpty())){
                    multipartBuilder.addParameter("clientID",AppConfig.clientId);
                    multipartBuilder.addParameter("userID",AppConfig.userId);
                    multipartBuilder.addParameter("userType",AppConfig.userType);
                    multipartBuilder.addParameter("addedby",AppConfig.userId);
                    if(AppConfig.userType.equals("student")){
                        multipartBuilder.addParameter("classID",classId);
                        multipartBuilder.addParameter("classname",className);
                    }
                }
                multipartBuilder.setNotificationConfig(new UploadNotificationConfig());
                // The upload service may retry a failed upload up to two more times before
                // onFailure.
                multipartBuilder.setMaxRetries(2);  //set maximum retries
                // The dialog is dismissed in onResponse, in onFailure, or here if building the
                // request throws.
                multipartBuilder.startUpload();     //Start upload service

                Toast.makeText(getApplicationContext(),"File uploading..",Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("errror",e.getMessage());
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        }


    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {

            case R.id.btnAttachment:
                // Pick images to attach
                i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // Lets the picker return several images, which come back in getClipData.
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(i, "Select Picture"),requestCode);
                break;

            case R.id.txtwhatsapp:
            // If the numbers have not arrived yet, the link ends in the text "null".
            String whatsappUrl = "https://wa.me/"+whatsappNumber;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)));
            break;

            case R.id.txtCallus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+supportPhone)));
                break;

            case R.id.btnSend:
                // Captured into fields because getParams and the multipart builder read them
                // later, when the request is built.
                instituteName = instituteNameField.getText().toString().trim();
                name = nameField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                message = messageField.getText().toString().trim();
                 phone = phoneField.getText().toString().trim();
                 city = cityField.getText().toString().trim();
                // && stops at the first empty field, so only that field shows an error. Email is
                // never checked.
                if(validateField(instituteNameField,instituteNameLayout) && validateField(nameField,nameLayout) &&
                        validateField(messageField,messageLayout) && validateField(phoneField,phoneLayout) &&
                validateField(cityField,cityLayout)){
                    submitFeedback();
                }
                break;
            case R.id.btnHome:
                i = new Intent(getApplicationContext(),MainActivity.class);
                // An empty "url" extra is passed to MainActivity.
                i.putExtra("url","");
                startActivity(i);
                break;

            case R.id.backbtn:
                finish();
                break;

        }
    }
}
