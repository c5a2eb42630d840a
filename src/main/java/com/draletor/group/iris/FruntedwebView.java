/*
 * Hosts a WebView that shows the school site's pages, passing the stored session id on each load
 * and handling uploads, downloads and printing for those pages. onCreate binds the views,
 * configures the WebView, reads the session id and the target path from the launching intent, then
 * starts fetchConfig. fetchConfig's reply or error runs loadStartPage, which either opens a static
 * page directly or runs loginAndLoad and directLogin. loadPage installs the WebViewClient that
 * decides which links stay in the WebView, which go to downloadFile and which open in other apps.
 * File uploads share filePathCallback and photoPath between FileChooserChromeClient and
 * onActivityResult, and the JavascriptBridge registered as "android" lets page script save CSV
 * data or print.
 */
package com.draletor.group.iris;

import android.app.Activity;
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
import android.widget.RelativeLayout;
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
import com.android.volley.VolleyError;

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.PreferencesStore;

public class FruntedwebView extends AppCompatActivity {


    private final Uri fileUri = null;
     RelativeLayout bottomBarSecondary;
     RelativeLayout bottomBar;
     private WebSettings webSettings;
     PreferencesStore sessionStore;
     ImageView loaderImage;
     TextView statusText,titleText;
     Button searchButton;
     FrameLayout frameLayout;
     private final long startTime = 0;
     WebView webView;
     LinearLayout videoButton,homeButton,downloadButton,supportButton,logoutButton;
    View loaderLayer;
    private final static String logTag = MainActivity.class.getSimpleName();
    Snackbar snackbar ;
    String baseUrl;
    /**
     * Holds either a path relative to AppConfig.websiteUrl, such as
     * "viewpage/mobile/privacy-policy", or a full URL. onCreate overwrites this initial value with
     * the intent's "url" extra, and later code calls string methods on it, so the launching intent
     * must supply that extra.
     */
    String currentUrl = AppConfig.baseUrl;
    Button actionButton;
    ProgressDialog progressDialog;
    DashboardLoader appInitializer;
    ImageView offlineIcon;
    /**
     * Read from the intent's "isSwipe" extra. When true, loadStartPage takes the short path that
     * hides the bottom bars.
     */
    Boolean isSwipe = Boolean.FALSE;

    /**
     * Holds the callback of the upload currently in progress. onShowFileChooser sets it, and
     * onActivityResult completes it and then clears it, so only one upload is pending at a time.
     */
    private ValueCallback filePathCallback;
    /**
     * sessionId is read from sessionStore in onCreate and is sent both as a header and in the POST
     * body. photoPath is "file:" plus the absolute path of the camera's output file, and it is the
     * default upload result.
     */
    private  String targetUrl,sessionId,photoPath = null;
    CookieSyncManager cookieSyncManager;

