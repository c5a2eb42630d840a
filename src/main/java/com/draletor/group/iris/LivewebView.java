/*
 * Shows signed-in users' web pages inside a WebView and connects those pages to the device.
 * onCreate reads the launch extras and the stored session, configures the WebView and its
 * JavaScript bridge, and then either opens a fixed info page or calls loadSession plus
 * directLogin. loadSession ends in loadUrl, which posts the session id and installs the
 * link-routing client that decides between in-view loads, external apps, the browser and
 * DownloadManager. Uploads are split across two calls: onShowFileChooser parks the page's callback
 * in uploadCallback and starts request code 1, and onActivityResult later fills that callback and
 * clears it. Blob downloads take a separate path: a script is injected, the result comes back
 * through the bridge, and the file is written as a CSV.
 */
package com.draletor.group.iris;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.PreferencesStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;

public class LivewebView extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Tag used by the Log calls in getHeaders and in the file chooser's error path.
     */
    private static final String logTag = MainActivity.class.getSimpleName();
    private final long startTime = 0L;
    private final Uri fileUri = null;
    WebView webView;
    DashboardLoader dashboardLoader;
    PreferencesStore userDataStore;
    LinearLayout bottomLayout;
    LinearLayout bottomLayoutSt;
    CookieSyncManager cookieSyncManager;
    View layerView;
    ImageView loaderImage;
    TextView titleText;
    TextView messageText;
    FrameLayout frameLayout;
    ImageView wifiIcon;
    ProgressDialog progressDialog;
    String baseUrl;
    /**
     * Starts empty and is replaced in onCreate by the "url" extra; compared with fixed page paths
     * to pick routing rules, and reset to "" by the bottom home button.
     */
    String initialUrl = "";
    Button searchButton;
    Snackbar snackbar;
    /**
     * Set from the "isSwipe" extra, defaulting to false; when true, onCreate takes the same branch
     * as the fixed info pages.
     */
    Boolean isSwipe = false;
    private WebSettings webSettings;
    /**
     * Element 0 of the stored session array; sent as the POST body in loadUrl and as a header in
     * loadSession.
     */
    private String sessionId;
    /**
     * Last URL given to loadUrl; its host is the reference for the same-site check in
     * shouldOverrideUrlLoading.
     */
    private String currentUrl;
    /**
     * Callback for the open file chooser, if any; set in onShowFileChooser and delivered and
     * nulled in onActivityResult, so at most one is held at a time.
     */
    private ValueCallback uploadCallback;
    /**
     * "file:" path of the most recent camera target file; onActivityResult turns it into the
     * result when the camera returns no data.
     */
    private String cameraPhotoPath = null;
    private LinearLayout noticeFooterLayout;
    private LinearLayout homeworkLayout;
    private LinearLayout homeworkFooterLayout;
    private LinearLayout noticeLayout;
    private LinearLayout settingLayout;
    private LinearLayout profileLayout;
    private LinearLayout logoutLayout;
    private LinearLayout bottomHomeLayout;
    private LinearLayout profileStLayout;
    private LinearLayout logoutStLayout;
    private LinearLayout homeStLayout;
    Button homeButton;

    public LivewebView() {
    }

    /**
     * Returns true when the active network reports connected and hides the offline icon. Otherwise
     * it shows the animated icon and an indefinite snackbar. Because loadUrl and onCreate both
     * call it, every offline attempt brings up the snackbar again.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            wifiIcon.setVisibility(View.GONE);
            return true;
        }

        wifiIcon.setVisibility(View.VISIBLE);
        showWifiIcon();
        Snackbar.make(frameLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.BLUE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry runs the whole session load again, which ends in loadUrl and so
                        // checks connectivity once more.
                        loadSession();
                    }
                })
                .show();
        return false;
    }

    private void loadUrl(String url, String sessionId) {
        // Form body for the POST; a sessionId of "abc" gives "session_id=abc", and an empty one
        // gives "session_id=".
        String postData = "session_id=" + sessionId;
        Log.e("url to load 1", url);
        // Nothing is posted offline, but the routing client below is still installed so a later
        // retry has it in place.
        if (hasInternetConnection()) {
            // Replaces the plain WebChromeClient set in onCreate, adding the loading overlay and
            // the file chooser; a fresh instance is installed on every call.
            webView.setWebChromeClient(new FileChooserChromeClient());
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.postUrl(url, postData.getBytes());
        }

        // A new client is installed on each loadUrl call and replaces the previous one; the
        // routing decisions below apply to navigations that the page starts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("innerurl", url);
                if (url.contains("openinchrome")) {
                    String appUrl = url.split("openinchrome/")[1];
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the intent to be resolved only by
                    // action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } else {
                    // Checks run in order: the two listed hosts stay in the WebView; fixed info
                    // pages block everything else; non-http(s) schemes go to other apps; storage
                    // links are downloaded; other hosts open externally; same-host links load in
                    // place.
                    boolean result = false;
                    if (url.contains("sampleshop.example") || url.contains("https://wordpress.com/?ref=marketing_bar")) {
                        result = false;
                    } else if (initialUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") || initialUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") || initialUrl.equalsIgnoreCase("viewpage/mobile/imsapppage")) {
                        // When the activity was opened on one of the three fixed pages, returning
                        // true cancels every other link, so the page stays put.
                        result = true;
                    } else {
                        // Schemes such as "tel:" or "mailto:" are handed to whichever app handles
                        // them.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            try {
                                // URLs containing "blob" are percent-decoded first, so "%3A"
                                // becomes ":" before parsing.
                                if (url.contains("blob"))
                                    url = URLDecoder.decode(url, "UTF-8");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                                result = true;
                            } catch (Exception e) {
                                // When no app can take the intent or decoding fails, true is still
                                // returned so the WebView does not try to load the scheme itself.
                                result = true;
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("inner url1", url);
                            // Links containing this storage host fragment go to DownloadManager
                            // and are not shown in the view.
                            if (url.contains("s3.amazonaws")) {
                                downloadFile(url);
                                result = true;
                            } else if (!Uri.parse(url).getHost().equals(Uri.parse(currentUrl).getHost())) {
                                // Pages off the opened page's site open in the browser, away from the page's bridge.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                result = true;
                            } else {
                                // Returning false lets the WebView load the same-host page itself.
                                result = false;
                            }
                        }
                    }
                    return result;
                }
            }
        });
    }


    /**
     * Shows a blocking dialog and sends a POST with the session header to AppConfig.baseUrl; its
     * response only turns on JavaScript and cookies. At the same time the WebView is pointed at
     * baseUrl and then at currentUrl through loadUrl.
     */
    private void loadSession() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays until one of the two Volley listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String url = AppConfig.baseUrl;
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The response body is ignored; a successful reply only triggers this WebView and
                // cookie setup.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSaveFormData(false);
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().setAcceptCookie(true);
                // Third-party cookies are accepted per WebView, so this view is passed explicitly.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached once Volley's retries are exhausted; the dialog is dismissed here too,
                // so it never stays open after a failure.
                progressDialog.dismiss();
                Log.e("login activity", error.toString());
            }
        }) {

            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                Log.d(logTag, " -> session_id set");
                // The header is added only when the id is non-empty; with "" the request goes out
                // with no headers.
                if (!sessionId.equals("")) {
                    params.put("session_id", sessionId);
                }
                return params;
            }

            {
                // 10000 ms first timeout, 2 retries, multiplier 1.0, so each retry doubles the
                // timeout: up to three attempts at 10 s, 20 s and 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }

        };

        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(jsonRequest);

        // Unlike getHeaders, this map always carries session_id, even when it is empty.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("session_id", sessionId);

        // When connected, the postUrl in loadUrl follows right after this and starts a second
        // navigation.
        webView.loadUrl(url, headers);

        // A back-to-login URL wipes the static user fields, the device token and every stored
        // preference, then opens LoginActivity; this method keeps going afterwards.
        if (initialUrl.contains("back_to_login/userapi")) {
            AppConfig.userId = "";
            AppConfig.userType = "";
            AppConfig.clientId = "";
            PreferencesStore loginPrefs = new PreferencesStore(getApplicationContext());
            AppConfig.deleteDeviceToken(getApplicationContext());
            // Each save call gets blanks or zeros in exactly the count its signature takes.
            loginPrefs.saveLoginDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "");
            loginPrefs.saveAppData("", "", "", "", "", "", "", "", "", "", "", "", false, "", "", "", "", "", "");
            loginPrefs.saveSchoolLogoDetail("", "", "", "", "");
            loginPrefs.saveDashboardData(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

        // Every branch assigns the same value, so currentUrl always equals initialUrl after this
        // block.
        if (initialUrl.equalsIgnoreCase(AppConfig.baseUrl)) {
            currentUrl = initialUrl;
        } else {
            if (initialUrl.toLowerCase().indexOf("startapi".toLowerCase()) != -1) {
                currentUrl = initialUrl;
            } else {
                currentUrl = initialUrl;
            }
        }
        loadUrl(currentUrl, sessionId);
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout. Registers
     * this activity as the click handler for thirteen views, and onClick dispatches on their ids.
     */
    private void bindViews() {
        settingLayout = findViewById(R.id.btnsetting);
        profileLayout = findViewById(R.id.profile);
        profileStLayout = findViewById(R.id.profile_ST);
        bottomHomeLayout = findViewById(R.id.btnbottomHome);
        homeStLayout = findViewById(R.id.btnHome_ST);
        logoutLayout = findViewById(R.id.logout);
        logoutStLayout = findViewById(R.id.logout_ST);
        homeButton = findViewById(R.id.btnHome);
        frameLayout = findViewById(R.id.framelayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayoutSt = findViewById(R.id.bottomLayout_ST);
        layerView = findViewById(R.id.layerview);
        webView = findViewById(R.id.webView);
        loaderImage = (ImageView) findViewById(R.id.loaderImg);
        messageText = (TextView) findViewById(R.id.textView);
        titleText = (TextView) findViewById(R.id.txttitle);
        wifiIcon = (ImageView) findViewById(R.id.imageView);
        searchButton = findViewById(R.id.btnSearch);
        noticeFooterLayout = (LinearLayout) findViewById(R.id.btnnoticefooter);
        homeworkLayout = (LinearLayout) findViewById(R.id.btnhomework);
        homeworkFooterLayout = (LinearLayout) findViewById(R.id.btnhomewo);
        noticeLayout = (LinearLayout) findViewById(R.id.btnnotice);
        noticeFooterLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        homeworkFooterLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        profileStLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        logoutStLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeStLayout.setOnClickListener(this);
        bottomHomeLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Any user type other than admin or manager (case-insensitive), e.g. "teacher", gets the
        // second bottom bar.
        if (!AppConfig.userType.equalsIgnoreCase("admin") && !AppConfig.userType.equalsIgnoreCase("manager")) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutSt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the bridge with a data URL. It strips the CSV prefix, decodes the Base64 and
     * overwrites Downloads/marksdetails.csv, then offers an Open action through the app's
     * FileProvider.
     */
    private void saveCsvFromBase64(final String base64) throws IOException {
        Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();

        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/marksdetails.csv");
        // "data:text/csv;base64,YSxi" becomes "YSxi" before decoding; input without that exact
        // prefix is decoded as given.
        byte[] csvAsBytes = Base64.decode(base64.replaceFirst("^data:text/csv;base64,", ""), Base64.DEFAULT);
        // The second argument, false, truncates any earlier marksdetails.csv instead of appending
        // to it.
        FileOutputStream os = new FileOutputStream(file, false);
        os.write(csvAsBytes);
        os.flush();
        if (file.exists()) {
            snackbar = Snackbar.make(frameLayout, "marksdetails.csv" + " Downloaded", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Open", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The authority string has to match the FileProvider declared for this
                            // app, or getUriForFile throws.
                            Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.draletor.group.iris.provider", file);
                            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                            // The read grant lets the receiving viewer open the content URI
                            // without storage permission.
                            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            openFileIntent.setDataAndType(path, "text/csv");
                            try {
                                startActivity(openFileIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "No Activity found to open csv file", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Creates an empty file in public Pictures named "JPEG_" plus a yyyyMMdd_HHmmss stamp;
     * createTempFile adds random digits and ".jpg" so names stay unique.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Queues the WebView's content as an A5 print job named after the app, then checks the job's
     * state once, right after queuing it.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5);
        PrintJob printJob = printManager.print(jobName, printAdapter,
                builder.build());

        if (printJob.isCompleted()) {
            Toast.makeText(getApplicationContext(), R.string.print_complete, Toast.LENGTH_LONG).show();
        } else if (printJob.isFailed()) {
            Toast.makeText(getApplicationContext(), R.string.print_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void downloadFile(String url) {
        Log.i("download url", url);
        // The name is the text after the last '/', so ".../files/report.pdf" saves as
        // "report.pdf"; any query string stays part of the name.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        String dir = getApplicationContext().getFilesDir().getPath();
        // The system notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    /**
     * Asks the server for a fresh session using the stored user id, user type and package name,
     * and saves the returned session_id and cookie_id in PreferencesStore. The field sessionId in
     * this activity is not updated here.
     */
    private void directLogin() {
        String packageName = this.getPackageName();
        String url = AppConfig.baseUrl + "directlogin/userapi/" + AppConfig.userId + "/" + AppConfig.userType + "/" + packageName;
        Log.e("splash url", url);
        StringRequest splashRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject resultObjects;
                        try {
                            // A reply missing either key throws, is caught, and nothing is saved.
                            resultObjects = new JSONObject(response);
                            String api_session_id = resultObjects.getString("session_id");
                            String api_cookie_id = resultObjects.getString("cookie_id");
                            userDataStore.saveSessionId(api_session_id, api_cookie_id);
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The API key goes out as a form parameter in the POST body.
                params.put("apikey", AppConfig.apiKey);
                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }

        };

        Volley.newRequestQueue(this).add(splashRequest);
    }

    /**
     * Loads the animated GIF from raw resources into the offline icon.
     */
    private void showWifiIcon() {
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.raw.wifiicon)
                .into(wifiIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, the one started by onShowFileChooser, is handled here, and only
        // while a callback is pending.
        if (requestCode != 1 || uploadCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        Uri[] results = null;
        // Any other result code leaves results null, which the WebView reads as a cancelled
        // chooser.
        if (resultCode == RESULT_OK) {
            results = cameraPhotoPath == null ? null : new Uri[]{Uri.parse(cameraPhotoPath)};
            // A camera app may return no intent, so the prepared file path is used; a picker
            // returns a data string, which takes precedence, e.g. a picked content URI replaces
            // the camera path.
            if (intent == null) {
                if (cameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadCallback.onReceiveValue(results);
        // Cleared so the next chooser does not receive a stale callback.
        uploadCallback = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The snackbar is indefinite, so it is dismissed explicitly here.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The two bottom bars use different ids for the same destinations, so ids are handled in
        // pairs.
        switch (view.getId()) {
            case R.id.btnSearch:
                Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                searchIntent.putExtra("activity", AppConfig.userType);
                startActivity(searchIntent);
                break;
            case R.id.logout_ST:
                AppConfig.showLogoutDialog(this);
                break;
            case R.id.btnHome:
                startActivity(new Intent(getApplicationContext(), SiblingActivity.class));
                break;
            case R.id.btnHome_ST:
                startActivity(new Intent(getApplicationContext(), SiblingActivity.class));
                break;
            case R.id.btnhomewo:
                startActivity(new Intent(getApplicationContext(), NewHomeworkActivity.class));
                break;
            case R.id.btnhomework:
                startActivity(new Intent(getApplicationContext(), NewHomeworkActivity.class));
                break;
            case R.id.btnnotice:
                startActivity(new Intent(getApplicationContext(), NewNoticeActivity.class));
                break;
            case R.id.btnnoticefooter:
                startActivity(new Intent(getApplicationContext(), NewNoticeActivity.class));
                break;
            case R.id.profile:
                // User types other than the three listed, e.g. "manager", leave currentUrl as it
                // was and reload it.
                if (AppConfig.userType.equalsIgnoreCase("admin")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/setting";
                } else if (AppConfig.userType.equalsIgnoreCase("teacher")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/instructor";
                } else if (AppConfig.userType.equalsIgnoreCase("student")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/student";
                }
                loadUrl(currentUrl, sessionId);
                break;
            case R.id.profile_ST:
                if (AppConfig.userType.equalsIgnoreCase("admin")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/setting";
                } else if (AppConfig.userType.equalsIgnoreCase("teacher")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/instructor";
                } else if (AppConfig.userType.equalsIgnoreCase("student")) {
                    currentUrl = AppConfig.baseUrl + "admin/profile/student";
                }
                loadUrl(currentUrl, sessionId);
                break;
            case R.id.btnbottomHome:
                // Clearing initialUrl means the back-to-login and fixed-page checks no longer
                // match during the reload.
                initialUrl = "";
                loadSession();
                break;
            case R.id.logout:
                AppConfig.showLogoutDialog(this);
                break;
            case R.id.btnsetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, because every findViewById there depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dashboardLoader = new DashboardLoader();
        dashboardLoader.restoreSession(this);
        bindViews();
        cookieSyncManager = CookieSyncManager.createInstance(this);

        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        userDataStore = new PreferencesStore(getApplicationContext());

        Intent intent = getIntent();
        baseUrl = intent.getStringExtra("baseURL");
        initialUrl = intent.getStringExtra("url");
        // Defaults to false when the extra is missing.
        isSwipe = intent.getBooleanExtra("isSwipe", false);

        ImageButton backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The name "android" must match the object the blob script calls
        // (android.getBase64FromBlobData).
        webView.addJavascriptInterface(new JavascriptBridge(this, webView), "android");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);

        // Index 0 of each stored array is used: the session id and the title text.
        final String[] session = userDataStore.getSessionId();
        String[] schoolInfo = userDataStore.getSchoolLogoDetail();
        titleText.setText(schoolInfo[0]);
        sessionId = session[0];

        loaderImage.setVisibility(View.VISIBLE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.raw.loader)
                .into(loaderImage);

        if (hasInternetConnection()) {
            // Fixed info pages and swipe launches post baseUrl plus the path with an empty
            // session, e.g. "viewpage/mobile/privacy-policy" gives body "session_id=";
            // AppConfig.homeUrl alone goes through the full session load.
            if (initialUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") || initialUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") || isSwipe)
            {
                if (initialUrl.equals(AppConfig.homeUrl)) {
                    loadSession();
                } else {
                    loadUrl(AppConfig.baseUrl + initialUrl, "");
                }
                homeButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomLayoutSt.setVisibility(View.GONE);
                if (initialUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy"))
                    titleText.setText("How we keep your data secure?");
                if (initialUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions"))
                    titleText.setText("Terms & Conditions");
                // With both bottom bars hidden, the WebView's bottom margin is zeroed so the page
                // fills the space they used.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                p.bottomMargin = 0;
                webView.setLayoutParams(p);
            } else {
                // loadSession and directLogin start independent Volley requests, and neither waits
                // for the other.
                loadSession();
                directLogin();
                if (!isSwipe) {
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            try {
                                webView.getHitTestResult();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning false leaves the touch to the WebView's own handling.
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("destroy", "webview activity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and closes the activity only when there is
        // nothing to go back to; returning true consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack())
                webView.goBack();
            else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") || initialUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") || initialUrl.contains("https://sampleshop.example") || initialUrl.equalsIgnoreCase("viewpage/mobile/imsapppage")) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    if (url.contains("blob")) {
                        webView.loadUrl(getBlobDownloadScript(url));
                    }else{
                        downloadFile(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a javascript: URL that fetches the blob, reads it as a data URL and passes it to the
     * "android" bridge, which leads to saveCsvFromBase64. The check here uses startsWith, while
     * onStart's uses contains.
     */
    public String getBlobDownloadScript(String blobUrl) {
        String blobScript = "javascript: ";
        if (blobUrl.startsWith("blob")) {
            // construct method to convert the blob data into base64 string and then pass this string to android interface method to store the file
            blobScript = "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET','" +
                    blobUrl +
                    "', true);" +
                    "xhr.setRequestHeader('Content-type','data:text/csv;charset=utf-8;');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobcsv = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobcsv);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();";
        } else {
            // if blob prefix is not present then just log the error message to the console
            blobScript += "console.log('It is not a Blob URL');";
        }
        return blobScript;
    }

    /**
     * Exposed to page scripts as "android"; only the two annotated methods can be called from
     * JavaScript.
     */
    public class JavascriptBridge {
        Context context;
        WebView webView;

        JavascriptBridge(Context c, WebView wv) {
            this.context = c;
            this.webView = wv;
        }

        @JavascriptInterface
        public void getBase64FromBlobData(String base64data) throws IOException {
            saveCsvFromBase64(base64data);
        }

        @JavascriptInterface
        public void print() {
            // Printing goes through the UI thread because WebView methods such as
            // createPrintDocumentAdapter must be called there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outerActivity().printWebView(webView);
                }
            });
        }

        /**
         * Gives the Runnable access to the enclosing activity's printWebView.
         */
        final LivewebView outerActivity() {
            return LivewebView.this;
        }
    }

    /**
     * Chrome client installed by loadUrl; it drives the loading overlay and answers the page's
     * file-input requests.
     */
    private class FileChooserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The overlay is shown on every progress event and hidden above 80, so 50 keeps it
            // visible and 81 hides it.
            loaderImage.setVisibility(View.VISIBLE);
            layerView.setVisibility(View.VISIBLE);
            layerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.loader_bg));
            // Activity progress runs from 0 to 10000, so WebView progress 100 maps to 10000.
            setProgress(newProgress * 100);
            if (newProgress > 80) {
                messageText.setVisibility(View.GONE);
                loaderImage.setVisibility(View.GONE);
                layerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            Log.e("inner url2", url);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {

            // Double check that we don't have any existing callbacks
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            uploadCallback = valueCallback;
            Intent cameraIntent = null;
            // Set up the intent to get a new image
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // Create the File where the photo should go
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(logTag, "Unable to create Image File", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets onActivityResult turn this path straight into a file
                    // URI, while the camera itself writes through a FileProvider content URI with
                    // a write grant.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(), "com.draletor.group.iris.provider", photoFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cameraIntent = takePictureIntent;
                }
            } else {
                cameraIntent = takePictureIntent;
            }
            // Set up the intent to get an existing image
            Intent photoPickerIntentAlt = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntentAlt.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntentAlt.setType("image/*");
            Intent[] intentArray;
            // An empty array keeps the initial-intents extra non-null when there is no camera
            // intent.
            if (cameraIntent != null) {
                intentArray = new Intent[]{cameraIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, photoPickerIntentAlt);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }
}
