/*
 * Hosts a WebView that shows server pages for the signed-in user, plus native bottom-bar buttons
 * that open other activities or reload pages. onCreate configures the WebView and reads the stored
 * session id. Then, depending on the "url" extra, it either loads a standalone page or calls
 * loadBaseUrl, which builds a target URL and passes it to loadUrlWithSession. The WebViewClient
 * installed there routes each navigation to another activity, the browser, the download manager or
 * the WebView itself. File picks go out through FileChooserChromeClient and return through
 * onActivityResult via the shared filePathCallback, while blob downloads pass through injected
 * script to the "android" bridge and saveCsvFile.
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
import android.view.WindowManager;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.PreferencesStore;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    /**
     * Relative page path or full URL to show; onCreate replaces this initial value with the "url"
     * intent extra, and the bottom home button sets it to "" before reloading.
     */
    String pageUrl = AppConfig.homePage;
    private static final String logTag = "MainActivity";
    ProgressDialog progressDialog;
    private final Uri outputUri = null;
    private String cameraImagePath = null;
    /**
     * Pending WebView callback for an open file chooser; set in onShowFileChooser, answered and
     * cleared in onActivityResult, so at most one pick is outstanding.
     */
    private ValueCallback filePathCallback;
    PreferencesStore userStore;
    /**
     * First entry of the stored session pair, read once in onCreate and sent as a header, a
     * loadUrl header map and a posted form field.
     */
    private String sessionId;
    /**
     * Last URL handed to loadUrlWithSession, built either in loadBaseUrl or by the profile
     * buttons.
     */
    private String targetUrl;
    private LinearLayout settingsLayout, profileLayout, logoutLayout, homeLayout,profileLayoutSt,logoutLayoutSt,homeLayoutSt;
    Button homeButton;
    Button searchButton;
    FrameLayout frameLayout;
    ImageView loaderImage;
    ImageView offlineIcon;
    TextView loadingText;
    View layerView;
    TextView titleText;
    private LinearLayout  noticeFooterLayout;
    private WebSettings webSettings;
    private LinearLayout  homeworkLayout,homeworkFooterLayout;
    private LinearLayout  noticeLayout;
    private final long startTimeMillis = 0;
    Snackbar snackbar;
    LinearLayout  bottomLayout;
    LinearLayout  bottomLayoutSt;
    Boolean isSwipe = false;
    CookieSyncManager cookieSyncManager;


    DashboardLoader configHelper;

    /**
     * Returns whether an active network reports connected, and also updates the UI: it hides the
     * offline icon when online. Offline, it shows the animated icon and an indefinite snackbar
     * whose RETRY runs loadBaseUrl again, so callers can simply skip loading on false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectedNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = connectedNetwork!=null && connectedNetwork.isConnected();
        if(isConnected){
            offlineIcon.setVisibility(View.GONE);
        }else {
            offlineIcon.setVisibility(View.VISIBLE);
            showWifiIcon();
            Snackbar.make(frameLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.BLUE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadBaseUrl();
                        }
                    }).show();
        }
        return isConnected;
    }
    /**
     * Posts "session_id=<session>" as a form body to url, so a session of "abc" sends the bytes of
     * "session_id=abc". The navigation rules below are installed even when offline and nothing is
     * posted, so they apply to any later load.
     */
    private void loadUrlWithSession(String url, String session){
        String dataToSend = "session_id=" + session;
        Log.e("url to load 1",url);
        if (checkInternetConnection()){
            // Swaps in the chooser client so pages can pick files and progress drives the loader
            // overlay.
            webView.setWebChromeClient(new FileChooserChromeClient());
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            webView.postUrl(url, dataToSend.getBytes());
        }
        // Branches are tried in order and the first match wins; branches that start an activity,
        // download, or finish fall through to return true, so the WebView itself does not load
        // those URLs.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String inner_url) {
                Log.e("innerurl",inner_url);
                // Rebuilds AppConfig from stored login details, where index 0 is the name, 1 the
                // image path, 2 the user id, 3 the api key and 4 the domain. It then opens the
                // home activity for the current role, and a role other than these three does
                // nothing.
                if(inner_url.contains("admin/addstudymaterial/assignment")){
                    if(AppConfig.userType.equals("admin")){
                        String[] user = userStore.getLoginDetails();
                        AppConfig.userType = "admin";
                        AppConfig.userId = user[2];
                        AppConfig.apiKey = user[3];
                        AppConfig.domainName = user[4];
                        Intent intent = new Intent(getApplicationContext(), Admin_HomeActivity.class);
                        intent.putExtra("imgpath", user[1]);
                        intent.putExtra("username", user[0]);
                        startActivity(intent);
                    }
                    else if (AppConfig.userType.equals("teacher")) {
                        String[] user = userStore.getLoginDetails();
                        AppConfig.userType = "teacher";
                        AppConfig.userId = user[2];
                        AppConfig.apiKey = user[3];
                        AppConfig.domainName = user[4];
                        Intent intent = new Intent(getApplicationContext(), Teacher_HomeActivity.class);
                        intent.putExtra("imgpath", user[1]);
                        intent.putExtra("username", user[0]);
                        startActivity(intent);
                    }
                    else if (AppConfig.userType.equals("student")) {
                        String[] user = userStore.getLoginDetails();
                        AppConfig.userType = "student";
                        AppConfig.userId = user[2];
                        AppConfig.apiKey = user[3];
                        AppConfig.domainName = user[4];
                        Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
                        intent.putExtra("imgpath", user[1]);
                        intent.putExtra("username", user[0]);
                        startActivity(intent);
                    }
                }
                else if(inner_url.contains("openinchrome")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inner_url));
                    startActivity(intent);
                }
                else if(inner_url.equals(AppConfig.baseUrl + "admin/login.php")){
                    finish();
                }
                else if(inner_url.endsWith(".pdf")){
                    downloadFile(inner_url);
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + inner_url);
                }
                else if(inner_url.contains("partnershop") || inner_url.contains("https://wordpress.com/?ref=marketing_bar")) {
                    // Returning false lets the WebView load these pages itself.
                    return false;
                }
                else if(pageUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy")
                        || pageUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions")
                        || pageUrl.equalsIgnoreCase("viewpage/mobile/imsapppage")){
                    return  true;
                }else if(!inner_url.startsWith("http:") && !inner_url.startsWith("https:")) {
                    try {
                        if(inner_url.contains("blob")) {
                            inner_url = URLDecoder.decode(inner_url, "UTF-8");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inner_url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                else {
                    Log.e("inner url1",inner_url);
                    // Files on the S3 storage host go to the download manager instead of being
                    // displayed.
                    if(inner_url.contains("s3.amazonaws")){
                        downloadFile(inner_url);
                        return true;
                    }
                    // Pages off the school's server open in the browser, away from the page's bridge.
                    if(!inner_url.startsWith(AppConfig.baseUrl)){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(inner_url)));
                        return true;
                    }
                    return false;
                }
                return true;
            }
        });
    }
    /**
     * Shows a blocking "Loading..." dialog and sends a POST to AppConfig.baseUrl whose callbacks
     * turn on JavaScript and cookies and dismiss the dialog. Meanwhile it loads baseUrl with a
     * session header, picks targetUrl from pageUrl and posts the session to it; because that post
     * is issued last, it is the page the WebView ends on.
     */
    private void loadBaseUrl(){

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays until one of the two Volley callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String url = AppConfig.baseUrl;
        Log.e("url to load" , url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((String) response);
                    }

                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // JavaScript and cookie settings are applied only after the server
                        // answers; failures leave them as onCreate set them.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setSaveFormData(false);

                        CookieSyncManager.createInstance(getApplicationContext());
                        CookieSyncManager.getInstance().startSync();
                        CookieManager.getInstance().setAcceptCookie(true);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("login activity",error.toString());
                    }
                }){
            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                Log.d(logTag, " -> session_id = " + sessionId);
                if (!sessionId.equals(""))
                    params.put("session_id", sessionId);
                return params;
            }
            {
                // A 10 s timeout with 2 retries and multiplier 1, which Volley applies by doubling
                // the timeout per retry, so attempts wait 10, 20 and 40 seconds.
                int socketTimeout = 10000;//10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(stringRequest);
        // Passed to loadUrl below as extra HTTP headers, not as a request body.
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("session_id", sessionId);
        // A "back_to_login/userapi" page means sign-out: it clears the global ids and device
        // token, blanks every stored login, app, logo and dashboard record, and opens the login
        // screen; the loads below still run afterwards.
        if(pageUrl.contains("back_to_login/userapi")){
            AppConfig.userId = "";
            AppConfig.userType = "";
            AppConfig.clientId = "";
            PreferencesStore store = new PreferencesStore(getApplicationContext());
            AppConfig.deleteDeviceToken(getApplicationContext());
            store.saveLoginDetails("", "", "","","", "", "","","", "", "","","","");
            store.saveAppData("", "", "", "", "", "", "", "","", "", "","", false, "","","", "", "", "");
            store.saveSchoolLogoDetail("", "", "", "", "");
            store.saveDashboardData(0, 0 , 0, 0, 0, 0,0,0,0,0,0,0,0, 0,0);
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
        webView.loadUrl(url,postData);
        // Worked cases: pageUrl equal to baseUrl is used as is; "x/startapi/1", matched
        // case-insensitively, becomes baseUrl + "x/startapi/1"; anything else, including "" from
        // the home button, becomes baseUrl + "admin/" + pageUrl.
        if (pageUrl.equalsIgnoreCase(AppConfig.baseUrl)) {
            targetUrl = pageUrl;
        }else if(pageUrl.toLowerCase().indexOf("startapi".toLowerCase()) != -1){
            targetUrl =AppConfig.baseUrl+ pageUrl;
        } else {
            targetUrl = AppConfig.baseUrl + "admin/" + pageUrl;
        }
        loadUrlWithSession(targetUrl, sessionId);

    }

    /**
     * Chrome client that drives the loader overlay from page progress and answers page file inputs
     * with a camera-or-gallery chooser.
     */
    private class FileChooserChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            loaderImage.setVisibility(View.VISIBLE);
            layerView.setVisibility(View.VISIBLE);
            layerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.loader_bg));
            // Activity progress runs 0 to 10000, so WebView progress 45 becomes 4500.
            MainActivity.this.setProgress(newProgress*100);
            if(newProgress > 80){
                loadingText.setVisibility(View.GONE);
                loaderImage.setVisibility(View.GONE);
                layerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            Log.e("inner url2",url);
        }

        @SuppressLint("QueryPermissionsNeeded")
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {

            // Any earlier unanswered pick is answered with null first, so its page input does not
            // wait forever before the new callback replaces it.
            if (MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
            }
            MainActivity.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A camera option is offered only when some app can handle capture and a temp image
            // file could be created.
            if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(logTag, "Unable to create Image File", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Kept with a "file:" prefix so onActivityResult can return it as a URI after
                    // the camera writes to the FileProvider URI below.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(), "com.draletor.group.iris.provider", photoFile));
                    // Lets the camera app write into the provider URI it is given.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    takePictureIntent = null;
                }
            }

            // Main chooser target is any openable image; the camera intent, when present, is added
            // as an extra choice.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 is the one onActivityResult matches to answer filePathCallback.
            startActivityForResult(chooserIntent,1);

            return true;
        }


    }
    @SuppressLint("WrongViewCast")
    private void bindViews() {
        settingsLayout = (LinearLayout)findViewById(R.id.btnsetting);
        profileLayout = (LinearLayout)findViewById(R.id.profile);
        profileLayoutSt = (LinearLayout)findViewById(R.id.profile_ST);
        homeLayout = (LinearLayout)findViewById(R.id.btnbottomHome);
        homeLayoutSt = (LinearLayout)findViewById(R.id.btnHome_ST);
        logoutLayout = (LinearLayout)findViewById(R.id.logout);
        logoutLayoutSt = (LinearLayout)findViewById(R.id.logout_ST);
        homeButton = (Button)findViewById(R.id.btnHome);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayoutSt = (LinearLayout) findViewById(R.id.bottomLayout_ST);
        layerView = findViewById(R.id.layerview);
        webView = (WebView)findViewById(R.id.webView);
        loaderImage = (ImageView)findViewById(R.id.loaderImg);
        loadingText = (TextView)findViewById(R.id.textView);
        titleText = (TextView)findViewById(R.id.txttitle);
        offlineIcon = (ImageView)findViewById(R.id.imageView);
        searchButton = (Button) findViewById(R.id.btnSearch);
        noticeFooterLayout = (LinearLayout)findViewById(R.id.btnnoticefooter);
        homeworkLayout = (LinearLayout)findViewById(R.id.btnhomework);
        homeworkFooterLayout = (LinearLayout)findViewById(R.id.btnhomewo);
        noticeLayout = (LinearLayout) findViewById(R.id.btnnotice);
        noticeFooterLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        homeworkFooterLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        profileLayoutSt.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        logoutLayoutSt.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeLayoutSt.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        if(!AppConfig.userType.equalsIgnoreCase("admin") && !AppConfig.userType.equalsIgnoreCase("manager")){
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutSt.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Writes a CSV given as a base64 data URL to marksdetails.csv in public Downloads, overwriting
     * any earlier file, then offers an Open action.
     */
    private void saveCsvFile(String url) throws IOException {
        Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        final File csvFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/marksdetails.csv");
        // Only an exact "data:text/csv;base64," prefix at the start is removed; any other text is
        // handed to Base64.decode unchanged.
        byte[] csvAsBytes = Base64.decode(url.replaceFirst("^data:text/csv;base64,", ""), Base64.DEFAULT);
        try (FileOutputStream os = new FileOutputStream(csvFile, false)) {
            os.write(csvAsBytes);
            os.flush();
        }
        if(csvFile.exists()) {
            snackbar = Snackbar.make(frameLayout, "marksdetails.csv" + " Downloaded", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Open", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The file is shared through the app's FileProvider with a read grant,
                            // because the viewer cannot open the path directly.
                            Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.draletor.group.iris.provider", csvFile);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(path, "text/csv");
                            try {
                                startActivity(intent);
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
     * Creates an empty file in public Pictures named "JPEG_" plus a yyyyMMdd_HHmmss stamp, an
     * underscore, random digits from createTempFile, then ".jpg", so two captures in the same
     * second still differ.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    /**
     * Sends the page to the system print service as an A5 document titled with the app name.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5);

        PrintJob printJob = printManager.print(jobName, printAdapter,
                builder.build());

        // The job is only queued at this point, so these toasts appear only if its state is
        // already final when checked.
        if (printJob.isCompleted()) {
            Toast.makeText(getApplicationContext(), R.string.print_complete, Toast.LENGTH_LONG).show();
        } else if (printJob.isFailed()) {
            Toast.makeText(getApplicationContext(), R.string.print_failed, Toast.LENGTH_LONG).show();
        }
    }
    private void downloadFile(String url) {

        Log.i("download url",url);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        String PATH = Environment.getExternalStorageDirectory() + "/iris/";
        PATH = getApplicationContext().getFilesDir().getPath();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * Asks the server for a session for the current user id, role and package, sending the api key
     * as a form field. A reply with both "session_id" and "cookie_id" is saved to the store; a bad
     * reply is logged and an error is ignored. The activity's sessionId field is not updated here.
     */
    private void requestDirectLogin() {
        String url = AppConfig.baseUrl + "directlogin/userapi/" +AppConfig.userId+"/"+AppConfig.userType+"/"+getPackageName();
        Log.e("splash url here done",url);
        StringRequest directLoginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            public void onResponse(String response) {
                try{
                    JSONObject jObj = new JSONObject(response);
                    String session_id = jObj.getString("session_id");
                    String cookie_id = jObj.getString("cookie_id");
                    userStore.saveSessionId(session_id,cookie_id);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ) {
            @Override
            protected Map getParams() {
                Map params = new HashMap< >();
                params.put("apikey", AppConfig.apiKey);
                return params;
            }
            {
                // Same 10 s, two-retry policy as loadBaseUrl.
                int socketTimeout = 10000;//10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
                setRetryPolicy(policy);
            }
        };
        Volley.newRequestQueue(this).add(directLoginRequest);
    }

    /**
     * Plays the bundled wifi GIF in the offline icon.
     */
    private void showWifiIcon(){
        Glide
                .with(getApplicationContext())
                .asGif()
                .load( R.raw.wifiicon)
                .into(offlineIcon);
    }
    /**
     * Methods exposed to page script under the name "android"; the script from
     * buildBlobDownloadScript calls getBase64FromBlobData on it.
     */
    public class WebAppInterface {
        Context mContext;
        WebView webView;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c, WebView w) {
            mContext = c;
            webView = w;
        }
        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) throws IOException {
            saveCsvFile(base64Data);
        }
        /** Print the web view from the web page */
        @JavascriptInterface
        public void print() {
            // Bridge calls arrive off the UI thread, so printing is posted to it because WebView
            // access must happen there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printWebView(webView);
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only chooser results are handled here; any other request goes to the superclass.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;

            // A cancel leaves results null, which tells the page no file was picked. On success a
            // returned data URI wins over the camera path, which is used only when the result
            // carries no data string.
            if (resultCode == RESULT_OK) {
                if (cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(cameraImagePath)};
                }

                if (data == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            filePathCallback.onReceiveValue(results);
            // Cleared after answering so the next chooser starts without a pending callback.
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("return","empty");

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears any lingering download snackbar when leaving with back.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Paired ids such as btnHome and btnHome_ST are the same action on the two role-specific
        // bottom bars.
        switch (view.getId()){
            case R.id.btnHome:
                Intent homeIntent = new Intent(getApplicationContext(), SiblingActivity.class);
                startActivity(homeIntent );
                break;
            case R.id.btnHome_ST:
                Intent homeStIntent = new Intent(getApplicationContext(), SiblingActivity.class);
                startActivity(homeStIntent );
                break;
            case R.id.btnsetting:
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent );
                break;
            case R.id.logout:
                AppConfig.showLogoutDialog(this);
                break;
            case R.id.logout_ST:
                AppConfig.showLogoutDialog(this);
                break;
            case R.id.profile:
                // Picks the profile page for the role; a role outside these three reuses whatever
                // targetUrl was last set.
                if(AppConfig.userType.equalsIgnoreCase("admin")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/setting";
                }
                else if(AppConfig.userType.equalsIgnoreCase("teacher")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/instructor";
                }
                else if(AppConfig.userType.equalsIgnoreCase("student")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/student";
                }
                loadUrlWithSession(targetUrl, sessionId);
                break;
            case R.id.profile_ST:
                if(AppConfig.userType.equalsIgnoreCase("admin")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/setting";
                }
                else if(AppConfig.userType.equalsIgnoreCase("teacher")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/instructor";
                }
                else if(AppConfig.userType.equalsIgnoreCase("student")) {
                    targetUrl = AppConfig.baseUrl + "admin/profile/student";
                }
                loadUrlWithSession(targetUrl, sessionId);
                break;
            case R.id.btnSearch:
                Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                searchIntent.putExtra("activity",AppConfig.userType);
                startActivity(searchIntent );
                break;
            case R.id.btnhomewo:
                Intent homeworkFooterIntent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(homeworkFooterIntent );
                break;
            case R.id.btnhomework:
                Intent homeworkintent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(homeworkintent );
                break;
            case R.id.btnnotice:
                Intent noticeintent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(noticeintent );
                break;
            case R.id.btnnoticefooter:
                Intent noticeFooterIntent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(noticeFooterIntent );
                break;
            // An empty pageUrl makes loadBaseUrl build baseUrl + "admin/", the dashboard root.
            case R.id.btnbottomHome:
                pageUrl = "";
                loadBaseUrl();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fullscreen always, and FLAG_SECURE blocks screenshots and screen recording when
        // AppConfig.secureScreen is "true".
        setTitle("CampuS Cover");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        configHelper = new DashboardLoader();
        configHelper.restoreSession(this);
        bindViews();
        // These listeners replace the ones bindViews set for the same four views, opening the same
        // activities directly.
        noticeFooterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(intent);
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                startActivity(intent);
            }
        });
        homeworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(intent);
            }
        });
        homeworkFooterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                startActivity(intent);
            }
        });
        cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        userStore = new PreferencesStore(getApplicationContext());
        final Intent intent = getIntent();
        // pageUrl is read here, so every branch below depends on the extra "url".
        pageUrl = intent.getStringExtra("url");
        isSwipe = intent.getBooleanExtra("isSwipe",  false);
        ImageButton backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //load and change URL preparation
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webSettings = webView.getSettings();
        // The cache and history are cleared first, so cache-first loading only reuses what this
        // session fetches.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.clearCache(true);
        webView.clearHistory();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes WebAppInterface as "android", the name the injected blob script calls.
        webView.addJavascriptInterface(new WebAppInterface(this, webView), "android");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // The stored session pair supplies sessionId, and the stored logo details supply the title
        // text.
        String[] session = userStore.getSessionId();
        String[] schoolDetails = userStore.getSchoolLogoDetail();
        titleText.setText(schoolDetails[0]);
        sessionId = session[0];
        loaderImage.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.GONE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        Glide
                .with(getApplicationContext())
                .asGif()
                .load(R.raw.loader)
                .into(loaderImage);
