/*
 * An Android form screen that creates a study material entry. On create it seeds the branch,
 * class, type and section lists with a placeholder row at index 0. It then fetches the real rows
 * with Volley POST requests, and picking a class fetches that class's sections. Spinner listeners
 * copy the picked ids into fields. Submitting checks title and date, then requires a class and a
 * type. uploadFile sends a plain form request, or, when onActivityResult has stored a file or
 * photo path, a multipart upload whose reply comes back through the UploadHelper listener
 * callbacks. Either reply shows a success dialog that closes the screen, or a snackbar with the
 * server's message.
 */
package com.draletor.group.iris.forms;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.FilterItemAdapter;
import app.adapter.SimpleTextAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.dashboard.FileUtils;
import app.dashboard.UploadHelper;
import app.storage.PreferencesStore;

import school.menu.ClassInfo;
import school.menu.MenuRecord;

/**
 * Serves as the click listener for every button wired in initViews and as the listener the upload
 * helper calls back on.
 */
public class AddStudyMaterial extends AppCompatActivity implements View.OnClickListener, UploadHelper.UploadListener {

    EditText dateField, titleField, descriptionField;
    Button addButton, attachmentButton, homeButton;
    Spinner branchSpinner, typeSpinner, classSpinner, sectionSpinner;
    /**
     * The id fields start as empty strings, so the isEmpty checks in onClick fail until a real row
     * is picked. date holds the server format yyyy-MM-dd and is set to today in onCreate.
     */
    String title, description, classId = "", date, type = "", branchId = "", sectionId = "";
    SimpleTextAdapter classAdapter;
    /**
     * One adapter field is shared by the branch, type and section spinners, so it holds whichever
     * of those was built last.
     */
    FilterItemAdapter spinnerAdapter;
    PreferencesStore sessionPrefs;
    AwesomeValidation validator;
    ProgressDialog progressDialog;
    DashboardLoader requestHelper;
    TextView titleText, fileNameText;
    String materialType, fileName;
    LinearLayout rootLayout;
    DatePickerDialog datePickerDialog;
    ImageButton backButton;
    /**
     * The two request codes let onActivityResult tell a document pick from a camera shot.
     */
    private final int filePickRequestCode = 1;
    private final int cameraRequestCode = 3;
    /**
     * A null path means no attachment, which makes uploadFile send the plain request. It is reset
     * to null after a multipart reply.
     */
    String selectedFilePath;
    private Uri selectedFileUri;
    private final UploadHelper uploadManager = new UploadHelper();
    /**
     * These lists hold MenuRecord rows with a placeholder at index 0, which is why every selection
     * listener ignores position 0.
     */
    ArrayList branchList = new ArrayList();
    ArrayList sectionList = new ArrayList();
    ArrayList typeList = new ArrayList();


