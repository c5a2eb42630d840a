/*
 * Shows a four-image onboarding carousel, then sends the user to the login screen or a
 * role-specific home screen. The one state every handler shares is slideIndex. The continue
 * button, both arrows and horizontal swipes move it, clamp it to the array bounds and toggle the
 * same controls, so only the last slide shows the got-it button. Got-it and skip both end in
 * openHomeScreen. That method marks the slides as shown and copies saved login details into
 * AppConfig. When online it refreshes the server session with requestDirectLogin, then starts the
 * home activity that matches the stored user type.
 */
package com.draletor.group.iris;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import app.dashboard.AppConfig;
import app.dashboard.SwipeTouchListener;
import app.storage.PreferencesStore;

import org.json.JSONObject;

public
class SlidesActivity extends AppCompatActivity {

    ImageView    slideImage;
    ImageView    leftArrow, rightArrow;
    Button       skipButton, continueButton, gotItButton;
    PreferencesStore userSession;
    FrameLayout  rootLayout;
    /**
     * Drawable for each slide in display order; its length sets the last valid index, 3 here,
     * which every handler checks against.
     */
    int[]        slideResources = {
            R.drawable.slide1,
            R.drawable.slide2,
            R.drawable.slide3,
            R.drawable.slide4
    };
    /**
     * Starts at 0 as an int field default, so the first slide shows without setup; onCreate does
     * not read it back from savedInstanceState.
     */
    int slideIndex;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_slides );

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );

        slideImage     = findViewById( R.id.imageview );
        skipButton     = findViewById( R.id.btnSkip );
        continueButton = findViewById( R.id.btncontinue );
        gotItButton    = findViewById( R.id.btnGotit );

        rootLayout = findViewById( R.id.rootLayout );

        leftArrow  = findViewById( R.id.btnLeftArrow );
        rightArrow = findViewById( R.id.btnRightArrow );

        userSession = new PreferencesStore( getApplicationContext() );

        // The carousel starts on slide 0, where there is nothing to go back to.
        leftArrow.setVisibility( View.GONE );

        slideImage.setBackgroundResource( slideResources[ slideIndex ] );

        continueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // Advances first and draws only while still in range, so the array access cannot
                // pass the end. Example: from index 2 a press gives 3 == length - 1, so the
                // forward controls give way to got-it.
                slideIndex++;
                if ( slideIndex < slideResources.length ) {
                    if ( slideIndex == slideResources.length - 1 ) {
                        rightArrow.setVisibility( View.GONE );
                        continueButton.setVisibility( View.GONE );
                        skipButton.setVisibility( View.GONE );
                        gotItButton.setVisibility( View.VISIBLE );
                    }
                    // Any forward step leaves slide 0, so the back arrow is shown in every case.
                    leftArrow.setVisibility( View.VISIBLE );
                    slideImage.setBackgroundResource( slideResources[ slideIndex ] );
                }
            }
        } );


        // Got-it and skip share one exit, so skipping also marks the slides as shown.
        gotItButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                openHomeScreen();
            }
        } );

        skipButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                openHomeScreen();
            }
        } );


        leftArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // Clamps at 0, so a press on the first slide redraws it instead of indexing -1.
                slideIndex--;
                if ( slideIndex < 0 ) {
                    slideIndex = 0;
                }
                if ( slideIndex == 0 ) {
                    leftArrow.setVisibility( View.GONE );
                }

                // A backward step never lands on the last slide, so the forward controls return
                // and got-it hides without a check. Example: going from 3 to 2 brings back
                // continue, skip and the right arrow.
                continueButton.setVisibility( View.VISIBLE );
                skipButton.setVisibility( View.VISIBLE );
                gotItButton.setVisibility( View.GONE );
                rightArrow.setVisibility( View.VISIBLE );


                slideImage.setBackgroundResource( slideResources[ slideIndex ] );
            }
        } );

        rightArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // Clamps at length - 1. Example: at index 3 a press gives 4, which is reset to 3,
                // and the last-slide layout is applied again.
                slideIndex++;
                if ( slideIndex == slideResources.length ) {
                    slideIndex = slideResources.length - 1;
                }


                if ( slideIndex == slideResources.length - 1 ) {
                    rightArrow.setVisibility( View.GONE );
                    continueButton.setVisibility( View.GONE );
                    skipButton.setVisibility( View.GONE );
                    gotItButton.setVisibility( View.VISIBLE );
                }
                leftArrow.setVisibility( View.VISIBLE );

                slideImage.setBackgroundResource( slideResources[ slideIndex ] );
            }
        } );


        // A rightward swipe repeats the left-arrow handler and a leftward swipe the right-arrow
        // handler, with the same clamping and visibility rules.
        slideImage.setOnTouchListener( new SwipeTouchListener( SlidesActivity.this ) {
            @Override
            public void onSwipeRight() {
                slideIndex--;
                if ( slideIndex < 0 ) {
                    slideIndex = 0;
                }
                if ( slideIndex == 0 ) {
                    leftArrow.setVisibility( View.GONE );
                }

                continueButton.setVisibility( View.VISIBLE );
                skipButton.setVisibility( View.VISIBLE );
                gotItButton.setVisibility( View.GONE );
                rightArrow.setVisibility( View.VISIBLE );


                slideImage.setBackgroundResource( slideResources[ slideIndex ] );
            }

            @Override
            public void onSwipeLeft() {
                slideIndex++;
                if ( slideIndex == slideResources.length ) {
                    slideIndex = slideResources.length - 1;
                }


                if ( slideIndex == slideResources.length - 1 ) {
                    rightArrow.setVisibility( View.GONE );
                    continueButton.setVisibility( View.GONE );
                    skipButton.setVisibility( View.GONE );
                    gotItButton.setVisibility( View.VISIBLE );
                }
                leftArrow.setVisibility( View.VISIBLE );

                slideImage.setBackgroundResource( slideResources[ slideIndex ] );
            }

            // Vertical swipes leave the slide unchanged.
            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }
        } );


    }

    /**
     * Returns false when there is no active network or it is not connected, and then shows a
     * snackbar that stays until dismissed. Callers only skip the session request; navigation still
     * goes ahead.
     */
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
    void openHomeScreen() {
        // Saved before navigating; SplashScreen compares this value, ignoring case, to decide
        // whether to skip the slides on later launches.
        userSession.saveSlideStatus( "displayed" );
        String loginUserType = userSession.getLoginUserType();
        // An empty type starts LoginActivity and matches none of the branches below, so only that
        // screen opens. A non-empty type other than the three handled opens no screen.
        if ( loginUserType.isEmpty() ) {
            startActivity( new Intent( getApplicationContext(), LoginActivity.class ) );
        }
        if ( loginUserType.equals( "administrator" ) ) {

            // Index use: 0 username, 1 image path, 2 user id, 3 API key, 4 theme. The
            // AppConfig fields must be set before requestDirectLogin, which reads them.
            String[] user = userSession.getLoginDetails();

            // Stored types map to the URL segment that requestDirectLogin sends: administrator
            // becomes admin, instructor becomes teacher, student stays student.
            AppConfig.userType = "admin";
            AppConfig.userId   = user[ 2 ];
            AppConfig.apiKey   = user[ 3 ];
            AppConfig.domainName = user[ 4 ];

            if ( isNetworkConnected() ) {
                // The request is asynchronous; the home screen starts at once and does not wait
                // for the session id.
                requestDirectLogin();
            }

            Intent intent = new Intent( getApplicationContext(), Admin_HomeActivity.class );
            intent.putExtra( "imgpath", user[ 1 ] );
            intent.putExtra( "username", user[ 0 ] );
            startActivity( intent );

        }
        else if ( loginUserType.equals( "instructor" ) ) {
            String[] user = userSession.getLoginDetails();
            AppConfig.userType = "teacher";

            AppConfig.userId   = user[ 2 ];
            AppConfig.apiKey   = user[ 3 ];
            AppConfig.domainName = user[ 4 ];

            if ( isNetworkConnected() ) {
                requestDirectLogin();
            }

            Intent intent = new Intent( getApplicationContext(), Teacher_HomeActivity.class );
            intent.putExtra( "imgpath", user[ 1 ] );
            intent.putExtra( "username", user[ 0 ] );
            startActivity( intent );

        }
        else if ( loginUserType.equals( "student" ) ) {
            String[] user = userSession.getLoginDetails();
            AppConfig.userType = "student";
            AppConfig.userId = user[2];
            AppConfig.apiKey = user[3];
            AppConfig.domainName = user[4];

            if (isNetworkConnected()){
                requestDirectLogin();
            }

            Intent intent = new Intent(getApplicationContext(), Student_HomeActivity.class);
            intent.putExtra("imgpath", user[1]);
            intent.putExtra("username", user[0]);
            startActivity(intent);

        }
    }


    private
    void requestDirectLogin() {

        // Example: userId 42 and userType teacher give AppConfig.baseUrl followed by
        // directlogin/userapi/42/teacher. The API key is sent separately, as the apikey form
        // parameter.
        String directlogin = AppConfig.baseUrl + "directlogin/userapi/" + AppConfig.userId + "/" + AppConfig.userType;

        Log.e( "splash url", directlogin );

        StringRequest postRequest = new StringRequest( Request.Method.POST,
                directlogin,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse( final String response ) {

                        try {
                            // Both keys are required. A missing key or a malformed body throws,
                            // the exception is caught and printed, and no session is saved.
                            JSONObject data = new JSONObject( response );
                            String     sessionId = data.getString( "session_id" );
                            String     cookenId = data.getString( "cookie_id" );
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
                        // Volley calls this only after all retries are used up.
                        Toast.makeText( getApplicationContext(), "Something went worng!!", Toast.LENGTH_LONG )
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
                // Instance initializer of the anonymous request: 10 s initial timeout, 2 retries
                // and backoff multiplier 1.0, so up to three attempts with timeouts of 10, 20 and
                // 40 s.
                RetryPolicy policy =
                        new DefaultRetryPolicy( 10000, 2, 1.0f );
                setRetryPolicy( policy );
            }


        };
        // Each call builds a new request queue rather than sharing one.
        Volley.newRequestQueue( SlidesActivity.this ).add( postRequest );
    }


}