//---------------------------------------||privacy_policy||-------------------------------------------------
        if(checkInternetConnection()){
            // Policy, terms, partner shop and swipe entries load a single page without a session
            // and hide both bottom bars; every other entry runs the full dashboard load plus a
            // direct-login request.
            if (pageUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") || pageUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") || pageUrl.contains("https://partnershop")|| isSwipe) {
                if(pageUrl.contains("https://partnershop")){
                    loadUrlWithSession(pageUrl, "");
                    titleText.setText("Partner Shop");
                }
                else if(pageUrl.equals(AppConfig.baseUrl)) {
                    loadBaseUrl();
                }
                else{
                    loadUrlWithSession(AppConfig.baseUrl + pageUrl, "");
                }
                homeButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomLayoutSt.setVisibility(View.GONE);
                if(pageUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy")) {
                    titleText.setText("How we keep your data secure?");
                }
                if(pageUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions")){
                    titleText.setText("Terms & Conditions");
                }
                ViewGroup.MarginLayoutParams params = ( ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                // Zero bottom margin lets the WebView fill the space the hidden bars leave.
                params.bottomMargin = 0;
                webView.setLayoutParams(params);
            }
            //---------------------------------------||normal||-------------------------------------------------
            else{
                loadBaseUrl();
                requestDirectLogin();
                if(!isSwipe) {
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            try{
                                webView.getHitTestResult();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                }
            }
        }}
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e("destroy","webview activity");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the screen only when there is none left;
        // the key is consumed either way.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!pageUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") &&
                !pageUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") &&
                !pageUrl.contains("https://partnershop")) {
            pageUrl.equalsIgnoreCase("viewpage/mobile/imsapppage");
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
        // Installed on each start; blob URLs cannot be fetched by the download manager, so they
        // are read by injected script instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
                try {
                    if (url.contains("blob")) {
                        webView.loadUrl(buildBlobDownloadScript(url));
                    } else {
                        downloadFile(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a javascript: URL that fetches the blob inside the page, turns it into a base64 data
     * URL with FileReader and passes it to android.getBase64FromBlobData. Input not starting with
     * "blob" yields a script that only logs to the console. Only a 200 status reaches the bridge.
     */
    public String buildBlobDownloadScript(String url) {
        String invalidurlMessage = "javascript: console.log('It is not a Blob URL');";

        if (!url.startsWith("blob")) {
            return invalidurlMessage;
        }

        return "javascript: var xhr = new XMLHttpRequest();" +
                "xhr.open('GET','" + url + "', true);" +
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
    }
}