    /**
     * Must run after setContentView, since findViewById needs the inflated layout. All five
     * registered views send their clicks to onClick, which switches on the view id.
     */
    private void initViews() {
        dateField = findViewById(R.id.txtDate);
        titleField = findViewById(R.id.txtDocTitle);
        titleText = findViewById(R.id.txttitle);
        descriptionField = findViewById(R.id.txtDescription);
        branchSpinner = findViewById(R.id.branchSpnr);
        typeSpinner = findViewById(R.id.typeSpnr);
        classSpinner = findViewById(R.id.classSpnr);
        sectionSpinner = findViewById(R.id.sectionSpnr);
        addButton = findViewById(R.id.btnAddStudyMaterial);
        attachmentButton = findViewById(R.id.btnAttachment);
        fileNameText = findViewById(R.id.txtFileName);
        backButton = findViewById(R.id.backbtn);
        homeButton = findViewById(R.id.btnHome);
        rootLayout = findViewById(R.id.rootLayout);
        dateField.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * The pattern needs at least three characters. validator.validate() in onClick checks both
     * fields before anything is sent.
     */
    private void setupValidation() {
        validator.addValidation(this, R.id.txtDate, ".{3,}", R.string.notblank);
        validator.addValidation(this, R.id.txtDocTitle, ".{3,}", R.string.notblank);
    }

    private void showAttachmentDialog() {
        // The click handler matches these labels by their text, so a changed label must be changed
        // in the equals checks as well.
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddStudyMaterial.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output Uri is given, so the camera returns only a small bitmap in the
                    // result's "data" extra, which onActivityResult saves.
                    startActivityForResult(takePicture, cameraRequestCode);
                } else if (options[item].equals("Choose from Library")) {
                    String[] mimeTypes = {
                            "application/msword", // .doc
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                            "application/vnd.ms-powerpoint", // .ppt
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                            "application/vnd.ms-excel", // .xls
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
                            "text/plain", // .txt
                            "application/pdf", // .pdf
                            "image/*"
                    };

                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Several files may be picked, but onActivityResult keeps only the first.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, "ChooseFile"), filePickRequestCode);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Rebuilt after the branch reply arrives. A real pick copies the record's name field into
     * branchId.
     */
    private void setupBranchSpinner() {
        spinnerAdapter = new FilterItemAdapter(this, branchList, "branch");
        branchSpinner.setAdapter(spinnerAdapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Picking the placeholder again leaves the earlier branchId as it was.
                if (pos > 0) {
                    branchId = ((MenuRecord) branchList.get(pos)).name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * The adapter reads the static ClassInfo.classes list, filled either in onCreate or by the
     * class reply. A pick at position 1 or above stores that class's id and then asks for its
     * sections; the section request's parameters send this classId.
     */
    private void setupClassSpinner() {
        classAdapter = new SimpleTextAdapter(this, ClassInfo.classes);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0) {
                    classId = ClassInfo.classes.get(pos).classId;
                    fetchList("section", "getsectionlist");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Opens on today. onDateSet writes two forms of the picked day: the field shows dd-MM-yyyy and
     * the date field keeps yyyy-MM-dd.
     */
    private void showDatePicker(final EditText target) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // A single digit gets a leading zero, so day 7 becomes "07".
                        String day = dayOfMonth + "";
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        // monthOfYear counts from zero, so index 2 becomes "3" and then "03".
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        // Shown as dd-MM-yyyy, sent to the server as yyyy-MM-dd
                        target.setText(day + "-" + month + "-" + year);
                        date = year + "-" + month + "-" + day;
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The earliest selectable moment is now minus one second. Past days cannot be picked,
        // while today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

    }

    /**
     * Built after the type reply. The placeholder's empty value keeps type empty until a real row
     * is picked, and onClick needs type to be non-empty.
     */
    private void setupTypeSpinner() {
        spinnerAdapter = new FilterItemAdapter(this, typeList, "type");
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0) {
                    type = ((MenuRecord) typeList.get(pos)).value;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Posts to baseUrl plus endPoint plus "/userapi". listKey chooses both the extra parameters
     * and the part of the reply parser that runs. For example, fetchList("section",
     * "getsectionlist") posts to baseUrl + "getsectionlist/userapi" with class_id, and the reply
     * refills sectionList. The error listener does nothing, so a failed request leaves the list
     * with only what it already had.
     */
    private void fetchList(final String listKey, String endPoint) {
        String url = AppConfig.baseUrl + endPoint + "/userapi";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }


                    public void handleResponse(String response) {
                        Log.e("resposne", response);
                        try {
                            JSONObject mainObject = new JSONObject(response);

                            if (listKey.equals("branch")) {
                                // Each branch entry must carry all eight keys. A missing key
                                // throws a JSONException, which is caught below, so the remaining
                                // rows are skipped and the spinner is never built.
                                JSONArray listArray = mainObject.getJSONArray("branch_list");

                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject itemObject = listArray.getJSONObject(i);

                                    String branchID = itemObject.getString("branchID");
                                    String clientID = itemObject.getString("clientID");
                                    String branchName = itemObject.getString("branchname");
                                    String branchCode = itemObject.getString("branchcode");
                                    String branchPhone = itemObject.getString("branchphone");
                                    String branchEmail = itemObject.getString("branchemail");
                                    String alternateNo = itemObject.getString("alternateno");
                                    String branchAddress = itemObject.getString("branchaddress");


                                    branchList.add(new MenuRecord(branchID, clientID, branchName, branchCode, branchPhone, branchEmail, alternateNo, branchAddress));

                                }
                                // The adapter is built after the loop, so it holds the placeholder
                                // and every parsed row.
                                setupBranchSpinner();
                                if (branchList.size() == 0) {
                                    branchSpinner.setVisibility(View.GONE);
                                }
                            }

                            if (listKey.equals("class")) {
                                // Rows are appended to the static list after the placeholder that
                                // onCreate added.
                                JSONArray listArray = mainObject.getJSONArray("class");

                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject itemObject = listArray.getJSONObject(i);

                                    String id = itemObject.getString("class_id");
                                    String branchID = itemObject.getString("branchID");
                                    String name = itemObject.getString("name");
                                    String numericName = itemObject.getString("name_numeric");

                                    ClassInfo.classes.add(new ClassInfo(id, branchID, name, numericName));

                                }
                                setupClassSpinner();
                            }


                            if (listKey.equals("doctype")) {
                                // assignment_type is an object with four fixed keys. Each row
                                // pairs the server's text for a key with the key itself, in the
                                // same order as the placeholder pairs "Select Type" with an empty
                                // string.
                                JSONObject item = mainObject.getJSONObject("assignment_type");
                                typeList.add(new MenuRecord(item.getString("dailynotes"), "dailynotes"));
                                typeList.add(new MenuRecord(item.getString("homework"), "homework"));
                                typeList.add(new MenuRecord(item.getString("classwork"), "classwork"));
                                typeList.add(new MenuRecord(item.getString("other"), "other"));
                                setupTypeSpinner();

                            }
                            if (listKey.equals("section")) {
                                // Sections reload every time a class is picked. Clearing first and
                                // re-adding the placeholder stops sections of an earlier class
                                // from piling up and keeps index 0 as the "Select Section" row;
                                // the section picked under the earlier class goes with them.
                                sectionList.clear();
                                sectionList.add(new MenuRecord("", "", "Select Section", "", "", ""));
                                sectionId = "";
                                JSONArray listArray = mainObject.getJSONArray("section");

                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject itemObject = listArray.getJSONObject(i);

                                    String id = itemObject.getString("section_id");
                                    String clientID = itemObject.getString("clientID");
                                    String sectionName = itemObject.getString("name");
                                    String nickName = itemObject.getString("nick_name");
                                    String class_id = itemObject.getString("class_id");
                                    String teacher_id = itemObject.getString("teacher_id");
                                    // Section records keep the section id in the position that the
                                    // section listener reads as group.
                                    sectionList.add(new MenuRecord(id, clientID, sectionName, nickName, class_id, teacher_id));
                                }

                                setupSectionSpinner();

                            }


                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Every list request sends the user id, user type, client id and return=true. The
            // class request adds branchID, and the section request adds class_id. The map is built
            // when Volley sends the request.
            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", AppConfig.userId);
                params.put("userType", AppConfig.userType);
                params.put("clientID", AppConfig.clientId);
                if (listKey.equals("class")) {
                    params.put("branchID", AppConfig.branchId);
                }
                if (listKey.equals("section")) {
                    params.put("class_id", classId);
                }
                params.put("return", "true");
                return params;
            }

            {
                // Volley adds the timeout times the multiplier on each retry. With 10000 ms, two
                // retries and a multiplier of 1, the attempts time out at 10 s, 20 s and 40 s,
                // which makes about 70 s at worst.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };

        Volley.newRequestQueue(this)
                .add(postRequest);
    }


    /**
     * Must run before uploadFile, because both the plain and the multipart paths read title and
     * description from these fields.
     */
    private void readFormFields() {
        title = titleField.getText().toString();
        description = descriptionField.getText().toString();
    }

    /**
     * The plain form post, used when no attachment is selected. A non-cancelable progress dialog
     * blocks the screen until a reply or an error arrives.
     */
    private void submitMaterial() {
        String endpoint = AppConfig.baseUrl + "addstudymaterial/userapi";
        progressDialog = new ProgressDialog(AddStudyMaterial.this);
        progressDialog.setMessage("Uploading files..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, endpoint,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }


                    public void handleResponse(String response) {
                        // Dismissed before parsing, so a malformed reply still frees the screen.
                        progressDialog.dismiss();
                        try {
                            JSONObject responseObject = new JSONObject(response);

                            // The server reports success when "error" equals "false", ignoring
                            // case; anything else shows "msg" in a snackbar.
                            if (responseObject.getString("error").equalsIgnoreCase("false")) {
                                showSuccessDialog(responseObject.getString("msg"));


                            } else {
                                Snackbar.make(rootLayout, responseObject.getString("msg"), Snackbar.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map getParams() {
                // Uses the same parameter names as the multipart path, so the server receives one
                // field set either way. date comes from the onCreate default or the picker.
                Map<String, String> params = new HashMap<>();

                params.put("return", "false");
                params.put("title", title);
                params.put("description", description);
                params.put("class_id", classId);
                params.put("branchID", branchId);
                params.put("section_id", sectionId);
                params.put("type", type);
                params.put("date", date);
                params.put("clientID", AppConfig.clientId);

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1));
            }
        };


        Volley.newRequestQueue(this)
                .add(request);

    }

    /**
     * Called once from onCreate with only the placeholder, then again after each section reply. A
     * pick stores the record's group field as sectionId. Submitting never checks this value, so a
     * section is optional.
     */
    private void setupSectionSpinner() {
        spinnerAdapter = new FilterItemAdapter(this, sectionList, "section");
        sectionSpinner.setAdapter(spinnerAdapter);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0) {
                    sectionId = ((MenuRecord) sectionList.get(pos)).group;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
     */
    private void showSuccessDialog(final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Demo School");
        builder.setCancelable(false);
        builder.setMessage("Request completed successfully");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * The helper is registered before the branch is chosen. The plain path unregisters it at once,
     * since only the multipart path gets callbacks through it.
     */
    public void uploadFile() {
        uploadManager.register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading files..");
        progressDialog.setCancelable(false);


        String serverURL = AppConfig.baseUrl + "addstudymaterial/userapi";
        // Without an attachment the form fields are posted as a plain request
        if (selectedFilePath == null) {
            submitMaterial();
            uploadManager.unregister(this);

        } else {
            progressDialog.show();

            try {
                // A random UUID is given both to the helper and to the request as this upload's
                // id.
                String uploadId = UUID.randomUUID().toString();
                uploadManager.setDelegate(this);
                uploadManager.setUploadId(uploadId);

                MultipartUploadRequest multipart = new MultipartUploadRequest(this, uploadId, serverURL);
                // The file goes in the part named "file", next to the same form fields as the
                // plain request.
                multipart.addFileToUpload(selectedFilePath, "file");
                multipart.addParameter("return", "false");
                multipart.addParameter("title", title);
                multipart.addParameter("description", description);
                multipart.addParameter("class_id", classId);
                multipart.addParameter("branchID", branchId);
                multipart.addParameter("section_id", sectionId);
                multipart.addParameter("type", type);
                multipart.addParameter("date", date);
                multipart.addParameter("clientID", AppConfig.clientId);
                multipart.setNotificationConfig(new UploadNotificationConfig());
                // Allows up to two retries of the upload before it fails.
                multipart.setMaxRetries(2);
                multipart.startUpload();

                Toast.makeText(getApplicationContext(), "File uploading..", Toast.LENGTH_LONG).show();
            } catch (Exception exc) {
                Log.e("errror", exc.getMessage());
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        // As after a reply: the dialog closes and no further callbacks come.
        progressDialog.dismiss();
        uploadManager.unregister(this);
    }

    @Override
    public void onProgress(int progress) {
        Log.e("progress", progress + "");
    }

    @Override
    public void onBytesProgress(long uploaded, long total) {

    }

    @Override
    public void onCancel() {
        Log.e("cancel", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == filePickRequestCode
                    && resultCode == RESULT_OK
                    && null != data) {
                // Several picks come as clip data, of which the first is attached.
                selectedFileUri = data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri();
                selectedFilePath = FileUtils.getPath(this, selectedFileUri);
                fileNameText.setText("file selected");
            }

            if (requestCode == cameraRequestCode
                    && resultCode == RESULT_OK
                    && null != data && data.getExtras() != null) {

                // This "data" extra is the small preview bitmap that the camera returns when no
                // output Uri was given.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                selectedFileUri = saveBitmapToUri(getApplicationContext(), bitmap);
                selectedFilePath = FileUtils.getPath(this, selectedFileUri);
            }

            // Applies to both request codes. After a multi-pick the clip data is set, so the label
            // keeps "file selected". If the path is null, substring throws, the handler catches
            // it, and the previous label stays.
            if (resultCode == RESULT_OK
                    && null != data) {
                if (data.getClipData() == null) {
                    // Keeps the text after the last slash, so "/storage/docs/notes.pdf" shows
                    // "notes.pdf".
                    fileName = selectedFilePath.substring(selectedFilePath.lastIndexOf("/") + 1);
                    fileNameText.setText(fileName);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txtDate:
                showDatePicker(dateField);
                break;
            case R.id.backbtn:
                finish();
                break;
            case R.id.btnAttachment:
                showAttachmentDialog();
                break;
            case R.id.btnHome:

                // Opens MainActivity with an empty "url" extra.
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");

                startActivity(intent);
                break;
            case R.id.btnAddStudyMaterial:
                InputMethodManager imn = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);

                readFormFields();
                if (validator.validate()) {
                    // Only class and type are required here. branchId and sectionId may still be
                    // empty when sent.
                    if (classId.isEmpty()) {
                        Snackbar.make(rootLayout, "Please select class", Snackbar.LENGTH_LONG).show();
                        break;
                    }

                    if (type.isEmpty()) {
                        Snackbar.make(rootLayout, "Please select type", Snackbar.LENGTH_LONG).show();
                        break;
                    }


                    uploadFile();


                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_study_material);

        initViews();

        materialType = getIntent().getStringExtra("type");
        requestHelper = new DashboardLoader();
        requestHelper.restoreSession(this);

        titleText.setText(AppConfig.instituteName);

        sessionPrefs = new PreferencesStore(this);

        validator = new AwesomeValidation(ValidationStyle.BASIC);
        setupValidation();


        // The same day is formatted twice, as the picker does: dd-MM-yyyy for display and
        // yyyy-MM-dd for the server.
        dateField.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // classes is static and outlives this activity. Clearing it keeps a reopened form from
        // listing classes twice.
        ClassInfo.classes.clear();
        // Students only get their own class; other users load the class list
        if (AppConfig.userType.equalsIgnoreCase("student")) {
            ClassInfo.classes.add(new ClassInfo("", "", "Select Class", ""));
            // Entries 2 and 3 of the stored student details become the class id and class name, so
            // a student can pick only that one class.
            String userInfo[] = sessionPrefs.getStudentDetails();
            ClassInfo.classes.add(new ClassInfo(userInfo[2], AppConfig.branchId, userInfo[3], ""));
            setupClassSpinner();
        } else {
            ClassInfo.classes.add(new ClassInfo("", "", "Select Class", ""));
            fetchList("class", "lesson");

        }

        branchList.add(new MenuRecord("", "", "Select Branch", "", "", "", "", ""));
        fetchList("branch", "getbranchlist");

        typeList.add(new MenuRecord("Select Type", ""));
        fetchList("doctype", "getassignment_type");

        sectionList.add(new MenuRecord("", "", "Select Section", "", "", ""));
        setupSectionSpinner();


    }

    @Override
    public void onResponse(int statusCode, byte[] response) {
        progressDialog.dismiss();
        try {
            String stringResponse = new String(response, StandardCharsets.UTF_8);
            JSONObject responseObject = new JSONObject(stringResponse);
            // The path is cleared before the error check, so even a rejected upload drops the
            // attachment, and the next submit goes plain unless a new file is picked.
            selectedFilePath = null;
            uploadManager.unregister(this);

            if (responseObject.getString("error").equalsIgnoreCase("false")) {
                showSuccessDialog(responseObject.getString("msg"));
            } else {
                Snackbar.make(rootLayout, responseObject.getString("msg"), Snackbar.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the bitmap into the device image store with the title "Title" and parses the
     * returned content string into a Uri. That Uri is what onActivityResult resolves to a file
     * path.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), bitmap, "Title", null
        );
        return Uri.parse(path);
    }


}