    /**
     * Reports page-load progress through the loader overlay and turns page file inputs into a
     * chooser that offers gallery images and, when possible, the camera.
     */
    private class FileChooserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress){

            // The loader is shown again on every progress report, so it reappears at the start of
            // each navigation.
            FruntedwebView.this.loaderImage.setVisibility(View.VISIBLE);
            FruntedwebView.this.loaderLayer.setVisibility(View.VISIBLE);
            FruntedwebView.this.loaderLayer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.loader_bg));
            // WebView reports progress from 0 to 100, while the window progress range is 0 to
            // 10000. For example, 50 becomes 5000.
            FruntedwebView.this.setProgress(progress * 100);
            // The overlay is hidden as soon as progress passes 80. At 81 it hides, and at 80 it
            // stays visible.
            if (progress > 80) {
                FruntedwebView.this.statusText.setVisibility(View.GONE);
                FruntedwebView.this.loaderImage.setVisibility(View.GONE);
                FruntedwebView.this.loaderLayer.setVisibility(View.GONE);

            }

        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            Log.e("inner url2", url);
        }

        /**
         * Returning true tells the WebView that this code will answer the callback. Request code 1
         * must match the check in onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier chooser that never returned is answered with null so its page input is
            // released before the new callback replaces it.
            if (FruntedwebView.this.filePathCallback != null) {
                FruntedwebView.this.filePathCallback.onReceiveValue(null);
            }
            FruntedwebView.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some app can handle ACTION_IMAGE_CAPTURE.
            if (takePictureIntent.resolveActivity(FruntedwebView.this.getApplicationContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {

                    photoFile = createImageFile();

                    takePictureIntent.putExtra("PhotoPath", FruntedwebView.this.photoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(FruntedwebView.logTag, "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets onActivityResult turn this path straight into a Uri.
                    // The camera itself writes through the FileProvider content URI for the same
                    // file, whose authority must match the provider the app declares.
                    FruntedwebView.this.photoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(), "com.draletor.group.iris.provider", photoFile));
                    // Without this write grant, the camera app could not write into the provider
                    // URI.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // A file could not be created, so the camera is dropped from the chooser and
                    // only the gallery picker remains.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                // An empty array of initial intents leaves the chooser showing only the content
                // picker.
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            FruntedwebView.this.startActivityForResult(chooserIntent, 1);

            return true;
        }

    }

    private void loadOfflineIcon(){
        Glide.with(getApplicationContext()).asGif().load(R.raw.wifiicon).into(offlineIcon);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It also
     * toggles the offline icon. When offline, it shows an indefinite snackbar whose RETRY action
     * runs loginAndLoad, so a retry always goes through the login path.
     */
    private boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        if (isConnected){
            offlineIcon.setVisibility(View.GONE);
        } else {
            offlineIcon.setVisibility(View.VISIBLE);
            loadOfflineIcon();
            Snackbar.make(frameLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.BLUE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loginAndLoad();
                }
            }).show();
        }
        return isConnected;
    }

    /**
     * POSTs "session_id=" plus the session to url. For session "abc" the body is the bytes of
     * "session_id=abc", and an empty session sends "session_id=". The page is loaded only when
     * online, but the WebViewClient below is installed either way and governs all later link
     * clicks.
     */
    private void loadPage(String url,final String session){

        String post = "session_id=" + session;
        Log.e("url to load 1", url);
        if(checkNetworkConnection()){
            // Replaces the plain chrome client set in onCreate, so the upload chooser and loader
            // updates start working only after an online loadPage.
            webView.setWebChromeClient(new FileChooserChromeClient());
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.postUrl(url, post.getBytes());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("innerurl", url);
                // Partner store links and the marketing link load inside the WebView, whatever
                // page is showing.
                if(url.contains("partnerstore") || url.contains("https://wordpress.com/?ref=marketing_bar")){
                    return false;
                }
                    // On the three static pages, every other link is consumed by the return true
                    // at the end and nothing opens.
                    if(!currentUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") && !currentUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") && !currentUrl.equalsIgnoreCase("viewpage/mobile/imsapppage")) {

                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            Log.e("inner url1", url);
                            // Links that contain the storage host marker are downloaded through
                            // DownloadManager and are not displayed.
                            if(url.contains("s3.amazonaws")){
                                downloadFile(url);
                                return true;
                            }
                            // Pages off the school's sites open in the browser, away from the page's bridge.
                            if(!url.startsWith(AppConfig.baseUrl) && (AppConfig.websiteUrl.isEmpty() || !url.startsWith(AppConfig.websiteUrl))){
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                            // Returning false lets the WebView load the site's own pages itself,
                            // keeping its cookies and the JavaScript bridge.
                            return false;
                        }
                        // Otherwise allow the OS to handle it
                        else {
                            // Non-http schemes such as tel: or mailto: are handed to other apps,
                            // and URLs containing "blob" are percent-decoded first. Any failure,
                            // such as no app to handle the URI, is only logged, and the navigation
                            // is still consumed.
                            try {
                                String newUrl;
                                if (url.contains("blob")) {
                                    newUrl = URLDecoder.decode(url, "UTF-8");
                                } else {
                                    newUrl = url;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }


                return true;
            }
        });
    }

    /**
     * Starts three loads in order: a Volley POST to AppConfig.websiteUrl, a WebView load of that
     * same address with a session header, and then loadPage for targetUrl, which replaces the
     * second load. Volley delivers responses on the main thread after this method returns, so the
     * JavaScript and cookie settings in handleResponse apply only to loads after these.
     */
    private void loginAndLoad(){

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; it closes only when either Volley listener
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final String loginUrl = AppConfig.websiteUrl;
        StringRequest postRequest = new StringRequest(Request.Method.POST, loginUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(String response){
                progressDialog.dismiss();

                // Enable Javascript
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSaveFormData(false);
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().setAcceptCookie(true);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("login activity", error.toString());

            }
        }){

            @Override
            public Map getHeaders() {
                Map pdata = new HashMap();

                Log.d(logTag, " -> session_id = " +  sessionId);
                if (!sessionId.equals(""))
                    pdata.put("session_id", sessionId);
                return pdata;
            }
            {
                // Sets a 10000 ms timeout, 2 retries and a backoff multiplier of 1. Volley grows
                // the timeout by timeout times multiplier on each retry, so the attempts wait 10
                // s, 20 s and 40 s, up to about 70 s in all.
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 2,1);
                setRetryPolicy(retryPolicy);
            }
        };
        // Each call builds a new request queue instead of sharing one.
        Volley.newRequestQueue(FruntedwebView.this).add(postRequest);

        Map<String, String> extraheaders = new HashMap<>();
        // Unlike getHeaders above, this header is sent even when sessionId is empty.
        extraheaders.put("session_id", sessionId);
        // Load URL
        webView.loadUrl(loginUrl, extraheaders);
        // A current URL containing "back_to_login/userapi" signs the user out. It blanks the
        // AppConfig user fields, deletes the device token, overwrites every stored login, app,
        // logo and dashboard value, and opens LoginActivity. This activity is not finished, and
        // loadPage still runs below.
        if (currentUrl.contains("back_to_login/userapi")){
            AppConfig.userId ="";AppConfig.userType = "" ;AppConfig.clientId = "";

            PreferencesStore sharedPreferencesManager = new PreferencesStore((getApplicationContext()));
            AppConfig.deleteDeviceToken(FruntedwebView.this.getApplicationContext());

            sharedPreferencesManager.saveLoginDetails("", "", "", "", "", "", "", "","","","","","","");

            sharedPreferencesManager.saveAppData("", "", "", "", "", "","",
                    "","","","","",false ,"","","","","","") ;
            sharedPreferencesManager.saveSchoolLogoDetail("","","","","");

            sharedPreferencesManager.saveDashboardData(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

            Intent dashboardIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(dashboardIntent);
        }
        // An exact match on websiteUrl is used as it is. Any other value is appended to
        // websiteUrl, so "startapi/x" becomes websiteUrl followed by "startapi/x". The "startapi"
        // branch and the final branch build the same string.
        if (currentUrl.equalsIgnoreCase(AppConfig.websiteUrl)) {
            targetUrl = currentUrl;
        } else if (currentUrl.toLowerCase().indexOf(("startapi").toLowerCase()) != -1) {
            targetUrl = AppConfig.websiteUrl + currentUrl;
        } else {
            targetUrl = AppConfig.websiteUrl + currentUrl;
        }
        loadPage(targetUrl,sessionId);
    }

     /**
      * Must run after setContentView and before anything touches webView, offlineIcon or
      * titleText, since those fields are bound only here.
      */
     private void initViews(){
        frameLayout = findViewById(R.id.framelayout);
         loaderLayer = findViewById(R.id.layerview);
         webView = findViewById(R.id.webView);
         loaderImage = findViewById(R.id.loaderImg);
        statusText = findViewById(R.id.textView);
         titleText = findViewById(R.id.txttitle);
         offlineIcon=(ImageView) findViewById(R.id.imageView);
        searchButton = (Button) findViewById(R.id.btnSearch);

        videoButton =(LinearLayout) findViewById(R.id.btnvideo);
        homeButton =(LinearLayout)findViewById(R.id.btnbottomHome);
        downloadButton =(LinearLayout)findViewById(R.id.btndownload);
        supportButton =(LinearLayout)findViewById(R.id.support);
        logoutButton=(LinearLayout)findViewById(R.id.btnlogout);
        // Only opens LoginActivity; unlike the "back_to_login" path in loginAndLoad, it clears no
        // stored data.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dashboardIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(dashboardIntent);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed tel: URI with ACTION_VIEW, which brings up a dialer.
                Intent dashboardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5550100100"));
                startActivity(dashboardIntent);

            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadIntent = new Intent(getApplicationContext(), DownloadPageActivity.class);
                startActivity(downloadIntent);

            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadIntent = new Intent(getApplicationContext(), VideoPageActivity.class);
                startActivity(downloadIntent);
            }
        });
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactpoint = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(contactpoint);
            }
        });
        if(AppConfig.userType.equalsIgnoreCase("admin")){
        } else if(AppConfig.userType.equalsIgnoreCase("manager")) {
        } else {
        }

    }

    /**
     * Receives a data URL from page script through the bridge. It strips a leading
     * "data:text/csv;base64," if present, decodes the rest and writes it to marksdetails.csv in
     * the public Downloads folder. The stream is opened with append false, so each download
     * overwrites the last.
     */
    private void saveCsvFromBase64(String dataUrl) throws IOException {
        Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        File dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "marksdetails.csv");
        byte[] decodedBytes = Base64.decode(dataUrl.replaceFirst("^data:text/csv;base64,", ""), Base64.DEFAULT);
        FileOutputStream os = new FileOutputStream(dwldsPath, false);
        os.write(decodedBytes);
        os.flush();

        // The snackbar is kept in a field so onBackPressed can dismiss it, because
        // LENGTH_INDEFINITE never times out.
        if (dwldsPath.exists())
        {
            snackbar = Snackbar .make(frameLayout,dwldsPath.getName() + " Downloaded",  Snackbar.LENGTH_INDEFINITE)
                    .setAction("Open", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Shares the file through the FileProvider authority also used for
                            // camera captures, and grants the viewer read access to it.
                            Uri ux = FileProvider.getUriForFile(getApplicationContext(),"com.draletor.group.iris.provider", dwldsPath);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(ux,"text/csv");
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
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss stamp, then "_", a random part added by
     * createTempFile, and ".jpg". The random part keeps two captures within the same second from
     * colliding. The file goes in the public Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }
    /**
     * Prints the WebView's current page on ISO A5 paper, using a job name of the app name followed
     * by " Document".
     */
    private void printWebView(WebView webView1) {
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView1.createPrintDocumentAdapter();

        String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5);

        PrintJob printJob = printManager.print(jobName, printAdapter,
                builder.build());

            // print() returns once the job is queued, so these checks see only its state at that
            // moment; a job still in progress shows no toast.
            if (printJob.isCompleted()) {
                Toast.makeText(getApplicationContext(), R.string.print_complete,
                        Toast.LENGTH_LONG).show();
            } else if (printJob.isFailed()) {
                Toast.makeText(getApplicationContext(), R.string.print_failed,
                        Toast.LENGTH_LONG).show();
            }
    }
    /**
     * Queues a system download into the public Downloads folder, with a notification that stays
     * after completion.
     */
    private void downloadFile(String remoteURL){

        Log.i("download url", remoteURL);
        // The file name is everything after the last '/', so a URL ending in "/files/report.pdf"
        // is saved as "report.pdf".
        String fileName = remoteURL.substring(remoteURL.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(remoteURL));
        request.allowScanningByMediaScanner();
        String root = this.getApplicationContext().getFilesDir().getPath();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
/**
 * Logs in directly and stores the returned session and cookie ids.
 */
     private void directLogin(){
        // The URL is websiteUrl followed by "directlogin/userapi/", the user id, "/" and the user
        // type. For example, user "42" of type "admin" gives websiteUrl followed by
        // "directlogin/userapi/42/admin". The api key is sent as a POST parameter.
        String url = AppConfig.websiteUrl + "directlogin/userapi"+"/"+ AppConfig.userId+"/"+AppConfig.userType;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response){

                try {
                    // JSON Object
                    JSONObject obj = new JSONObject(response);
                    // A reply missing either key throws JSONException, which is caught, so nothing
                    // is saved. The ids go only to sessionStore; the sessionId field is read from
                    // the store in onCreate, so they take effect on a later launch.
                    String session = obj.getString("session_id");

                    String cookie = obj.getString("cookie_id");
                    sessionStore.saveSessionId(session,cookie);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("apikey", AppConfig.apiKey);
                return params;
            }
            {
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 2,1);
                setRetryPolicy(retryPolicy);
            }
        };
        Volley.newRequestQueue(FruntedwebView.this).add(postRequest);
    }

    public class JavascriptBridge {
        Context context;
        WebView webView;

        JavascriptBridge(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) throws IOException {
            saveCsvFromBase64(base64Data);
        }

        @JavascriptInterface
        public void print(){
            // Bridge methods are called off the UI thread, while WebView methods such as
            // createPrintDocumentAdapter must run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printWebView(webView);

                }
            });

        }
    }
    /**
     * Handles only the chooser started with request code 1 while an upload is pending. A camera
     * capture usually returns no intent, so photoPath is the result. A gallery pick returns a data
     * string, which replaces it. A cancelled chooser sends null, which the WebView treats as no
     * file chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Uri[] results = null;

        // check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // the camera photo is the default result
            if (photoPath != null) {
                results = new Uri[]{Uri.parse(photoPath)};
            }
            if (intent == null) {
                // if there is not data, then we may have taken a photo
                if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        filePathCallback.onReceiveValue(results);
        // Clearing the callback lets the next chooser start fresh, because onShowFileChooser
        // cancels any callback still stored.
        filePathCallback = null;

    }
      @Override
    public void onBackPressed() {

        // Also dismisses the indefinite download snackbar, which would otherwise stay on screen.
        super.onBackPressed();
        if (snackbar != null) {
            snackbar.dismiss();
        }

    }
      @Override
     protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_fruntedweb_view);
         // hide notification bar
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         // FLAG_SECURE blocks screenshots and screen recording, and blanks the app's preview in
         // the recent apps list.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


         appInitializer = new DashboardLoader();
         appInitializer.restoreSession(this);

         initViews();
         // The request is asynchronous, and Volley delivers its result on the main thread after
         // onCreate returns. That is why loadStartPage can rely on currentUrl, isSwipe and
         // sessionId, which are set further down.
         fetchConfig(FruntedwebView.this);

         cookieSyncManager = CookieSyncManager.createInstance(this);
         CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.setAcceptCookie(true);

         // Extract URL argument
         sessionStore = new PreferencesStore((getApplicationContext()));
         Intent intent = getIntent();

         baseUrl = intent.getStringExtra("baseURL");
         currentUrl = intent.getStringExtra("url");
         isSwipe = intent.getBooleanExtra("isSwipe",false);
         ImageButton backbtn= findViewById(R.id.backbtn);
         backbtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 FruntedwebView.this.finish();
             }
         });

         webSettings = webView.getSettings();
         webView.getSettings().setLoadsImagesAutomatically(true);
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setAllowFileAccess(true);
         webView.getSettings().setBuiltInZoomControls(false);
         // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale. clearCache(true)
         // just below empties the cache first, so the first loads of this activity come from the
         // network.
         webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
         webView.clearCache(true);
         webView.clearHistory();
         webSettings.setJavaScriptEnabled(true);
         webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
         webSettings.setDomStorageEnabled(true);
         // A plain client for now; loadPage swaps in FileChooserChromeClient.
         webView.setWebChromeClient(new WebChromeClient());
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
         // The name "android" must match the android.getBase64FromBlobData call in the script
         // built by buildBlobScript.
         webView.addJavascriptInterface(new JavascriptBridge(this, this.webView), "android");
         webSettings.setLoadWithOverviewMode(true);
          //enable file access from web page.
         webSettings.setAllowFileAccess(true);

         // Index 0 of the stored session array is used as the session id, and index 0 of the logo
         // detail as the title.
         final String[] sharedValues = sessionStore.getSessionId();
         final String[] strvalues = sessionStore.getSchoolLogoDetail();
         titleText.setText(strvalues[0]);

         sessionId = sharedValues[0];

         loaderImage.setVisibility(View.VISIBLE);

         //enable hardware acceleration
         webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
         webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         Glide.with(getApplicationContext()).asGif().load(R.raw.loader).into(loaderImage);
     }

    /** Opens the page once fetchConfig's reply has set the front site's address (AppConfig.websiteUrl). */
    private void loadStartPage() {
         if (checkNetworkConnection()) {
             // There are two paths. Static pages, partner store URLs and swiped launches load
             // without the login step and hide the bars. For example,
             // "viewpage/mobile/terms-and-conditions" loads websiteUrl followed by that path with
             // an empty session. Every other case runs loginAndLoad and then directLogin.
             if (currentUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") || currentUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") || currentUrl.contains("https://partnerstore") || isSwipe==true) {
                 if(currentUrl.contains("https://partnerstore")){
                     loadPage(currentUrl,"");
                     titleText.setText("Partner Store");
                 } else if (currentUrl.equals(AppConfig.websiteUrl)) {
                    loginAndLoad();
                 } else {
                     loadPage(AppConfig.websiteUrl + currentUrl,"");
                 }

                 if (actionButton != null) {
                     actionButton.setVisibility(View.GONE);
                 }
                 if (bottomBar != null) {
                     bottomBar.setVisibility(View.GONE);
                 }
                 if (bottomBarSecondary != null) {
                     bottomBarSecondary.setVisibility(View.GONE);
                 }
                 if(currentUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy")){
                     titleText.setText("How we keep your data secure?");
                 }
                 if(currentUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions")){
                     titleText.setText("Terms & Conditions");
                 }
                 // With the bars hidden, the bottom margin is set to zero so the WebView fills the
                 // space they occupied.
                 ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                 p.bottomMargin = 0;
                 webView.setLayoutParams(p);
                 } else {
                   loginAndLoad();
                   // Both requests run at once; directLogin refreshes only the stored ids, not the
                   // page being loaded.
                   directLogin();

                 if (!isSwipe) {
                     webView.setOnTouchListener(new View.OnTouchListener() {
                         @Override
                         public boolean onTouch(View v, MotionEvent event) {

                             try {

                                 WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                             // Returning false leaves every touch for the WebView to handle as
                             // usual.
                             return false;
                         }
                     });
                 }
               }

    }}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!currentUrl.equalsIgnoreCase("viewpage/mobile/privacy-policy") && !currentUrl.equalsIgnoreCase("viewpage/mobile/terms-and-conditions") && !currentUrl.contains("https://partnerstore")) {
            currentUrl.equalsIgnoreCase("viewpage/mobile/imsapppage");
        }
}

    @Override
   public void onDestroy() {
        super.onDestroy();

        Log.e("destroy", "webview activity");

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and finishes the activity when there is none.
        // Returning true consumes the key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Go back or exit.
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onStart(){
        super.onStart();


        // The listener is set again on each onStart, replacing the previous one.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,

                                        String contentDisposition, String mimetype,

                                        long contentLength) {

                try {
                    // A blob URL can be read only inside the page, so a script is injected that
                    // reads the blob and hands its data to the bridge. Any other URL goes to
                    // DownloadManager.
                    if (url.contains("blob")){
                        webView.loadUrl(buildBlobScript(url));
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
     * POSTs the package name to baseUrl followed by "forntend/userapi". Of the keys read, only
     * "website" is kept, as AppConfig.websiteUrl. loadStartPage runs after both success and error,
     * so the start page loads even when websiteUrl has not been updated.
     */
    public void fetchConfig(final Context context){
        String url = AppConfig.baseUrl+"forntend/userapi";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(String response){
                Log.e("response",response);
                try {
                    // JSON Object
                    JSONObject obj = new JSONObject(response);
                    // getString throws on the first missing key, so if any key read before
                    // "website" is absent, websiteUrl keeps its old value.
                    String error= obj.getString("error");
                    String video1= obj.getString("video1");
                    String video1PreviewUrl= obj.getString("video1_preview");
                    String video2= obj.getString("video2");
                    String video2PreviewUrl= obj.getString("video2_preview");
                    String supportcall= obj.getString("support_call");
                    String contentpage1= obj.getString("content1");
                    String contentpage2= obj.getString("content2");
                    String bannerpage= obj.getString("banner0");
                    String website=obj.getString("website");
                    AppConfig.websiteUrl=website;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loadStartPage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("appversion",error.toString());
                loadStartPage();
            }
        }){
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("packageName",context.getPackageName());
                return params;
            }
            {
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 2,1);
                setRetryPolicy(retryPolicy);
            }
        };
        Volley.newRequestQueue(context).add(postRequest);
       }
    /**
     * For a URL starting with "blob", builds a javascript: URL that fetches the blob with XHR. On
     * status 200 it reads the blob as a data URL and passes it to android.getBase64FromBlobData,
     * which saves it as a CSV. The caller tests contains("blob") but this tests
     * startsWith("blob"), so a URL with "blob" elsewhere gets only the console log script.
     */
    public String buildBlobScript(String url) {

        if (url.startsWith("blob"))
        {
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
        return "javascript: console.log('It is not a Blob URL');";
    }
}
