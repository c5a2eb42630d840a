/*
 * Launch screen that prepares global settings and permissions, then routes to the slides, the
 * login screen or a role-specific home screen. onCreate stores the app version and, on Sundays,
 * asks the server for the week title and screen-lock setting. It also requests the base path,
 * derives the screen diagonal to pick layout sizes, and asks for runtime permissions. The
 * permission callback re-asks for permissions that still have a rationale and opens a settings
 * dialog for ones refused for good; only when neither applies does it call navigateAfterDelay.
 * That method waits 1.2 s, copies saved login and institute details into the static AppConfig
 * fields the network helpers read, starts the next screen and finishes.
 */
package com.draletor.group.iris;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.google.android.material.snackbar.Snackbar;
import com.draletor.group.iris.SliderActivity.SlideOneActivty;
import com.draletor.group.iris.utilclass.BDMReciever;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.PreferencesStore;

import org.json.JSONObject;

public
class SplashScreen extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; checkForUpdate clears it on each update response.
     */
    static  ArrayList updateMessages = new ArrayList();
    private static
    String  appVersionName;
    ImageView splashImage;
    LinearLayout rootLayout;
    ProgressDialog loadingDialog;
    PreferencesStore userSession;
    List< String > permissionList = new ArrayList<>();

    BDMReciever bdmReceiver;

    ActivityResultLauncher< String[] > permissionLauncher;

    /**
     * Non-null once the settings dialog has been built. While it stays set, showPermissionDialog
     * builds no other, and onRestart takes it as the sign to ask again.
     */
    AlertDialog     permissionDialog;
    /**
     * The full permission set for this API level, filled in onCreate and reused by onRestart.
     */
    ArrayList       requiredPermissions = new ArrayList< String >();
    /**
     * Permissions for the next launcher request; it starts as every required one and, after each
     * result, holds only those refused with a rationale.
     */
    ArrayList       rationalePermissions;

    /**
     * Number of permissions in the last result that were refused and have no rationale to show.
     */
    int deniedCount = 0;

    @Override
    public
    void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        //remove title bar
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );

        //remove notification bar
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        //set content view AFTER ABOVE sequence (to avoid crash)
        this.setContentView( R.layout.activity_splash );

        splashImage = findViewById( R.id.splashImg );
        rootLayout = findViewById( R.id.rootLayout );


        AppConfig.appVersion = Build.VERSION.RELEASE;

        appVersionName = null;

        try {
            // Taken from the package manager. On NameNotFoundException it stays null, and
            // AppConfig.appVersion then becomes null, replacing the OS release stored above.
            appVersionName = getApplicationContext().getPackageManager()
                    .getPackageInfo( getApplicationContext().getPackageName(), 0 ).versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        AppConfig.appVersion = appVersionName;


        Calendar c           = Calendar.getInstance();
        int      dayOfWeek   = c.get( Calendar.DAY_OF_WEEK );
        // The update check runs only when the app starts on a Sunday.
        if ( dayOfWeek == Calendar.SUNDAY ) {
            // Uses AppConfig.baseUrl as it stands now; this activity sets it from saved login data
            // only later, in navigateAfterDelay.
            checkForUpdate( this );
        }

        bdmReceiver = new BDMReciever();

        loadingDialog = new ProgressDialog( this );
        loadingDialog.setMessage( "Loading..." );
        // Not cancelable, so the user cannot dismiss it; it is passed to DashboardLoader in the
        // administrator route.
        loadingDialog.setCancelable( false );

        userSession = new PreferencesStore( this );

        userSession = new PreferencesStore( getApplicationContext() );

        // First base-path request, sent with whatever client and user ids AppConfig holds at
        // startup; navigateAfterDelay requests it again after loading saved details.
        fetchBaseUrl();

        // Runs before any permission result arrives, so layout sizes are ready for whichever
        // screen opens next.
        computeScreenSize();

        requiredPermissions.add( Manifest.permission.CAMERA );

        // From API 33 (TIRAMISU) the media and notification permissions are asked instead of the
        // storage pair used below that level.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            requiredPermissions.add( Manifest.permission.READ_MEDIA_IMAGES );
            requiredPermissions.add( Manifest.permission.READ_MEDIA_VIDEO );
            requiredPermissions.add( Manifest.permission.POST_NOTIFICATIONS );
        }
        else {
            requiredPermissions.add( Manifest.permission.READ_EXTERNAL_STORAGE );
            requiredPermissions.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
        }

        // Registered here, before the activity starts, as AndroidX requires; the callback runs for
        // every request launched through permissionLauncher.
        permissionLauncher = this.registerForActivityResult( new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback< Map<String, Boolean> >() {
            @Override
            public
            void onActivityResult( final Map< String, Boolean > result ) {

                // grantStatus only sets the loop length. Each permission is judged by
                // shouldShowRequestPermissionRationale and hasPermission, not by its granted flag.
                ArrayList grantStatus = new ArrayList( result.values() );
                ArrayList askedPermissions = new ArrayList( result.keySet() );
                rationalePermissions = new ArrayList();
                deniedCount = 0;

                for ( int i = 0; i < grantStatus.size(); i++ ) {
                    // Matched by index against the permissions this request asked for, which after
                    // a re-ask are only the ones refused with a rationale.
                    if ( shouldShowRequestPermissionRationale( ( String ) askedPermissions.get( i ) ) ) {
                        rationalePermissions.add( askedPermissions.get( i ) );
                    }
                    else if ( ! hasPermission( SplashScreen.this, ( String ) askedPermissions.get( i ) ) ) {
                        // No rationale and not granted after a request: the system will not prompt
                        // for it again, so only the settings screen can grant it.
                        deniedCount++;
                    }
                }

                // Rationale refusals are retried before the settings dialog is considered.
                // Example: camera refused once has a rationale and is asked again; refused with
                // don't-ask-again it has none, raises deniedCount to 1 and leads to the dialog.
                if ( rationalePermissions.size() > 0 ) {
                    requestMissingPermissions( rationalePermissions );
                }
                else if ( deniedCount > 0 ) {
                    showPermissionDialog();
                }
                else {
                    // Everything fine
                    navigateAfterDelay();
                }
            }
        } );

        // The first request covers every required permission; ones already granted come back
        // granted without a prompt and fall through the loop.
        rationalePermissions = new ArrayList<>();
        rationalePermissions.addAll( requiredPermissions );
        requestMissingPermissions( rationalePermissions );
    }

    /**
     * The no-argument Handler binds to this thread's Looper, the main thread here, so the Runnable
     * runs on the UI thread after 1200 ms.
     */
    private
    void navigateAfterDelay() {

        new Handler().postDelayed( new Runnable() {
            public
            void run() {

                // SlidesActivity.openHomeScreen saves displayed; until it does, every launch goes
                // to SlideOneActivty instead.
                if ( userSession.getSlideStatus().equalsIgnoreCase( "displayed" ) ) {

                    String loginUserType = userSession.getLoginUserType();


                    // Index 0 gives the institute name and index 3 its logo (instituteprofile).
                    String[] userSchoolDetails = userSession.getSchoolLogoDetail();

                    AppConfig.instituteName = userSchoolDetails[ 0 ];
                    AppConfig.instituteProfile = userSchoolDetails[ 3 ];


                    // An empty type opens LoginActivity and matches none of the branches below, so
                    // only that screen starts before finish.
                    if ( loginUserType.isEmpty() ) {

                        Intent intent = new Intent( SplashScreen.this, LoginActivity.class );
                        startActivity( intent );
                    }

                    if ( loginUserType.equals( "administrator" ) ) {

                        String[] user = userSession.getLoginDetails();

                        AppConfig.userType = "admin";
                        AppConfig.userId   = user[ 2 ];
                        AppConfig.apiKey   = user[ 3 ];
                        AppConfig.domainName = user[ 4 ];

                        // Additional indices: 5 base URL, 7 client id, 8 user role, 9 email, 10
                        // password, 12 branch id.
                        AppConfig.clientId = user[ 7 ];
                        AppConfig.userRole = user[ 8 ];

                        AppConfig.branchId = user[ 12 ];

                        // The saved base URL gets a trailing slash because every endpoint is
                        // appended to it directly. Example: host/api becomes host/api/, then
                        // host/api/directlogin/userapi/...
                        AppConfig.baseUrl = user[ 5 ] + "/";

                        // Called with the freshly loaded ids and URL. It runs again below, after
                        // the session request, and both requests are sent.
                        fetchBaseUrl();

                        // The client, branch and user ids must be numeric strings, or
                        // Integer.parseInt throws NumberFormatException inside this Runnable.
                        DashboardLoader loader = new DashboardLoader();
                        loader.loadDashboard( SplashScreen.this, userSession, loadingDialog,
                                Integer.parseInt( AppConfig.clientId ), Integer.parseInt( AppConfig.branchId ),
                                Integer.parseInt( AppConfig.userId ) );


                        // When offline the snackbar shows, but the home screen still opens; only
                        // the session refresh is skipped.
                        if ( isNetworkConnected() ) {
                            requestDirectLogin();
                        }

                        fetchBaseUrl();

                        Intent intent = new Intent( getApplicationContext(), Admin_HomeActivity.class );
                        intent.putExtra( "imgpath", user[ 1 ] );
                        intent.putExtra( "username", user[ 0 ] );
                        // Unlike the SlidesActivity route, the email and password from the saved
                        // details are also passed as extras.
                        intent.putExtra( "email", user[ 9 ] );
                        intent.putExtra( "password", user[ 10 ] );
                        startActivity( intent );

                    }
                    else if ( loginUserType.equals( "instructor" ) ) {
                        String[] user = userSession.getLoginDetails();

                        // Same setup as the administrator route, but without the dashboard load.
                        AppConfig.userType = "teacher";

                        AppConfig.userId   = user[ 2 ];
                        AppConfig.apiKey   = user[ 3 ];
                        AppConfig.domainName = user[ 4 ];

                        AppConfig.clientId = user[ 7 ];
                        AppConfig.userRole = user[ 8 ];

                        AppConfig.baseUrl = user[ 5 ] + "/";

                        AppConfig.branchId = user[ 12 ];

                        if ( isNetworkConnected() ) {
                            requestDirectLogin();
                        }

                        fetchBaseUrl();

                        Intent intent = new Intent( getApplicationContext(), Teacher_HomeActivity.class );
                        intent.putExtra( "imgpath", user[ 1 ] );
                        intent.putExtra( "username", user[ 0 ] );
                        intent.putExtra( "email", user[ 9 ] );
                        intent.putExtra( "password", user[ 10 ] );
                        startActivity( intent );

                    }
                    else if ( loginUserType.equals( "student" ) ) {

                        // Same steps as the instructor route, ending in the student home screen.
                        String[] user = userSession.getLoginDetails();

                        AppConfig.userType = "student";
                        AppConfig.userId   = user[ 2 ];
                        AppConfig.apiKey   = user[ 3 ];
                        AppConfig.domainName = user[ 4 ];

                        AppConfig.clientId = user[ 7 ];
                        AppConfig.userRole = user[ 8 ];

                        AppConfig.baseUrl = user[ 5 ] + "/";

                        AppConfig.branchId = user[ 12 ];

                        if ( isNetworkConnected() ) {
                            requestDirectLogin();
                        }

                        fetchBaseUrl();

                        Intent intent = new Intent( getApplicationContext(), Student_HomeActivity.class );
                        intent.putExtra( "imgpath", user[ 1 ] );
                        intent.putExtra( "username", user[ 0 ] );
                        intent.putExtra( "email", user[ 9 ] );
                        intent.putExtra( "password", user[ 10 ] );
                        startActivity( intent );

                    }
                }
                else {
                    // The slides have not been marked displayed, so the onboarding carousel opens.
                    Intent intent = new Intent( getApplicationContext(), SlideOneActivty.class );
                    startActivity( intent );

                }
                // Runs on every route, so Back from the next screen does not return to the splash.
                finish();
            }
        }, 1200 );

    }

    private
    void showPermissionDialog() {
        // Not cancelable, so Back does not close it; its only button opens the app settings.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "Permission required" )
                .setMessage( "Permissions are need to be allowed to use this app without any problems." )
                .setCancelable( false )
                .setPositiveButton( "Settings",
                        ( dialog, which ) -> openAppSettings( dialog, which ) );

        // Built and shown only when no dialog exists yet, so repeated refusals do not stack
        // dialogs; onRestart clears the reference.
        if ( permissionDialog == null ) {
            permissionDialog = builder.create();
            if ( ! permissionDialog.isShowing() ) {
                permissionDialog.show();
            }
        }
    }

    private
    void requestMissingPermissions( final ArrayList permissionsToRequest ) {

        // permissionsToRequest is ArrayList<String>
        String[] permissions = new String[ permissionsToRequest.size() ];
        for ( int i = 0; i < permissions.length; i++ ) {
            permissions[ i ] = ( String ) permissionsToRequest.get( i );
        }
        // An empty list has nothing to ask for, so the settings dialog is offered instead.
        if ( permissions.length > 0 ) {
            permissionLauncher.launch( permissions );
        }
        else {
            showPermissionDialog();
        }
    }



    /**
     * Asks the server for the real base path and sets AppConfig.basePath from basepath on success.
     * A network error falls back to AppConfig.baseUrl; a response that fails to parse leaves
     * basePath unchanged.
     */
    private void fetchBaseUrl() {
        String baseurlApi = AppConfig.baseUrl + "actual_baseurl/userapi";

        Request< String > apiRequest = new StringRequest(Request.Method.POST,
                baseurlApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       Log.e("response  for base url", response);
                        try {
                            JSONObject data = new JSONObject(response);

                            AppConfig.basePath = data.getString("basepath");

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Main activity", error.toString());
                        AppConfig.basePath = AppConfig.baseUrl;
                        Toast.makeText(getApplicationContext(),
                                "Your Internet is slow.. or Not Connected!!",
                                Toast.LENGTH_LONG).show();
                    }
                }) {



            @Override
            protected Map getParams() {

                // Volley calls getParams when it builds the body, so the ids sent are those in
                // AppConfig at that moment; datatype is homework on every call.
                Map<String, String> params = new HashMap<>();

                params.put("clientID", AppConfig.clientId);
                params.put("userID", AppConfig.userId);
                params.put("datatype", "homework");
                params.put("packageName", getPackageName());

                return params;
            }

            // Up to three attempts, at 10 s, 20 s and 40 s, because each retry adds timeout × 1.0.
            // The policy set below, with one retry, replaces it.
            {
                RetryPolicy policy =
                        new DefaultRetryPolicy(10000, 2, 1.0f);
                setRetryPolicy(policy);
            }

        };
        // This policy is the one in effect: 10 s initial timeout and one retry with the default
        // multiplier of 1.0, so two attempts, at 10 s then 20 s.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        apiRequest.setRetryPolicy(policy);
        // Each call builds a new request queue.
        Volley.newRequestQueue(this).add(apiRequest);
    }

    /**
     * Reads AppConfig.screenInches, so computeScreenSize must run first. Tablets over 8.4 in get
     * the largest logo and leave listHeight untouched; smaller tablets set it to 500.
     */
    private
    void configureScreenSizing() {
        if ( isTablet( SplashScreen.this ) ) {
            if ( AppConfig.screenInches > 8.4 ) {
                AppConfig.logoWidth = 150;
                AppConfig.logoHeight = 150;
                AppConfig.cardWidth = 300;
            }
            else {
                AppConfig.logoWidth = 140;
                AppConfig.logoHeight = 120;
                AppConfig.cardWidth = 250;
                AppConfig.listHeight = 500;
            }
            AppConfig.panelWidth = 270;
            AppConfig.panelHeight = 360;
            AppConfig.panelTopOffset = 0;

        }

        else {

            // Ranges are tested in order, and screenInches has one decimal. Example: 5.0 fails the
            // first three tests and hits the == 5 case (150, list 410); 5.2 and exactly 4.0 both
            // fall to the default 130 and leave listHeight as it was.
            if ( AppConfig.screenInches > 5.4 ) {
                AppConfig.logoWidth = 160;
                AppConfig.logoHeight = 140;
                AppConfig.listHeight = 460;

            }
            else if ( AppConfig.screenInches > 4 && AppConfig.screenInches < 5.0 ) {
                AppConfig.logoWidth = 100;
                AppConfig.logoHeight = 100;
                AppConfig.listHeight = 220;

            }
            else if ( AppConfig.screenInches > 3 && AppConfig.screenInches < 4.0 ) {
                AppConfig.logoWidth = 100;
                AppConfig.logoHeight = 100;

            }
            else if ( AppConfig.screenInches == 5 ) {
                AppConfig.logoWidth = 150;
                AppConfig.logoHeight = 150;
                AppConfig.listHeight = 410;
            }
            else {
                AppConfig.logoWidth = 130;
                AppConfig.logoHeight = 130;
            }
            // Card and panel sizes are the same for every phone size.
            AppConfig.cardWidth = 300;
            AppConfig.panelWidth = 270;
            AppConfig.panelHeight = 360;
            AppConfig.panelTopOffset = 0;
        }
    }

    private
    boolean hasPermission( Context ctx, String perm ) {
        if ( ContextCompat.checkSelfPermission( ctx, perm ) == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }
        else {
            return false;
        }
    }

    private
    boolean isNetworkConnected() {
        ConnectivityManager cm = ( ConnectivityManager ) getSystemService( CONNECTIVITY_SERVICE );
        NetworkInfo         ni = cm.getActiveNetworkInfo();
        if ( ni == null || ! ni.isConnected() ) {
            Snackbar.make( rootLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE )
                    .show();

            return false;
        }
        return true;
    }

    private
    boolean isTablet( Context context ) {
        // Masks screenLayout down to its size bits; large and xlarge count as tablets, normal and
        // small do not.
        boolean xlarge =
                ( ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE );
        boolean large = ( ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE );
        return ( xlarge || large );
    }

    @Override
    protected
    void onRestart() {
        super.onRestart();
        // Back from the app settings: the permissions are checked again, and the settings dialog
        // may show once more.
        if ( permissionDialog != null ) {
            permissionDialog = null;
            // Asks again for the full required set, since any permission may have changed in
            // settings.
            requestMissingPermissions( new ArrayList<>( requiredPermissions ) );
        }
    }

    private
    void openAppSettings( final DialogInterface dialog,
                          @SuppressWarnings ("unused") final int which ) {
        // Dismissing leaves permissionDialog set, which onRestart uses to check the permissions
        // again on return.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
        // A package URI naming this app opens its own details page.
        Uri uri = Uri.fromParts( "package", getPackageName(), null );
        intent.setData( uri );
        startActivity( intent );
    }

    private
    void requestDirectLogin() {

        // Same endpoint as the SlidesActivity version, with two more path segments for the device
        // id and device token. Example: user 42 of type student gives
        // directlogin/userapi/42/student/, then the device id, a slash and the token.
        String url = AppConfig.baseUrl + "directlogin/userapi" +
                "/" + AppConfig.userId + "/" + AppConfig.userType +
                "/" + AppConfig.deviceId + "/" + AppConfig.deviceToken;

        Log.e( "splash url", url );

        StringRequest postRequest = new StringRequest( Request.Method.POST, url,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse( final String response ) {

                        try {
                            JSONObject data      = new JSONObject( response );
                            // Both keys are required; a missing one throws, is caught and printed,
                            // and no session is saved.
                            String     sessionId = data.getString( "session_id" );
                            String     cookenId  = data.getString( "cookie_id" );
                            userSession.saveSessionId( sessionId, cookenId );
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( final VolleyError error ) {
                        Log.e( "login activity", error.toString() );
                        Toast.makeText( getApplicationContext(), "Your internet is slow or not connected!!",
                                        Toast.LENGTH_LONG )
                             .show();
                    }
                } ) {

            @Override
            protected
            Map getParams() {

                Map<String, String> params = new HashMap<>();

                params.put( "apikey", AppConfig.apiKey );


                return params;
            }

            {
                RetryPolicy policy =
                        new DefaultRetryPolicy( 10000, 2, 1.0f );
                setRetryPolicy( policy );
            }


        };
        Volley.newRequestQueue( SplashScreen.this ).add( postRequest );
    }
    /**
     * Takes a Context, so the request queue and package name come from the caller; onCreate passes
     * this activity.
     */
    public
    void checkForUpdate( final Context context ) {

        String baseurlApi = AppConfig.baseUrl + "checkupdate/userapi";

        StringRequest appVersionRequest = new StringRequest( Request.Method.POST, baseurlApi,
                new Response.Listener< String >() {
                    @Override
                    public
                    void onResponse( final String response ) {
                        Log.e("responsewee", response);
                        updateMessages.clear();

                        try {
                            JSONObject data       = new JSONObject( response );
                            // getString throws when a key is missing. If screenlock is absent,
                            // AppConfig.weekTitle is already set, but saveScreenCheck and the
                            // secureScreen update are skipped.
                            String     weekTitle    = data.getString( "weektitle" );
                            AppConfig.weekTitle = weekTitle;
                            String     screenlock    = data.getString( "screenlock" );
                            userSession.saveScreenCheck(weekTitle,screenlock);

                            // Only the exact strings "true" and "false" update
                            // AppConfig.secureScreen. Any other value leaves it as it was, although
                            // the raw value is still saved.
                            if(screenlock.equals("false")){
                                AppConfig.secureScreen = "false";
                            }
                            if(screenlock.equals("true")){
                                AppConfig.secureScreen = "true";
                            }


                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public
            void onErrorResponse( final VolleyError error ) {
                // Errors are only logged; the stored screen-lock value and week title stay as they
                // were.
                Log.e("appversion", error.toString());
            }
        } ) {
            @Override
            protected
            Map getParams() {

                Map<String, String> params = new HashMap<>();

                // The request identifies the app by package name only.
                params.put( "packageName", context.getPackageName() );

                return params;
            }

            {
                RetryPolicy policy =
                        new DefaultRetryPolicy( 10000, 2, 1.0f );
                setRetryPolicy( policy );
            }

        };

        Volley.newRequestQueue( context ).add( appVersionRequest );

    }


    public
    void computeScreenSize() {

        double x = 0, y = 0;

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics( dm );

        // widthPixels / xdpi is the physical width in inches. Example: 1080 px at 400 dpi is 2.7
        // in and 1920 px at 400 dpi is 4.8 in; sqrt(7.29 + 23.04) = 5.507, rounded to 5.5, which
        // selects the largest phone logo.
        x = Math.pow( ( ( dm.widthPixels ) / dm.xdpi ), 2 );

        y = Math.pow( ( ( dm.heightPixels / dm.ydpi ) ), 2 );

        // screen diagonal in inches, rounded to one decimal
        AppConfig.screenInches = Math.round( Math.sqrt( x + y ) * 10 ) / 10.0;

        Log.e( "screensize in", "" + AppConfig.screenInches );

        // Must follow the assignment above, since the sizing rules read screenInches.
        configureScreenSizing();
    }



}
